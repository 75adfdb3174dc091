// Stand-in for Forge 47's net.minecraftforge.client.event.RenderGuiOverlayEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RenderGuiOverlayEvent extends net.minecraftforge.eventbus.api.Event {
    private final com.mojang.blaze3d.platform.Window window;
    private final net.minecraft.client.gui.GuiGraphics guiGraphics;
    private final float partialTick;
    private final net.minecraftforge.client.gui.overlay.NamedGuiOverlay overlay;

    protected RenderGuiOverlayEvent(com.mojang.blaze3d.platform.Window window, net.minecraft.client.gui.GuiGraphics guiGraphics,
                                    float partialTick, net.minecraftforge.client.gui.overlay.NamedGuiOverlay overlay) {
        this.window = window;
        this.guiGraphics = guiGraphics;
        this.partialTick = partialTick;
        this.overlay = overlay;
    }

    public com.mojang.blaze3d.platform.Window getWindow() { return window; }
    public net.minecraft.client.gui.GuiGraphics getGuiGraphics() { return guiGraphics; }
    public float getPartialTick() { return partialTick; }
    public net.minecraftforge.client.gui.overlay.NamedGuiOverlay getOverlay() { return overlay; }

    public static class Pre extends RenderGuiOverlayEvent {
        public Pre(com.mojang.blaze3d.platform.Window window, net.minecraft.client.gui.GuiGraphics guiGraphics, float partialTick,
                   net.minecraftforge.client.gui.overlay.NamedGuiOverlay overlay) {
            super(window, guiGraphics, partialTick, overlay);
        }
    }

    public static class Post extends RenderGuiOverlayEvent {
        public Post(com.mojang.blaze3d.platform.Window window, net.minecraft.client.gui.GuiGraphics guiGraphics, float partialTick,
                    net.minecraftforge.client.gui.overlay.NamedGuiOverlay overlay) {
            super(window, guiGraphics, partialTick, overlay);
        }
    }
}
