/*
 * Draws a screen overlay while a spell is cast, plus a one-shot expanding ring when a cast is
 * released or backfires. renderCastingOverlay stacks four layers in order (corner vignette, dashed
 * rotating circle, orbiting school runes, late pulse ring), each scaled by progress and animated
 * by a tick-plus-partial time. Burst state lives in static fields: the trigger methods set it,
 * tick counts it down and renderBurst draws it, so tick must run once per game tick for a burst to
 * end. Every shape is built from small rectangles through drawThickLine, drawRing and the banded
 * gradient helpers.
 */
package net.drarerix.sensoryabyss.client.casting;

import com.mojang.blaze3d.vertex.PoseStack;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CastingEffectRenderer {

    /**
     * One row per school, chosen by ordinal in drawRuneOrbit; the six glyphs per row line up with
     * RUNE_COUNT slots.
     */
    private static final String[][] SCHOOL_RUNES = {
        {"◉", "⊙", "◎", "☉", "⊕", "⊛"},
        {"♪", "♫", "♬", "∿", "≋", "◌"},
        {"❋", "✿", "❀", "⚘", "✤", "⚜"},
        {"✦", "◆", "◇", "✧", "⬡", "⬢"},
        {"✸", "✶", "✷", "⚝", "⁂", "✡"},
    };

    /**
     * The outer ring draws only the 16 odd segments; the inner ring works on 16 slots and draws
     * the 8 even ones.
     */
    private static final int CIRCLE_SEGMENTS = 32;
    private static final float CIRCLE_RADIUS_MAX = 60f;
    private static final float CIRCLE_RADIUS_MIN = 12f;
    private static final int RUNE_COUNT = 6;
    private static final float RUNE_ORBIT_SPEED = 0.04f;
    private static final int AURA_CORNER_SIZE = 60;

    private static final int BURST_DURATION_TICKS = 12;
    private static final float BURST_RADIUS_MAX = 120f;
    /**
     * Counts down in tick; renderBurst draws nothing once it reaches 0.
     */
    private static int burstTimer = 0;
    /**
     * -1 marks a backfire, which renderBurst draws in red over the longer duration.
     */
    private static int burstSchool = 0;
    private static float burstStartProgress = 1f;

    public static void renderCastingOverlay(GuiGraphics gfx, int screenW, int screenH,
                                             float progress, AbstractSpell spell,
                                             int ticksElapsed, float partialTick) {
        int schoolOrd = spell.getSchool().ordinal();
        // Forces the alpha byte to opaque; each layer then masks with 0xFFFFFF and supplies its
        // own alpha.
        int schoolCol = spell.getSchool().getColor() | 0xFF000000;
        // Adding partialTick lets the animation move smoothly between whole ticks.
        float animTime = ticksElapsed + partialTick;

        drawAuraVignette(gfx, screenW, screenH, progress, schoolCol);

        drawArcaneCircle(gfx, screenW, screenH, progress, schoolCol, animTime);

        drawRuneOrbit(gfx, screenW, screenH, progress, schoolOrd, schoolCol, animTime);

        drawCompressionPulse(gfx, screenW, screenH, progress, schoolCol, animTime);
    }

    public static void triggerReleaseBurst(AbstractSpell.SpellSchool school) {
        burstTimer = BURST_DURATION_TICKS;
        burstSchool = school.ordinal();
        burstStartProgress = 1f;
    }

    public static void triggerBackfireBurst() {
        // Four extra ticks; renderBurst's divisor uses the same +4 so the burst still starts at t
        // = 0.
        burstTimer = BURST_DURATION_TICKS + 4;
        burstSchool = -1;
    }

    public static void renderBurst(GuiGraphics gfx, int screenW, int screenH) {
        if (burstTimer <= 0) return;

        // t rises from 0 at trigger toward 1; for a release burst, timer 12 gives t = 0, timer 6
        // gives 0.5 and timer 1 gives about 0.917.
        float t = 1f - (float) burstTimer / (burstSchool < 0 ? BURST_DURATION_TICKS + 4 : BURST_DURATION_TICKS);
        int cx = screenW / 2;
        int cy = screenH / 2;

        float radius = Mth.m_14179_(t, 10f, BURST_RADIUS_MAX);
        float thickness = Mth.m_14179_(t, 4f, 1f);
        // Fades from 0.8; at t = 0.5 the alpha is 0.4, giving an alpha byte of 102.
        float alpha = (1f - t) * 0.8f;

        int col;
        if (burstSchool < 0) {
            col = 0xFF0000;
        } else {
            col = AbstractSpell.SpellSchool.values()[burstSchool].getColor();
        }
        int argb = ((int)(alpha * 255) << 24) | (col & 0xFFFFFF);

        drawRing(gfx, cx, cy, radius, thickness, argb, 48);
    }

    public static void tick() {
        // renderBurst never decrements, so a burst lasts as many calls to this as its timer value.
        if (burstTimer > 0) burstTimer--;
    }

    private static void drawAuraVignette(GuiGraphics gfx, int w, int h, float progress, int schoolCol) {
        // Base alpha grows from 0.01 to 0.08; above 0.6 progress a small sine wobble is added,
        // e.g. at progress 1 about sin(12)·0.015 ≈ −0.008.
        float baseAlpha = 0.01f + progress * 0.07f;
        float pulse = progress > 0.6f ? (float)(Math.sin(progress * 12.0) * 0.015 * progress) : 0f;
        // The sum is passed to Mth.m_14036_ with bounds 0 and 0.10.
        float alpha = Mth.m_14036_(baseAlpha + pulse, 0f, 0.10f);
        int a = (int)(alpha * 255);
        int col = (a << 24) | (schoolCol & 0xFFFFFF);

        // Corner size grows from 36 at progress 0 to 60 at progress 1.
        int cs = (int)(AURA_CORNER_SIZE * (0.6f + progress * 0.4f));

        // Each corner overlaps a vertical strip (cs wide, cs/2 tall) and a horizontal strip (cs/2
        // wide, cs tall), each solid at the screen edge and transparent toward the centre; the
        // color order swaps per corner to keep that.
        drawGradientV(gfx, 0, 0, cs, cs/2, col, 0x00000000);
        drawGradientH(gfx, 0, 0, cs/2, cs, col, 0x00000000);

        drawGradientV(gfx, w-cs, 0, w, cs/2, col, 0x00000000);
        drawGradientH(gfx, w-cs/2, 0, w, cs, 0x00000000, col);

        drawGradientV(gfx, 0, h-cs/2, cs, h, 0x00000000, col);
        drawGradientH(gfx, 0, h-cs, cs/2, h, col, 0x00000000);

        drawGradientV(gfx, w-cs, h-cs/2, w, h, 0x00000000, col);
        drawGradientH(gfx, w-cs/2, h-cs, w, h, 0x00000000, col);
    }

    private static void drawArcaneCircle(GuiGraphics gfx, int w, int h,
                                          float progress, int schoolCol, float time) {
        int cx = w / 2;
        int cy = h / 2;

        // Squaring progress back-loads the change: at progress 0.5 the first argument is only
        // 0.25.
        float radius = Mth.m_14179_(progress * progress, CIRCLE_RADIUS_MAX, CIRCLE_RADIUS_MIN);
        float rotSpeed = 0.015f + progress * 0.04f;
        float rotation = time * rotSpeed;

        // Alpha runs from 0.15 to 0.70; at progress 0.5 it is 0.425, an alpha byte of 108.
        float alpha = 0.15f + progress * 0.55f;
        int a = (int)(alpha * 255);
        int col = (a << 24) | (schoolCol & 0xFFFFFF);

        // Outer ring: dashes on odd segments only
        for (int i = 0; i < CIRCLE_SEGMENTS; i++) {
            if (i % 2 == 0) continue;
            float angle0 = rotation + (float)(2 * Math.PI * i / CIRCLE_SEGMENTS);
            // Each dash spans 0.7 of a segment's angle; rotation grows with time and turns faster
            // as progress rises.
            float angle1 = rotation + (float)(2 * Math.PI * (i + 0.7f) / CIRCLE_SEGMENTS);

            int x0 = cx + (int)(Math.cos(angle0) * radius);
            int y0 = cy + (int)(Math.sin(angle0) * radius);
            int x1 = cx + (int)(Math.cos(angle1) * radius);
            int y1 = cy + (int)(Math.sin(angle1) * radius);

            // Dashes thicken to 2 once progress passes 0.7.
            drawThickLine(gfx, x0, y0, x1, y1, col, progress > 0.7f ? 2 : 1);
        }

        // Inner counter-rotating ring fades in after 40% progress
        if (progress > 0.4f) {
            // Fades from 0 at 0.4 to 0.4 at full progress; at progress 0.7 it is 0.2, an alpha
            // byte of 51.
            float innerAlpha = (progress - 0.4f) / 0.6f * 0.4f;
            int innerA = (int)(innerAlpha * 255);
            int innerCol = (innerA << 24) | (schoolCol & 0xFFFFFF);
            float innerRadius = radius * 0.55f;
            // The negative sign spins the inner ring the other way, 1.5 times as fast.
            float innerRot = -rotation * 1.5f;

            for (int i = 0; i < CIRCLE_SEGMENTS / 2; i++) {
                if (i % 2 != 0) continue;
                float angle0 = innerRot + (float)(2 * Math.PI * i / (CIRCLE_SEGMENTS / 2));
                float angle1 = innerRot + (float)(2 * Math.PI * (i + 0.5f) / (CIRCLE_SEGMENTS / 2));

                int x0 = cx + (int)(Math.cos(angle0) * innerRadius);
                int y0 = cy + (int)(Math.sin(angle0) * innerRadius);
                int x1 = cx + (int)(Math.cos(angle1) * innerRadius);
                int y1 = cy + (int)(Math.sin(angle1) * innerRadius);

                drawThickLine(gfx, x0, y0, x1, y1, innerCol, 1);
            }
        }
    }

    private static void drawRuneOrbit(GuiGraphics gfx, int w, int h,
                                       float progress, int schoolOrd, int schoolCol, float time) {
        int cx = w / 2;
        int cy = h / 2;
        String[] runes = SCHOOL_RUNES[schoolOrd];
        Minecraft mc = Minecraft.m_91087_();

        // One rune at progress 0, six at progress 1; at 0.5, 1 + (int)2.5 gives 3.
        int visibleRunes = 1 + (int)(progress * (RUNE_COUNT - 1));
        float orbitRadius = Mth.m_14179_(progress * progress, 70f, 17f);

        for (int i = 0; i < visibleRunes && i < runes.length; i++) {
            // Base angles are fixed 60° slots, so a newly shown rune appears in its own slot
            // without shifting the others.
            float baseAngle = (float)(2 * Math.PI * i / RUNE_COUNT);
            float animAngle = baseAngle + time * RUNE_ORBIT_SPEED * (1f + progress);
            float wobble = (float)(Math.sin(time * 0.08f + i * 1.7f) * 3.0);

            int rx = cx + (int)(Math.cos(animAngle) * (orbitRadius + wobble));
            int ry = cy + (int)(Math.sin(animAngle) * (orbitRadius + wobble));

            // Rune i fades in once progress passes i/6; for i = 2 at progress 0.5, (0.5 − 0.333)·3
            // ≈ 0.5.
            float runeAlpha = Math.min(1f, (progress - (float)i / RUNE_COUNT) * 3f);
            // Multiplies by a flicker factor between 0.2 and 0.8, then Mth.m_14036_ bounds the
            // result to 0 and 0.85.
            runeAlpha *= (0.5f + 0.3f * (float)Math.sin(time * 0.1f + i));
            runeAlpha = Mth.m_14036_(runeAlpha, 0f, 0.85f);
            int a = (int)(runeAlpha * 255);
            int col = (a << 24) | (schoolCol & 0xFFFFFF);

            float scale = 0.8f + progress * 0.4f;

            // rx, ry and scale are applied through the PoseStack between m_85836_ and m_85849_, so
            // the glyph itself is drawn at offset (0, −4).
            PoseStack pose = gfx.m_280168_();
            pose.m_85836_();
            pose.m_252880_(rx, ry, 0f);
            pose.m_85841_(scale, scale, 1f);
            gfx.m_280137_(mc.f_91062_, runes[i], 0, -4, col);
            pose.m_85849_();
        }
    }

    private static void drawCompressionPulse(GuiGraphics gfx, int w, int h,
                                              float progress, int schoolCol, float time) {
        // Only the last quarter of progress shows this pulse.
        if (progress < 0.75f) return;

        // t maps 0.75..1 onto 0..1; at progress 0.875, t = 0.5, pulseFreq = 12 and peak alpha is
        // 0.15.
        float t = (progress - 0.75f) / 0.25f;
        float pulseFreq = 6f + t * 12f;
        // Shifting the sine by 0.5 keeps pulse within 0..1.
        float pulse = (float)(Math.sin(time * 0.05f * pulseFreq) * 0.5 + 0.5);
        float alpha = t * pulse * 0.3f;
        int a = (int)(alpha * 255);
        int col = (a << 24) | (schoolCol & 0xFFFFFF);

        float radius = Mth.m_14179_(pulse, 10f, 18f);
        drawRing(gfx, w/2, h/2, radius, 2f, col, 24);
    }

    /**
     * Approximates a circle with straight chords between evenly spaced points; thickness is
     * truncated to an int and kept at least 1.
     */
    private static void drawRing(GuiGraphics gfx, int cx, int cy,
                                  float radius, float thickness, int color, int segments) {
        for (int i = 0; i < segments; i++) {
            float a0 = (float)(2 * Math.PI * i / segments);
            float a1 = (float)(2 * Math.PI * (i + 1) / segments);
            int x0 = cx + (int)(Math.cos(a0) * radius);
            int y0 = cy + (int)(Math.sin(a0) * radius);
            int x1 = cx + (int)(Math.cos(a1) * radius);
            int y1 = cy + (int)(Math.sin(a1) * radius);
            drawThickLine(gfx, x0, y0, x1, y1, color, (int) Math.max(1, thickness));
        }
    }

    private static void drawThickLine(GuiGraphics gfx, int x0, int y0, int x1, int y1,
                                       int color, int thickness) {
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        // Stepping along the longer axis moves at most one pixel per axis per step, and drawing
        // steps + 1 squares covers both endpoints; a zero-length line still draws one square.
        int steps = Math.max(dx, dy);
        if (steps == 0) {
            gfx.m_280509_(x0, y0, x0 + thickness, y0 + thickness, color);
            return;
        }
        float xInc = (float)(x1 - x0) / steps;
        float yInc = (float)(y1 - y0) / steps;
        float px = x0, py = y0;
        // Subtracting half centres each square on the line; thickness 1 gives half 0.
        int half = thickness / 2;
        for (int i = 0; i <= steps; i++) {
            gfx.m_280509_((int)px - half, (int)py - half,
                      (int)px - half + thickness, (int)py - half + thickness, color);
            px += xInc;
            py += yInc;
        }
    }

    private static void drawGradientV(GuiGraphics gfx, int x0, int y0, int x1, int y1,
                                       int colorTop, int colorBot) {
        int height = y1 - y0;
        if (height <= 0) return;
        // Caps at 16 bands; the last band stretches to y1 to absorb rounding, e.g. height 30 gives
        // bandH 1 and a final band 15 pixels tall.
        int bands = Math.min(height, 16);
        int bandH = Math.max(1, height / bands);
        for (int i = 0; i < bands; i++) {
            // t reaches (bands − 1)/bands at most, so the final band never fully takes colorBot.
            float t = (float) i / bands;
            int a = lerpAlpha(colorTop, colorBot, t);
            int by0 = y0 + i * bandH;
            int by1 = (i == bands - 1) ? y1 : by0 + bandH;
            gfx.m_280509_(x0, by0, x1, by1, a);
        }
    }

    private static void drawGradientH(GuiGraphics gfx, int x0, int y0, int x1, int y1,
                                       int colorLeft, int colorRight) {
        int width = x1 - x0;
        if (width <= 0) return;
        int bands = Math.min(width, 16);
        // Same banding as drawGradientV along x; the last band runs to x1.
        int bandW = Math.max(1, width / bands);
        for (int i = 0; i < bands; i++) {
            float t = (float) i / bands;
            int a = lerpAlpha(colorLeft, colorRight, t);
            int bx0 = x0 + i * bandW;
            int bx1 = (i == bands - 1) ? x1 : bx0 + bandW;
            gfx.m_280509_(bx0, y0, bx1, y1, a);
        }
    }

    /**
     * Interpolates all four channels, so fading to 0x00000000 also darkens RGB; at t = 0.5 from
     * 0x40FF0000 it gives alpha 32 and red 127.
     */
    private static int lerpAlpha(int c0, int c1, float t) {
        int a0 = (c0 >> 24) & 0xFF, r0 = (c0 >> 16) & 0xFF, g0 = (c0 >> 8) & 0xFF, b0 = c0 & 0xFF;
        int a1 = (c1 >> 24) & 0xFF, r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
        int a = (int)(a0 + (a1 - a0) * t);
        int r = (int)(r0 + (r1 - r0) * t);
        int g = (int)(g0 + (g1 - g0) * t);
        int b = (int)(b0 + (b1 - b0) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
