package net.drarerix.sensoryabyss.client.hud;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Cancels vanilla GUI overlays whose replacement HUD element is visible: hotbar, health, food
 * and XP follow the hotbar element, armor and air their own elements, and the held-item name the
 * item-name element. The vanilla action bar is not cancelled but moved to the configured
 * position of the action-bar element.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class VanillaOverlayRelay {
    private VanillaOverlayRelay() {}

    // Priority HIGHEST so the cancel happens before other handlers run.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHotbarPre(RenderGuiOverlayEvent.Pre ev) {
        // Pre fires for every overlay, so each handler returns at once unless the id matches its
        // own overlay.
        if (!isOverlay(ev, VanillaGuiOverlay.HOTBAR)) return;
        if (HudLayoutManager.isVisible(HudElement.HOTBAR_HUD)) ev.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHealthPre(RenderGuiOverlayEvent.Pre ev) {
        if (!isOverlay(ev, VanillaGuiOverlay.PLAYER_HEALTH)) return;
        // Health, food and XP are cancelled by the hotbar element's visibility, not by elements of
        // their own.
        if (HudLayoutManager.isVisible(HudElement.HOTBAR_HUD)) ev.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onFoodPre(RenderGuiOverlayEvent.Pre ev) {
        if (!isOverlay(ev, VanillaGuiOverlay.FOOD_LEVEL)) return;
        if (HudLayoutManager.isVisible(HudElement.HOTBAR_HUD)) ev.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onArmorPre(RenderGuiOverlayEvent.Pre ev) {
        if (!isOverlay(ev, VanillaGuiOverlay.ARMOR_LEVEL)) return;
        if (HudLayoutManager.isVisible(HudElement.ARMOR_HUD)) ev.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAirPre(RenderGuiOverlayEvent.Pre ev) {
        if (!isOverlay(ev, VanillaGuiOverlay.AIR_LEVEL)) return;
        if (HudLayoutManager.isVisible(HudElement.OXYGEN_HUD)) ev.setCanceled(true);
    }

    /** XP bar — stays with the hotbar. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onExpPre(RenderGuiOverlayEvent.Pre ev) {
        if (!isOverlay(ev, VanillaGuiOverlay.EXPERIENCE_BAR)) return;
        if (HudLayoutManager.isVisible(HudElement.HOTBAR_HUD)) ev.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onItemNamePre(RenderGuiOverlayEvent.Pre ev) {
        if (!isOverlay(ev, VanillaGuiOverlay.ITEM_NAME)) return;
        if (HudLayoutManager.isVisible(HudElement.ITEM_NAME)) ev.setCanceled(true);
    }

    /** Vanilla action bar: pushes a translation so its draw lands at the action-bar element's
     *  configured position; the matching pop is in {@link #onActionBarPost}. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onActionBarPre(RenderGuiOverlayEvent.Pre ev) {
        if (!isOverlay(ev, VanillaGuiOverlay.RECORD_OVERLAY)) return;
        if (!HudLayoutManager.isVisible(HudElement.ACTION_BAR)) return;
        GuiGraphics g = ev.getGuiGraphics();
        int sw = ev.getWindow().m_85445_();
        int sh = ev.getWindow().m_85446_();
        // Vanilla anchor: centred on x = sw/2, top at y = sh-68.
        int vanillaCenterX = sw / 2;
        int vanillaTopY = sh - 68;
        // With sw 400 and sh 240, the vanilla anchor is at (200, 172). A configured position of
        // (50, 20) with a 120px footprint centres at 110, so the shift is (-90, -152).
        int configX = HudLayoutManager.resolveX(HudElement.ACTION_BAR, sw);
        int configY = HudLayoutManager.resolveY(HudElement.ACTION_BAR, sh);
        int configCenterX = configX + HudLayoutManager.footprintW(HudElement.ACTION_BAR) / 2;
        // This push stays open across the vanilla draw. It pairs with the pop in onActionBarPost
        // only when both handlers see the same id and the same visibility result.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(configCenterX - vanillaCenterX, configY - vanillaTopY, 0);
    }

    /**
     * LOWEST priority lets every other Post handler for this overlay run while the translation is
     * still applied.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onActionBarPost(RenderGuiOverlayEvent.Post ev) {
        if (!isOverlay(ev, VanillaGuiOverlay.RECORD_OVERLAY)) return;
        if (!HudLayoutManager.isVisible(HudElement.ACTION_BAR)) return;
        ev.getGuiGraphics().m_280168_().m_85849_();
    }

    /** True iff {@code ev} fires for the given vanilla overlay, compared by id. */
    private static boolean isOverlay(RenderGuiOverlayEvent ev, VanillaGuiOverlay target) {
        NamedGuiOverlay o = ev.getOverlay();
        // Overlays are matched by id, and a null overlay never matches.
        return o != null && o.id().equals(target.id());
    }
}
