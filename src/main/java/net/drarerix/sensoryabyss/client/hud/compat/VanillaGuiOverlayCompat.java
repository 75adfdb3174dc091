package net.drarerix.sensoryabyss.client.hud.compat;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Compat shim: the older {@code VanillaGuiOverlay} entry names, each mapped
 * onto a current {@link VanillaGuiLayers} id. Several legacy entries share
 * one layer.
 */
public enum VanillaGuiOverlayCompat {
    HOTBAR(VanillaGuiLayers.HOTBAR),
    PLAYER_HEALTH(VanillaGuiLayers.PLAYER_HEALTH),
    ARMOR_LEVEL(VanillaGuiLayers.ARMOR_LEVEL),
    FOOD_LEVEL(VanillaGuiLayers.FOOD_LEVEL),
    AIR_LEVEL(VanillaGuiLayers.AIR_LEVEL),
    EXPERIENCE_BAR(VanillaGuiLayers.EXPERIENCE_BAR),

    JUMP_BAR(VanillaGuiLayers.JUMP_METER),

    /**
     * VIGNETTE and PORTAL both map to CAMERA_OVERLAYS. Drawing next to either lands at the same
     * place, and listeners cannot tell them apart.
     */
    VIGNETTE(VanillaGuiLayers.CAMERA_OVERLAYS),
    CROSSHAIR(VanillaGuiLayers.CROSSHAIR),
    BOSS_HEALTH(VanillaGuiLayers.BOSS_OVERLAY),

    /**
     * Shares HOTBAR's layer, so "above the selection" means above the whole hotbar.
     */
    HOTBAR_SELECTION(VanillaGuiLayers.HOTBAR),
    PORTAL(VanillaGuiLayers.CAMERA_OVERLAYS),
    POTION_ICONS(VanillaGuiLayers.EFFECTS),
    RECORD_OVERLAY(VanillaGuiLayers.OVERLAY_MESSAGE),
    SUBTITLES(VanillaGuiLayers.SUBTITLE_OVERLAY),
    TITLE_TEXT(VanillaGuiLayers.TITLE),
    SCOREBOARD(VanillaGuiLayers.SCOREBOARD_SIDEBAR),

    SPECTATOR_TOOLTIP(VanillaGuiLayers.SPECTATOR_TOOLTIP),
    DEBUG_TEXT(VanillaGuiLayers.DEBUG_OVERLAY),
    PLAYER_LIST(VanillaGuiLayers.TAB_LIST),

    CHAT_PANEL(VanillaGuiLayers.CHAT),
    SLEEP_FADE(VanillaGuiLayers.SLEEP_OVERLAY),
    ITEM_NAME(VanillaGuiLayers.SELECTED_ITEM_NAME);

    /** The layer id this entry maps to. */
    private final ResourceLocation layer;

    VanillaGuiOverlayCompat(ResourceLocation layer) {
        this.layer = layer;
    }

    /** The vanilla layer this entry draws on. */
    public ResourceLocation id() {
        return layer;
    }

    /**
     * Returns the same stored layer as id().
     */
    public ResourceLocation type() {
        return layer;
    }
}
