// Stand-in for Forge 47's net.minecraftforge.client.gui.overlay.VanillaGuiOverlay: only what the mod calls.
package net.minecraftforge.client.gui.overlay;

public enum VanillaGuiOverlay {
    CHAT_PANEL, DEBUG_TEXT, HOTBAR, RECORD_OVERLAY, TITLE_TEXT, VIGNETTE;
}
