// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.events.GuiEventListener: only what the mod calls.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
    default boolean m_6348_(double mouseX, double mouseY, int button) { return false; }
    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    default boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean m_7920_(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean m_5534_(char codePoint, int modifiers) { return false; }
    default boolean m_5953_(double mouseX, double mouseY) { return false; }
    default void m_94757_(double mouseX, double mouseY) {}
    /**
     * These have empty defaults here, whereas in the game setting and reading focus are abstract.
     */
    default void m_93692_(boolean focused) {}
    default boolean m_93696_() { return false; }
}
