package net.drarerix.sensoryabyss.client.visual.chrome;

import net.drarerix.sensoryabyss.client.visual.AbyssPalette;
import net.drarerix.sensoryabyss.client.visual.MacabreDraw;
import net.drarerix.sensoryabyss.client.visual.MacabreMotion;
import net.drarerix.sensoryabyss.client.visual.SchoolChrome;
import net.drarerix.sensoryabyss.client.visual.SenseSchool;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** The eye is split exactly at its gaze: Light is a wide, awake stare with corona rays and
 *  flickering sparks; Dark is a recoiled eye — clawed corners, a crushed lid, and an accent
 *  pupil that shows at centre when it opens. */
@OnlyIn(Dist.CLIENT)
public final class SightChrome implements SchoolChrome {
    private final SenseSchool school;
    private final boolean dark;

    /**
     * The dark variant is chosen only for SIGHT_DARK; every other school passed in draws the light
     * eye.
     */
    public SightChrome(SenseSchool school) { this.school = school; this.dark = school == SenseSchool.SIGHT_DARK; }

    @Override
    public void frame(GuiGraphics g, int x, int y, int w, int h, double t) {
        // Seeded from the frame's position, so the same frame keeps the same flicker pattern every
        // frame, and frames in other places flicker out of step.
        int seed = x * 31 + y * 17;
        MacabreDraw.etchedFrame(g, x, y, w, h, school.uiDim(), 0.08f);
        if (!dark) {
            // Radiant eye: corona rays above the top edge and flickering, guttering corner sparks.
            int cx = x + w / 2;
            float fl = MacabreMotion.flicker(t, seed);
            int ray = AbyssPalette.withAlpha(school.brightArgb(), 0.5f * fl);
            for (int i = -2; i <= 2; i++) {
                // Five rays at 90 degrees plus or minus 28 and 56. Only the middle ray (i == 0) is
                // one pixel longer.
                double a = Math.toRadians(90 + i * 28);
                int len = i == 0 ? 3 : 2;
                for (int j = 1; j <= len; j++) {
                    int px = cx + (int) Math.round(Math.cos(a) * (j + 1));
                    // Sine is subtracted because screen y grows downward, so the rays point above
                    // the top edge. The j + 1 offset leaves a gap. For the centre ray, j = 1..3
                    // lands at y-2, y-3 and y-4.
                    int py = y - (int) Math.round(Math.sin(a) * (j + 1));
                    g.m_280509_(px, py, px + 1, py + 1, ray);
                }
            }
            int[][] corners = {{x + 1, y + 1}, {x + w - 2, y + 1}, {x + 1, y + h - 2}, {x + w - 2, y + h - 2}};
            for (int i = 0; i < 4; i++) {
                float cf = MacabreMotion.flicker(t, seed + i * 7) * MacabreMotion.guttering(t, seed + i * 7);
                // The alpha is 0.35 when cf is 0.4 and 0.59 when cf is 1. Lower cf dims the spark
                // below its base.
                g.m_280509_(corners[i][0], corners[i][1], corners[i][0] + 1, corners[i][1] + 1,
                        AbyssPalette.withAlpha(school.brightArgb(), 0.35f + 0.4f * (cf - 0.4f)));
            }
        } else {
            // Clawed eye: tapering streaks at each corner; an eye on the top edge opens when uneasy.
            for (int c = 0; c < 4; c++) {
                // Bit 0 of c picks the right side and bit 1 the bottom, so c = 0..3 walks TL, TR,
                // BL, BR.
                boolean right = (c & 1) == 1, bottom = (c & 2) == 2;
                int bx = right ? x + w : x, by = bottom ? y + h : y;
                int dx = right ? -1 : 1, dy = bottom ? -1 : 1;
                for (int i = 0; i < 3; i++) {
                    int len = 4 - i;
                    int x0 = right ? bx + dx * len : bx;
                    int y0 = bottom ? by + dy * len : by;
                    // Min and max keep the smaller coordinate first whichever way dx and dy point.
                    // Sizes shrink 4, 3, 2 while alpha rises 0.28, 0.42, 0.56, so the later passes
                    // sit more opaque over the earlier ones.
                    g.m_280509_(Math.min(x0, x0 + dx * len) + (right ? 1 : 0), Math.min(y0, y0 + dy * len) + (bottom ? 1 : 0),
                           Math.max(x0, x0 + dx * len) + (right ? 1 : 0), Math.max(y0, y0 + dy * len) + (bottom ? 1 : 0),
                           AbyssPalette.withAlpha(school.drainArgb(), 0.28f + i * 0.14f));
                }
            }
            int cx = x + w / 2;
            float open = MacabreMotion.unease(t, seed);                 // half-lid
            g.m_280509_(cx - 3, y, cx + 4, y + 1, school.deepArgb());        // the crushed upper eyelid
            // The lids and pupil appear only while unease is above 0.45. Math.min caps the pupil
            // alpha at 1.
            if (open > 0.45f) {                                         // watching once again
                MacabreDraw.arc(g, cx, y, 3f, 20, 160, school.bodyArgb());     // the eyelids
                MacabreDraw.arc(g, cx, y, 3f, 200, 340, school.bodyArgb());
                g.m_280509_(cx, y - 1, cx + 1, y + 2,
                        AbyssPalette.withAlpha(school.accentArgb(), Math.min(1f, open)));   // the watcher's eye
            }
        }
    }

    @Override
    public void divider(GuiGraphics g, int x1, int x2, int y, double t) {
        int mid = (x1 + x2) / 2;
        if (!dark) {
            g.m_280509_(x1, y, x2, y + 1, school.uiDim());
            // Flickering diamond at the centre of the line.
            float fl = MacabreMotion.flicker(t, x1 * 31 + y);
            int dia = AbyssPalette.withAlpha(school.brightArgb(), 0.7f * fl);
            // A one-by-three stroke crossed with a three-by-one stroke, both centred on mid, form
            // the diamond.
            g.m_280509_(mid, y - 1, mid + 1, y + 2, dia);
            g.m_280509_(mid - 1, y, mid + 2, y + 1, dia);
        } else {
            // The line's ends fade into the dark.
            int reach = Math.max(4, (x2 - x1) / 6);
            g.m_280509_(x1 + reach, y, x2 - reach, y + 1, school.uiDim());
            for (int i = 0; i < reach; i++) {
                // Alpha runs from 0 at the very end to 0.8 * (reach-1)/reach where the fade meets
                // the solid middle.
                float a = 0.8f * ((float) i / reach);
                g.m_280509_(x1 + i, y, x1 + i + 1, y + 1, AbyssPalette.withAlpha(school.deepArgb(), a));
                g.m_280509_(x2 - i - 1, y, x2 - i, y + 1, AbyssPalette.withAlpha(school.deepArgb(), a));
            }
        }
    }

    @Override
    public void barOverlay(GuiGraphics g, int x, int y, int w, int h, float fill01, double t) {
        // Fill is clamped to 0..1 first. w = 40 at 0.5 gives fw = 20.
        int fw = Math.round(w * Math.max(0f, Math.min(1f, fill01)));
        // Bars with at most 2 filled columns, or at most 2 rows, get no overlay.
        if (fw <= 2 || h <= 2) return;
        int seed = x * 53 + y * 29;
        if (!dark) {
            // Rim-lit fill: the leading edge glows with a slow swell.
            float swell = 0.5f + 0.5f * MacabreMotion.breathe(t, 90.0);
            // tip is the last filled column. The glow spans tip-1..tip, and a spur rises two rows
            // above the bar.
            int tip = x + fw - 1;
            g.m_280509_(tip - 1, y, tip + 1, y + h, AbyssPalette.withAlpha(school.brightArgb(), 0.3f * swell));
            g.m_280509_(tip, y, tip + 1, y + h, AbyssPalette.withAlpha(school.accentArgb(), 0.55f * swell));
            g.m_280509_(tip, y - 2, tip + 1, y, AbyssPalette.withAlpha(school.brightArgb(), 0.45f * swell));
        } else {
            // Drain-coloured specks inside the fill, and a fading shadow past the edge.
            for (int i = 0; i < Math.max(2, fw / 10); i++) {
                int px = x + 2 + (int) (MacabreMotion.hash(seed, i * 3) * (fw - 4));
                int py = y + 1 + (int) (MacabreMotion.hash(seed, i * 3 + 1) * (h - 2));
                g.m_280509_(px, py, px + 1, py + 1, AbyssPalette.withAlpha(school.drainArgb(), 0.6f));
            }
            // Up to three shadow columns (alpha 0.45, 0.31, 0.17), stopping at the bar's own
            // width.
            for (int i = 0; i < 3 && x + fw + i < x + w; i++) {
                g.m_280509_(x + fw + i, y, x + fw + i + 1, y + h,
                        AbyssPalette.withAlpha(school.deepArgb(), 0.45f - i * 0.14f));
            }
        }
    }

    @Override
    public void emblem(GuiGraphics g, int cx, int cy, int size, double t) {
        int s = Math.max(3, size);
        if (!dark) {
            // Light eye: a lid line with three ticks beneath and three flickering rays above.
            g.m_280509_(cx - s + 1, cy, cx + s, cy + 1, school.bodyArgb());
            // Ticks at cx-(s-1), cx and cx+s-1, each two rows tall.
            for (int i = -1; i <= 1; i++) g.m_280509_(cx + i * (s - 1), cy + 1, cx + i * (s - 1) + 1, cy + 3, school.deepArgb());
            float fl = MacabreMotion.flicker(t, cx * 7 + cy);
            int ray = AbyssPalette.withAlpha(school.brightArgb(), 0.6f * fl);
            g.m_280509_(cx, cy - s, cx + 1, cy - 2, ray);
            g.m_280509_(cx - s + 1, cy - s + 2, cx - s + 2, cy - 1, ray);
            g.m_280509_(cx + s - 2, cy - s + 2, cx + s - 1, cy - 1, ray);
        } else {
            // Dark eye: lids around an accent pupil that blinks shut briefly once per cycle.
            MacabreDraw.arc(g, cx, cy, s - 1, 25, 155, school.bodyArgb());
            MacabreDraw.arc(g, cx, cy, s - 1, 205, 335, school.bodyArgb());
            // The cycle is 160 time units long. The pupil is shut for its first 6 units, offset by
            // a hash of position so emblems do not blink together.
            double blink = (t + MacabreMotion.hash(cx * 7 + cy) * 160.0) % 160.0;
            if (blink > 6) {
                MacabreDraw.disc(g, cx, cy, Math.max(1, s / 3), school.accentArgb());
                g.m_280509_(cx, cy, cx + 1, cy + 1, school.drainArgb());
            } else {
                g.m_280509_(cx - s + 2, cy, cx + s - 1, cy + 1, school.deepArgb());
            }
        }
    }
}
