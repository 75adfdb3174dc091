// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.Renderable: only what the mod calls.
package net.minecraft.client.gui.components;

public interface Renderable {
    void m_88315_(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
