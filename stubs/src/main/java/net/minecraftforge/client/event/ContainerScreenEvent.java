// Stand-in for Forge 47's net.minecraftforge.client.event.ContainerScreenEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class ContainerScreenEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> containerScreen;

    protected ContainerScreenEvent(net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> containerScreen) {
        this.containerScreen = containerScreen;
    }

    public net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> getContainerScreen() { return containerScreen; }

    public static class Render extends ContainerScreenEvent {
        private final net.minecraft.client.gui.GuiGraphics guiGraphics;
        private final int mouseX;
        private final int mouseY;

        protected Render(net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> containerScreen,
                         net.minecraft.client.gui.GuiGraphics guiGraphics, int mouseX, int mouseY) {
            super(containerScreen);
            this.guiGraphics = guiGraphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public net.minecraft.client.gui.GuiGraphics getGuiGraphics() { return guiGraphics; }
        public int getMouseX() { return mouseX; }
        public int getMouseY() { return mouseY; }

        public static class Background extends Render {
            public Background(net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> containerScreen,
                              net.minecraft.client.gui.GuiGraphics guiGraphics, int mouseX, int mouseY) {
                super(containerScreen, guiGraphics, mouseX, mouseY);
            }
        }
    }
}
