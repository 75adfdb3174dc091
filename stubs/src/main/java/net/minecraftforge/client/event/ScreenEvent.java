// Stand-in for Forge 47's net.minecraftforge.client.event.ScreenEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class ScreenEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.client.gui.screens.Screen screen;

    protected ScreenEvent(net.minecraft.client.gui.screens.Screen screen) { this.screen = screen; }

    public net.minecraft.client.gui.screens.Screen getScreen() { return screen; }

    public static class Init extends ScreenEvent {
        private final java.util.List<net.minecraft.client.gui.components.events.GuiEventListener> listenerList;
        private final java.util.function.Consumer<net.minecraft.client.gui.components.events.GuiEventListener> add;

        /**
         * Takes no remover, so listeners can only be added here, while Forge's event also has
         * removeListener.
         */
        protected Init(net.minecraft.client.gui.screens.Screen screen,
                       java.util.List<net.minecraft.client.gui.components.events.GuiEventListener> listenerList,
                       java.util.function.Consumer<net.minecraft.client.gui.components.events.GuiEventListener> add) {
            super(screen);
            this.listenerList = java.util.Collections.unmodifiableList(listenerList);
            this.add = add;
        }

        public java.util.List<net.minecraft.client.gui.components.events.GuiEventListener> getListenersList() { return listenerList; }

        public void addListener(net.minecraft.client.gui.components.events.GuiEventListener listener) { add.accept(listener); }

        public static class Post extends Init {
            public Post(net.minecraft.client.gui.screens.Screen screen,
                        java.util.List<net.minecraft.client.gui.components.events.GuiEventListener> listenerList,
                        java.util.function.Consumer<net.minecraft.client.gui.components.events.GuiEventListener> add) {
                super(screen, listenerList, add);
            }
        }
    }

    public static class Opening extends ScreenEvent {
        private net.minecraft.client.gui.screens.Screen newScreen;

        public Opening(net.minecraft.client.gui.screens.Screen currentScreen, net.minecraft.client.gui.screens.Screen newScreen) {
            super(currentScreen);
            this.newScreen = newScreen;
        }

        public net.minecraft.client.gui.screens.Screen getCurrentScreen() { return getScreen(); }
        public net.minecraft.client.gui.screens.Screen getNewScreen() { return newScreen; }
        public void setNewScreen(net.minecraft.client.gui.screens.Screen newScreen) { this.newScreen = newScreen; }
    }

    public static class Closing extends ScreenEvent {
        public Closing(net.minecraft.client.gui.screens.Screen screen) { super(screen); }
    }

    public static class Render extends ScreenEvent {
        private final net.minecraft.client.gui.GuiGraphics guiGraphics;
        private final int mouseX;
        private final int mouseY;
        private final float partialTick;

        protected Render(net.minecraft.client.gui.screens.Screen screen, net.minecraft.client.gui.GuiGraphics guiGraphics, int mouseX,
                         int mouseY, float partialTick) {
            super(screen);
            this.guiGraphics = guiGraphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.partialTick = partialTick;
        }

        public net.minecraft.client.gui.GuiGraphics getGuiGraphics() { return guiGraphics; }
        public int getMouseX() { return mouseX; }
        public int getMouseY() { return mouseY; }
        public float getPartialTick() { return partialTick; }

        public static class Post extends Render {
            public Post(net.minecraft.client.gui.screens.Screen screen, net.minecraft.client.gui.GuiGraphics guiGraphics, int mouseX,
                        int mouseY, float partialTick) {
                super(screen, guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    }
}
