package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Scaled-text helpers for GUI screens, plus width-aware layout helpers that
 * keep strings from running over the edges of their area.
 *
 * <p>Two layers:</p>
 * <ol>
 *   <li><b>Draw & measure at an explicit scale</b> –
 *       {@link #drawFitString} / {@link #drawFitRightString} /
 *       {@link #drawFitCenteredString} shrink a string <em>visually</em> (never
 *       below {@value #MIN_FIT_SCALE}x) so it fits the available width.</li>
 *   <li><b>Auto-scaling wrapped text</b> –
 *       {@link #drawScaledString} / {@link #wrapAndDraw} return and consume a
 *       pixel line-height so multi-line blocks advance correctly.</li>
 * </ol>
 *
 * <p>{@link #computeScale} clamps to at most {@value #MAX_SCALE}x; the fit
 * helpers shrink below the base scale automatically so text stays within the
 * available width.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class GuiUtils {

    public static final float MIN_SCALE = 0.5f;
    public static final float MAX_SCALE = 2.0f;
    public static final int REF_WIDTH  = 854;
    public static final int REF_HEIGHT = 480;

    /** Smallest visual scale the fit helpers will shrink a string to. */
    public static final float MIN_FIT_SCALE = 0.42f;

    private GuiUtils() {}

    // ── Scale computation ──────────────────────────────────────────────

    public static float computeScale(int screenWidth, int screenHeight) {
        // Takes the tighter of the two ratios against 854x480 so content fits both axes, then
        // clamps to 0.5–2.0. Example: 1920x1080 gives min(2.248, 2.25) = 2.248, clamped to 2.0.
        float scale = Math.min((float) screenWidth / REF_WIDTH,
                               (float) screenHeight / REF_HEIGHT);
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
    }

    // ── Scaled rendering ───────────────────────────────────────────────

    public static int drawScaledString(GuiGraphics g, Font font, String text,
                                       int x, int y, float scale, int color) {
        return drawScaledString(g, font, text, x, y, scale, color, false);
    }

    public static int drawScaledString(GuiGraphics g, Font font, String text,
                                       int x, int y, float scale, int color,
                                       boolean shadow) {
        // Push, translate, then scale, in that order, so x/y stay in unscaled screen pixels. The
        // pop restores the pose for later draws.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0f);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280056_(font, text, 0, 0, color, shadow);
        g.m_280168_().m_85849_();
        // Height assumes a 9-pixel font line and is never below 1. Example: scale 0.75 gives
        // ceil(6.75) = 7.
        return Math.max(1, (int) Math.ceil(9 * scale));
    }

    public static int drawCenteredScaledString(GuiGraphics g, Font font, String text,
                                               int centerX, int y, float scale, int color) {
        int w = font.m_92895_(stripFormatting(text));
        // Width comes from the stripped text so color codes don't shift the centre.
        int x = centerX - (int) (w * scale / 2f);
        return drawScaledString(g, font, text, x, y, scale, color);
    }

    public static int wrapAndDraw(GuiGraphics g, Font font, String text,
                                  int x, int y, int maxPixelWidth,
                                  float scale, int color) {
        // Empty or null text consumes 0 height, not one line.
        int lineH = Math.max(1, (int) Math.ceil(9 * scale));
        if (text == null || text.isEmpty()) return 0;

        // Converts the screen-pixel limit into unscaled font pixels, guarding against a zero
        // scale. Example: 120px at scale 0.5 allows 240 font pixels.
        int fontMaxWidth = Math.max(1, (int) Math.floor(maxPixelWidth / Math.max(0.0001f, scale)));
        // Capped at two lines, and the second line takes every remaining word, so it can run past
        // maxPixelWidth.
        List<String> lines = wrapToLines(font, text, fontMaxWidth, 2);

        int cursorY = y;
        for (String line : lines) {
            drawScaledString(g, font, line, x, cursorY, scale, color);
            cursorY += lineH;
        }
        return lines.size() * lineH;
    }

    // ── Word-wrapping (pure, no rendering) ─────────────────────────────

    /**
     * Pure word-wrap: breaks {@code text} into at most {@code maxLines} lines,
     * wrapping at {@code maxFontWidth} font pixels; the last line takes all
     * remaining words. Color codes are carried across line breaks. Does not draw.
     */
    public static List<String> wrapToLines(Font font, String text,
                                           int maxFontWidth, int maxLines) {
        List<String> out = new ArrayList<>();
        if (text == null || text.isEmpty()) return out;

        String[] words = text.split(" ");
        StringBuilder current = new StringBuilder();
        String activeCode = "";

        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            String tentative = (current.length() == 0) ? word : current + " " + word;

            // A word is only pushed to a new line when the current line holds something, so a
            // single word wider than the limit is still placed rather than dropped.
            if (font.m_92895_(stripFormatting(tentative)) > maxFontWidth
                    && current.length() > 0) {
                // Once only the last slot is left, the current line and all remaining words become
                // one final line. With maxLines <= 1 this happens at the first overflow.
                if (out.size() >= maxLines - 1) {
                    StringBuilder rest = new StringBuilder(current);
                    for (int j = i; j < words.length; j++) {
                        rest.append(' ').append(words[j]);
                    }
                    out.add(rest.toString());
                    return out;
                }
                out.add(current.toString());
                // Each line is drawn separately, so the color in effect at the break is prefixed
                // to the next line.
                activeCode = lastFormattingCode(current.toString(), activeCode);
                current = new StringBuilder(activeCode).append(word);
            } else {
                if (current.length() > 0) current.append(' ');
                current.append(word);
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    // ── Plumbing helpers ───────────────────────────────────────────────

    /** Strips {@code §x} Minecraft color / formatting codes. Null-safe. */
    public static String stripFormatting(String s) {
        if (s == null) return "";
        // Case-insensitive, and only a § followed by a valid code character is removed.
        return s.replaceAll("(?i)§[0-9A-FK-OR]", "");
    }

    /**
     * Returns the formatting code in effect after scanning {@code s}, starting
     * from {@code fallback}. A reset ({@code §r}) clears it. Used by the wrapper
     * to carry color across a line break.
     */
    private static String lastFormattingCode(String s, String fallback) {
        String last = fallback;
        // Stops one short of the end, so a trailing lone § is ignored.
        for (int i = 0; i + 1 < s.length(); i++) {
            if (s.charAt(i) == '§') {
                char c = s.charAt(i + 1);
                if ("0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(c) >= 0) {
                    if (c == 'r' || c == 'R') {
                        // A reset clears everything. A color code replaces any accumulated styles,
                        // while style codes K–O append to what is active.
                        last = "";
                    } else if ("0123456789AaBbCcDdEeFf".indexOf(c) >= 0) {
                        last = "§" + c;
                    } else {
                        last = last + "§" + c;
                    }
                }
            }
        }
        return last;
    }

    // ── Width-fit layout API ───────────────────────────────────────────

    /** Visual width a string occupies when drawn at {@code scale}, color codes ignored. */
    public static int measureScaledWidth(Font font, String text, float scale) {
        return (int) Math.ceil(font.m_92895_(stripFormatting(text)) * scale);
    }

    /** Pixel line-height for a single-line string at {@code scale}. */
    public static int lineHeight(float scale) {
        return Math.max(1, (int) Math.ceil(9 * scale));
    }

    /**
     * Returns the scale to actually draw {@code text} at so it fits in
     * {@code maxWidth}: {@code baseScale} if it already fits, otherwise shrunk to
     * fit (clamped to {@code minScale} so the glyphs stay legible).
     */
    public static float fitScale(Font font, String text, int maxWidth,
                                 float baseScale, float minScale) {
        int w = font.m_92895_(stripFormatting(text));
        // Empty text or a non-positive width returns the base scale unchanged, avoiding a division
        // by zero.
        if (w <= 0 || maxWidth <= 0) return baseScale;
        float needed = (float) maxWidth / (float) w;
        // Never enlarges past baseScale. Example: 200 font px into 100 at base 1.0 gives 0.5, but
        // into 50 gives 0.25, clamped to 0.42, so the string still overflows.
        return Math.max(minScale, Math.min(baseScale, needed));
    }

    /** {@link #fitScale(Font, String, int, float, float)} with the default min scale. */
    public static float fitScale(Font font, String text, int maxWidth, float baseScale) {
        return fitScale(font, text, maxWidth, baseScale, MIN_FIT_SCALE);
    }

    /**
     * Draws {@code text} at-or-below {@code baseScale}, shrunk so it fits
     * {@code maxWidth} pixels where the minimum scale allows, with its left edge at {@code x}.
     *
     * @return pixel height consumed (for advancing a y cursor)
     */
    public static int drawFitString(GuiGraphics g, Font font, String text,
                                    int x, int y, int maxWidth,
                                    float baseScale, int color, boolean shadow) {
        float s = fitScale(font, text, maxWidth, baseScale);
        drawScaledString(g, font, text, x, y, s, color, shadow);
        return lineHeight(s);
    }

    /**
     * Same as {@link #drawFitString} but horizontally centered around {@code centerX}.
     *
     * @return pixel height consumed
     */
    public static int drawFitCenteredString(GuiGraphics g, Font font, String text,
                                            int centerX, int y, int maxWidth,
                                            float baseScale, int color, boolean shadow) {
        float s = fitScale(font, text, maxWidth, baseScale);
        // Measured at the fitted scale so the offset matches what is actually drawn.
        int w = (int) Math.ceil(font.m_92895_(stripFormatting(text)) * s);
        drawScaledString(g, font, text, centerX - w / 2, y, s, color, shadow);
        return lineHeight(s);
    }

    /**
     * Same as {@link #drawFitString} but right-aligned so the string's right edge
     * lands at {@code rightX}.
     *
     * @return pixel height consumed
     */
    public static int drawFitRightString(GuiGraphics g, Font font, String text,
                                         int rightX, int y, int maxWidth,
                                         float baseScale, int color, boolean shadow) {
        float s = fitScale(font, text, maxWidth, baseScale);
        // Subtracting the scaled width puts the right edge at rightX.
        int w = (int) Math.ceil(font.m_92895_(stripFormatting(text)) * s);
        drawScaledString(g, font, text, rightX - w, y, s, color, shadow);
        return lineHeight(s);
    }
}
