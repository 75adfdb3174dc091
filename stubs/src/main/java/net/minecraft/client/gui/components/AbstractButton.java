// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.AbstractButton: only what the mod calls.
package net.minecraft.client.gui.components;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, net.minecraft.network.chat.Component message) {
        super(x, y, width, height, message);
    }

    public abstract void m_5691_();

    @Override
    public void m_5716_(double mouseX, double mouseY) { m_5691_(); }
}
