/*
 * Registers eight GUI overlays above the vanilla hotbar, one per vitals element, and renders each
 * through the same path. Every frame the registered lambda checks the skin, the element's
 * visibility and the player, then resolves the element's position from the screen size. It wraps
 * the drawing in the layout manager's scale-and-rotate push and its matching endScale. Between
 * those calls, draw picks the element's rendering. Bars take their fill from HotbarHudOverlay or
 * the player's capabilities and are drawn with VanillaHudSkin primitives.
 */
package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.client.NumbHealthClient;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Vanilla-skin overlays for the vitals elements ({@link HudElement#V_HEALTH} …
 * {@link HudElement#V_CORRUPTION}), positioned, scaled and shown through
 * {@link HudLayoutManager}. Draws nothing unless the Vanilla skin is active.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class VanillaVitalsHudOverlay {

    private VanillaVitalsHudOverlay() {}

    /**
     * Shared by the corruption title and the per-sense deepen markers, so both read as one colour.
     */
    private static final int COL_CORRUPTION = 0xFFB030C0;

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        reg(event, "sa_v_health", HudElement.V_HEALTH);
        reg(event, "sa_v_hunger", HudElement.V_HUNGER);
        reg(event, "sa_v_xp", HudElement.V_XP);
        reg(event, "sa_v_classxp", HudElement.V_CLASSXP);
        reg(event, "sa_v_fuel", HudElement.V_FUEL);
        reg(event, "sa_v_sanity", HudElement.V_SANITY);
        reg(event, "sa_v_smell", HudElement.V_SMELL);
        reg(event, "sa_v_corruption", HudElement.V_CORRUPTION);
    }

    private static void reg(RegisterGuiOverlaysEvent event, String id, HudElement element) {
        // The lambda receives the scaled screen width and height (sw, sh), which resolveX and
        // resolveY turn into the element's top-left anchor.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), id, (gui, g, pt, sw, sh) -> {
            if (!HudLayoutManager.isVanilla()) return;
            if (!HudLayoutManager.isVisible(element)) return;
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer p = mc.f_91074_;
            if (p == null || mc.f_91066_.f_92062_) return; // no player, or GUI hidden (F1)
            int x = HudLayoutManager.resolveX(element, sw);
            int y = HudLayoutManager.resolveY(element, sh);
            // Every path through draw returns normally, so endScale always runs and the pose push
            // stays balanced, even when draw exits early.
            HudLayoutManager.beginScaleAndRotate(g.m_280168_(), element, x, y);
            draw(g, mc, p, element, x, y);
            HudLayoutManager.endScale(g.m_280168_());
        });
    }

    private static void draw(GuiGraphics g, Minecraft mc, LocalPlayer p,
                             HudElement element, int x, int y) {
        Font f = mc.f_91062_;
        // When p.m_5833_() is true, health, hunger and XP draw nothing. Class XP, fuel, sanity,
        // smell and corruption still draw.
        boolean survival = !p.m_5833_();
        switch (element) {
            case V_HEALTH -> {
                if (!survival) return;
                VanillaHudSkin.drawHearts(g, x, y, NumbHealthClient.displayHealth(p),
                        p.m_21233_());
            }
            case V_HUNGER -> {
                if (!survival) return;
                VanillaHudSkin.drawHunger(g, x, y, p.m_36324_().m_38702_());
            }
            case V_XP -> {
                if (!survival) return;
                // The number at y+1 sits on top, with the 182-wide XP strip 10px below it. x+91 is
                // that strip's midpoint, so the level centres over the bar.
                VanillaHudSkin.drawXpBar(g, x, y + 10, clamp01(p.f_36080_));
                if (p.f_36078_ > 0) VanillaHudSkin.textCentered(g, f, String.valueOf(p.f_36078_),
                        x + 91, y + 1, 0xFF80FF20);
            }
            case V_CLASSXP -> {
                IPlayerClassData cd = p.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
                if (cd == null || !cd.hasClass()) return;
                int lvl = cd.getClassLevel();
                // Any level of 20 or above shows "Lv MAX" instead of the number.
                String label = lvl >= 20 ? "Lv MAX" : "Lv " + lvl;
                float f2 = HotbarHudOverlay.senseFill(p, SenseGemSelection.Sense.CLASSXP);
                // Uses the readout from senseReadout instead of the percentage that the shorter
                // bar overload would produce.
                bar(g, f, element, x, y, f2, SenseGemSelection.Sense.CLASSXP.accentColor,
                        label, HotbarHudOverlay.senseReadout(p, SenseGemSelection.Sense.CLASSXP));
            }
            case V_FUEL -> bar(g, f, element, x, y,
                    HotbarHudOverlay.senseFill(p, SenseGemSelection.Sense.FUEL),
                    SenseGemSelection.Sense.FUEL.accentColor, "Fuel");
            case V_SANITY -> bar(g, f, element, x, y,
                    HotbarHudOverlay.senseFill(p, SenseGemSelection.Sense.SANITY),
                    SenseGemSelection.Sense.SANITY.accentColor, "Sanity");
            case V_SMELL -> {
                // Not shown while the player's own scent is hidden.
                if (SenseGemSelection.hidesOwnScent()) return;
                bar(g, f, element, x, y,
                        HotbarHudOverlay.senseFill(p, SenseGemSelection.Sense.SMELL),
                        SenseGemSelection.Sense.SMELL.accentColor, "Smell");
            }
            case V_CORRUPTION -> {
                IPlayerCorruptionData cc = p.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).resolve().orElse(null);
                if (cc == null) return;
                // Title, then one row per sense: a bar in the sense's colour filled by its
                // corruption fraction, a two-letter tag, and the deepen level when above 0.
                VanillaHudSkin.textCentered(g, f, "Corruption", x + element.getPreviewW() / 2,
                        y, COL_CORRUPTION);
                // Rows start one text line under the title and step 6px apart. With w = 100, each
                // 4px bar runs from x+12 to x+86, the tag sits at x and a "+N" marker at x+88.
                int rowY = y + 9;
                int w = element.getPreviewW();
                for (SenseType t : SenseType.values()) {
                    float fill = clamp01(cc.getFraction(t));
                    // Setting the top byte makes the row opaque, whatever alpha bits getColor
                    // carries.
                    int col = 0xFF000000 | t.getColor();
                    VanillaHudSkin.bar(g, x + 12, rowY, w - 26, 4, fill, col);
                    // Taking the first two characters needs every display name to be at least two
                    // long. The text is drawn without shadow, unlike the skin's text helpers.
                    g.m_280056_(f, t.getDisplayName().substring(0, 2), x, rowY - 1,
                            col, false);
                    int deepened = cc.getDeepenLevel(t);
                    if (deepened > 0) g.m_280056_(f, "+" + deepened, x + w - 12,
                            rowY - 1, COL_CORRUPTION, false);
                    rowY += 6;
                }
            }
            default -> { }
        }
    }

    /** Labelled bar whose readout is the fill as a whole percentage. */
    private static void bar(GuiGraphics g, Font f, HudElement element, int x, int y,
                            float fill, int col, String name) {
        // For example, a fill of 0.456 gives round(45.6) = 46 and the readout "46%".
        bar(g, f, element, x, y, fill, col, name, Math.round(fill * 100) + "%");
    }

    private static void bar(GuiGraphics g, Font f, HudElement element, int x, int y,
                            float fill, int col, String name, String readout) {
        // Texts take the first line; the 7px bar sits below them at y+9.
        int w = element.getPreviewW(); // the element's editor width
        // labeledBar puts the texts one font line above y+9. Its 1px border spans y+8 to y+17, so
        // each of these elements is about 18px tall.
        VanillaHudSkin.labeledBar(g, f, x, y + 9, w, 7, fill, col, name, readout);
    }

    private static float clamp01(float f) {
        // A NaN input fails both comparisons and is returned unchanged.
        return f < 0f ? 0f : (f > 1f ? 1f : f);
    }
}
