// Stand-in for Forge 47's net.minecraftforge.client.gui.overlay.IGuiOverlay: only what the mod calls.
package net.minecraftforge.client.gui.overlay;

@FunctionalInterface
public interface IGuiOverlay {
    void render(ForgeGui gui, net.minecraft.client.gui.GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight);
}
