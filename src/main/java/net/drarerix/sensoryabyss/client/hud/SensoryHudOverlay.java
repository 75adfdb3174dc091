/*
 * Registers seven overlays above the vanilla hotbar when Forge fires the overlay registration
 * event on the client mod bus. The first five (hotbar, mana, sound, oxygen and armor) share one
 * per-frame sequence. Each checks HudLayoutManager visibility, returns when there is no player or
 * the options flag f_92062_ is set, and resolves its anchor from the screen size. It then wraps
 * its renderer between beginScaleAndRotate and endScale on the pose from m_280168_. The item name
 * and hub hint lambdas hand the graphics and screen size straight to their own render methods.
 */
package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * HUD registration for every Sensory Abyss overlay.
 *
 * <p>Plates registered above the vanilla hotbar:
 * <ul>
 *   <li>sa_hotbar_plate</li>
 *   <li>mana_vial</li>
 *   <li>sound_plate</li>
 *   <li>sa_oxygen_vial</li>
 *   <li>sa_armor_row</li>
 *   <li>sa_item_name</li>
 *   <li>sa_hub_hint</li>
 * </ul>
 * Positions come from {@link HudLayoutManager}.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class SensoryHudOverlay {

    /**
     * Each registerAbove lambda receives the gui, the graphics, the partial tick and the screen
     * width and height, and runs every frame the hotbar layer draws.
     */
    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // ── Hotbar-anchored plates ─────────────────────────────────────────
        // hotbar_plate
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "sa_hotbar_plate",
                (gui, g, pt, sw, sh) -> {
                    // The layout visibility check comes first, so a hidden plate skips every later
                    // step.
                    if (!HudLayoutManager.isVisible(HudElement.HOTBAR_HUD)) return;
                    var mc = Minecraft.m_91087_();
                    // These returns sit before the transform is pushed, so beginScaleAndRotate and
                    // endScale always run as a pair.
                    if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
                    // The anchor is resolved from the live screen width and height on every frame,
                    // so the plate follows window resizes.
                    int hx = HudLayoutManager.resolveX(HudElement.HOTBAR_HUD, sw);
                    int hy = HudLayoutManager.resolveY(HudElement.HOTBAR_HUD, sh);
                    // Every path that reaches this call also reaches endScale below; add any new
                    // early return above this line to keep the pair matched.
                    HudLayoutManager.beginScaleAndRotate(g.m_280168_(), HudElement.HOTBAR_HUD, hx, hy);
                    HotbarHudOverlay.renderAt(g, hx, hy);
                    HudLayoutManager.endScale(g.m_280168_());
                });

        // mana_vial: Mana vial, only when enabled in the client config
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "mana_vial",
                (gui, g, pt, sw, sh) -> {
                    // Both the client config switch and the layout visibility must pass before
                    // anything is drawn.
                    if (!Config.CLIENT.showManaBar.get()) return;
                    if (!HudLayoutManager.isVisible(HudElement.MANA_BAR)) return;
                    var mc = Minecraft.m_91087_();
                    if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
                    int mx = HudLayoutManager.resolveX(HudElement.MANA_BAR, sw);
                    int my = HudLayoutManager.resolveY(HudElement.MANA_BAR, sh);
                    HudLayoutManager.beginScaleAndRotate(g.m_280168_(), HudElement.MANA_BAR, mx, my);
                    // If the player lacks the mana capability, ifPresent draws nothing, but
                    // endScale still runs, so the transform stays balanced.
                    mc.f_91074_.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(data -> {
                        ManaHudOverlay.renderAt(g, sw, sh, data.getMana(), data.getMaxMana(), mx, my);
                    });
                    HudLayoutManager.endScale(g.m_280168_());
                });

        // sound_plate: Sound bell
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "sound_plate",
                (gui, g, pt, sw, sh) -> {
                    if (!HudLayoutManager.isVisible(HudElement.SOUND_HUD)) return;
                    var mc = Minecraft.m_91087_();
                    if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
                    int sx = HudLayoutManager.resolveX(HudElement.SOUND_HUD, sw);
                    int sy = HudLayoutManager.resolveY(HudElement.SOUND_HUD, sh);
                    HudLayoutManager.beginScaleAndRotate(g.m_280168_(), HudElement.SOUND_HUD, sx, sy);
                    // SoundHudOverlay eases its displayed level by 18% of the gap on each call, so
                    // the bell settles over several frames. For example, a raw level of 100
                    // starting from 0 shows 18 after the first frame.
                    SoundHudOverlay.renderAt(g, sw, sh, sx, sy);
                    HudLayoutManager.endScale(g.m_280168_());
                });

        // sa_oxygen_vial: Oxygen vial (hidden for spectators)
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "sa_oxygen_vial",
                (gui, g, pt, sw, sh) -> {
                    if (!HudLayoutManager.isVisible(HudElement.OXYGEN_HUD)) return;
                    var mc = Minecraft.m_91087_();
                    if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
                    // This extra gate follows the null check because m_5833_ is called on the
                    // player; when it returns true, the oxygen plate is skipped before any
                    // transform.
                    if (mc.f_91074_.m_5833_()) return;
                    int x = HudLayoutManager.resolveX(HudElement.OXYGEN_HUD, sw);
                    int y = HudLayoutManager.resolveY(HudElement.OXYGEN_HUD, sh);
                    HudLayoutManager.beginScaleAndRotate(g.m_280168_(), HudElement.OXYGEN_HUD, x, y);
                    OxygenHudOverlay.renderAt(g, x, y);
                    HudLayoutManager.endScale(g.m_280168_());
                });

        // ── Armor row (hidden for spectators) ───────────────────────────
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "sa_armor_row",
                (gui, g, pt, sw, sh) -> {
                    if (!HudLayoutManager.isVisible(HudElement.ARMOR_HUD)) return;
                    var mc = Minecraft.m_91087_();
                    if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
                    // This is the same post-null gate as the oxygen plate, so both rows disappear
                    // together whenever m_5833_ is true.
                    if (mc.f_91074_.m_5833_()) return;
                    int x = HudLayoutManager.resolveX(HudElement.ARMOR_HUD, sw);
                    int y = HudLayoutManager.resolveY(HudElement.ARMOR_HUD, sh);
                    HudLayoutManager.beginScaleAndRotate(g.m_280168_(), HudElement.ARMOR_HUD, x, y);
                    ArmorHudOverlay.renderAt(g, x, y);
                    HudLayoutManager.endScale(g.m_280168_());
                });

        // ── Item name callout ───────────────────────────────────────────────
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "sa_item_name",
                (gui, g, pt, sw, sh) -> ItemNameHudOverlay.render(g, sw, sh));

        // ── Hub hint ────────────────────────────────────────────────────────
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "sa_hub_hint",
                (gui, g, pt, sw, sh) -> HubHintHudOverlay.render(g, sw, sh));

        // Logged at debug level once, after all seven overlays are registered.
        SensoryAbyss.LOGGER.debug("Registered Sensory Abyss HUD overlays.");
    }
}
