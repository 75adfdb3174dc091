// Stand-in for Forge 47's net.minecraftforge.client.gui.overlay.VanillaGuiOverlay: only what the mod calls.
package net.minecraftforge.client.gui.overlay;

public enum VanillaGuiOverlay {
    VIGNETTE, CROSSHAIR, PLAYER_HEALTH, ARMOR_LEVEL, FOOD_LEVEL, AIR_LEVEL, HOTBAR, EXPERIENCE_BAR, ITEM_NAME, RECORD_OVERLAY,
    TITLE_TEXT, CHAT_PANEL, PLAYER_LIST, DEBUG_TEXT;

    /**
     * Every overlay here draws nothing; Forge's draw their vanilla HUD element.
     */
    private final NamedGuiOverlay type = new NamedGuiOverlay(
            new net.minecraft.resources.ResourceLocation("minecraft", name().toLowerCase(java.util.Locale.ROOT)), (gui, graphics, partialTick, width, height) -> {});

    public net.minecraft.resources.ResourceLocation id() { return type.id(); }

    public NamedGuiOverlay type() { return type; }
}
