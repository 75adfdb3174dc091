package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.hud.chrome.BakedPlate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Mana vial: one vial and two numbers (current and max) in an 80x120 layout.
 *
 * <p>The vial is drawn through a 46x120 {@link BakedPlate} that is only repainted when
 * its fill level, liquid colour or glow changes:
 * <ul>
 *   <li>the liquid eases toward the target fill, flashes toward red while
 *       <em>draining</em>, pulses red in <em>danger</em> (&lt;20%), and lightens and
 *       glows at <em>100%</em>;</li>
 *   <li>the current figure pulses red in danger; both figures are formatted with
 *       K/M/B/T suffixes.</li>
 * </ul>
 *
 * <p>{@link #renderAt} draws at a top-left resolved by {@link HudLayoutManager};
 * {@link #render} draws at the default bottom-right position.
 */
public class ManaHudOverlay {

    // Layout size. The vial is 46 wide; the two mana figures are drawn in recessed
    // wells to its right, so BASE_W is wider than the vial.
    public static final int BASE_W = 80;
    public static final int BASE_H = 120;

    // Offsets from the resolved top-left.
    /** Width of the vial art. */
    private static final int VIAL_W = 46;
    /** Left edge of the number wells. */
    private static final int TAG_X = 49;
    /** Width of a recessed number well. Text is right-aligned inside it. */
    private static final int TAG_W = 29;
    /** Trimmed (current) figure top edge, relative to the canvas top. */
    private static final int CUR_TAG_Y = 36;
    /** Whole (max) figure top edge, relative to the canvas top. */
    private static final int MAX_TAG_Y = 64;
    /** Recessed well height (the number vertically centred inside). */
    private static final int TAG_H = 16;

    // Nominal vial liquid colour.
    private static final int MANA_BODY = 0xFF481410;

    // Animation state (render-thread only).
    private static float displayMana = 0f;
    /**
     * The -1 sentinel means there is no previous sample, so the first frame cannot trigger a drain
     * flash.
     */
    private static float lastMana = -1f;
    private static float drainFlashAmount = 0f;

    /** Baked vial plate. */
    private static final BakedPlate VIAL_PLATE = new BakedPlate("mana_vial", VIAL_W, BASE_H);

    /**
     * Renders the mana vial at the default bottom-right position.
     */
    public static void render(GuiGraphics g, int screenW, int screenH,
                              float mana, float maxMana) {
        // Default position: 10px from the right edge and 32px above the bottom. On a 480×270
        // screen that is (390, 118).
        int x = screenW - 10 - BASE_W;
        int y = screenH - 32 - BASE_H;
        renderAt(g, screenW, screenH, mana, maxMana, x, y);
    }

    /**
     * Renders the mana vial anchored at a resolved top-left position.
     */
    public static void renderAt(GuiGraphics g, int screenW, int screenH,
                                float mana, float maxMana, int anchorX, int anchorY) {
        // Batch the whole draw so it is flushed together.
        g.m_286007_(() -> renderAtBatched(g, screenW, screenH, mana, maxMana, anchorX, anchorY));
    }

    /**
     * The animation fields are static. Drawing more than one vial per frame would advance them
     * more than once.
     */
    private static void renderAtBatched(GuiGraphics g, int screenW, int screenH,
                                        float mana, float maxMana, int anchorX, int anchorY) {
        // Hidden until mana is unlocked; the animation state doesn't advance meanwhile.
        if (!net.drarerix.sensoryabyss.client.ClientCache.manaUnlocked) return;
        // Also guards the mana / maxMana divisions below.
        if (maxMana <= 0f) return;

        // Vanilla style: a plain vertical bar with the figures below it.
        if (HudLayoutManager.isVanilla()) {
            renderVanillaAt(g, mana, maxMana, anchorX, anchorY);
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        long time = HudTheme.now();

        // Ease toward target, then trigger drain flash on a real drop.
        displayMana += (mana - displayMana) * 0.12f;
        // Each frame closes 12% of the gap, so the speed depends on frame rate: 0 toward 100 reads
        // 12, then 22.6. The value snaps once within 0.05 so it settles exactly.
        if (Math.abs(displayMana - mana) < 0.05f) displayMana = mana;

        // Only a drop of more than 0.5 between frames counts as draining. The flash then decays
        // 0.045 per frame, which takes about 23 frames from 1 to 0.
        if (lastMana >= 0 && mana < lastMana - 0.5f) drainFlashAmount = 1.0f;
        drainFlashAmount = Math.max(0f, drainFlashAmount - 0.045f);
        lastMana = mana;

        // pct follows the eased value, not raw mana, so the danger and full states track the
        // animation.
        float pct = Math.max(0f, Math.min(1f, displayMana / maxMana));
        boolean danger = pct < 0.20f;
        boolean full = pct >= 0.99f;
        // fast pulse is only consumed on the danger branch (the only place it tints);
        // don't compute it elsewhere.
        float dangerPulse = danger ? HudTheme.fastPulse(time) : 0f;

        // ── liquid color: drain > danger > full > nominal ──
        int liquid = MANA_BODY;
        boolean glow = full;

        if (drainFlashAmount > 0f) {
            // At its peak, the drain flash goes 60% of the way to red.
            liquid = HudTheme.lerpColor(MANA_BODY, 0xFFC02818, drainFlashAmount * 0.6f);
        } else if (danger) {
            liquid = HudTheme.lerpColor(MANA_BODY, 0xFFC02818, 0.35f + 0.25f * dangerPulse);
        } else if (full) {
            liquid = HudTheme.lighten(MANA_BODY, 24);
        }

        // ── the plate key packs (pct, liquid, glow), so the vial is repainted
        //    only when one of them changes ──
        {
            // Fill is quantised to 0..120 steps, one per vial pixel row, and fits the 9-bit field
            // (0x1FF). Liquid colour takes the low 32 bits, pct bits 32–40 and glow bit 41.
            // Example: pct 0.5 gives pctKey 60. Any new vial input must be packed into the key, or
            // the baked plate goes stale.
            int pctKey = Math.round(pct * BASE_H);
            long vialKey = ((long) liquid & 0xFFFFFFFFL) | ((long) (pctKey & 0x1FF) << 32)
                    | ((glow ? 1L : 0L) << 41);
            // Effectively-final copies for the lambda capture.
            float fPct = pct;
            int fLiquid = liquid;
            boolean fGlow = glow;
            VIAL_PLATE.draw(g, anchorX, anchorY, vialKey,
                    ink -> HudTheme.drawVial(ink, 0, 0, VIAL_W, BASE_H, fPct, fLiquid, fGlow));
        }

        Font font = mc.f_91062_;
        // Each figure sits in its own recessed well to the right of the vial.
        int curColor = danger ? HudTheme.lerpColor(0xFF8E1C14, 0xFFC02818, dangerPulse) : 0xFFCFCFCF;
        // The current figure shows the eased value. The max figure is shown raw.
        drawTag(g, font, formatMana(displayMana), anchorX + TAG_X, anchorY + CUR_TAG_Y, curColor);
        drawTag(g, font, "/" + formatMana(maxMana), anchorX + TAG_X, anchorY + MAX_TAG_Y, 0xFFA0A0A0);
    }

    /** One recessed number well at top-left {@code (x, y)}, with the figure
     * right-aligned inside it, 2px in from the well's right edge. */
    private static void drawTag(GuiGraphics g, Font font, String text, int x, int y, int color) {
        HudTheme.drawRecessedWell(g, x, y, TAG_W, TAG_H);
        // inset vertically inside the frame (9 = MC line height)
        int ty = y + (TAG_H - 9) / 2;
        // right-aligned 2px in from the well's right edge
        HudTheme.drawTextRight(g, font, text, x + TAG_W - 2, ty, color);
    }

    /**
     * Vanilla-style look: a "MANA" label, a vertical fill bar, and current / max
     * centred below the bar.
     */
    private static void renderVanillaAt(GuiGraphics g, float mana, float maxMana, int anchorX, int anchorY) {
        Font font = net.minecraft.client.Minecraft.m_91087_().f_91062_;
        // This path uses raw mana and leaves the easing state alone. Switching back resumes from
        // the old displayMana.
        float pct = Math.max(0f, Math.min(1f, mana / maxMana));

        int barW = 22;                 // exp-bar width
        // (80 - 22) / 2 = 29px in from the left.
        int barX = anchorX + (BASE_W - barW) / 2;
        int barY = anchorY + 12;       // top padding
        int barH = 84;

        // Label above the bar.
        VanillaHudSkin.textCentered(g, font, "MANA", anchorX + BASE_W / 2, anchorY + 1, 0xFF55FFFF);

        int fill = pct < 0.2f ? 0xFF6080FF : 0xFF4060E0;
        VanillaHudSkin.vbar(g, barX, barY, barW, barH, pct, fill);

        // Current / max figures stacked below the bar, centred (vanilla-white + grey).
        VanillaHudSkin.textCentered(g, font, formatMana(mana), anchorX + BASE_W / 2, barY + barH + 2, 0xFFFFFFFF);
        VanillaHudSkin.textCentered(g, font, "/ " + formatMana(maxMana), anchorX + BASE_W / 2,
                barY + barH + 2 + font.f_92710_, 0xFFAAAAAA);
    }

    /**
     * Values below 1000 print as a plain number; above that, one decimal with a
     * K/M/B/T suffix, and from a quadrillion up in scientific notation.
     */
    private static String formatMana(float value) {
        // Negatives clamp to 0 and fractions truncate: 999.9 prints "999", 1,234,567 prints
        // "1.2M". String.format follows the default locale, so the decimal mark may be a comma.
        long n = (long) Math.max(0f, value);
        if (n < 1_000L) return Long.toString(n);
        if (n < 1_000_000L) return String.format("%.1fK", n / 1_000.0);
        if (n < 1_000_000_000L) return String.format("%.1fM", n / 1_000_000.0);
        if (n < 1_000_000_000_000L) return String.format("%.1fB", n / 1_000_000_000.0);
        if (n < 1_000_000_000_000_000L) return String.format("%.1fT", n / 1_000_000_000_000.0);
        // Quadrillions and up: scientific notation.
        return String.format("%.1e", (double) n);
    }
}
