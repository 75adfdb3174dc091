package net.drarerix.sensoryabyss.client.visual.chrome;

import net.drarerix.sensoryabyss.client.visual.AbyssPalette;
import net.drarerix.sensoryabyss.client.visual.MacabreDraw;
import net.drarerix.sensoryabyss.client.visual.MacabreMotion;
import net.drarerix.sensoryabyss.client.visual.SchoolChrome;
import net.drarerix.sensoryabyss.client.visual.SenseSchool;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Seeping, diseased flesh: pus pits along the frame edges, bubbles rising through the fill,
 *  a maw emblem, and broken seam dividers. */
@OnlyIn(Dist.CLIENT)
public final class SmellChrome implements SchoolChrome {
    private final SenseSchool school;

    public SmellChrome(SenseSchool school) { this.school = school; }

    @Override
    public void frame(GuiGraphics g, int x, int y, int w, int h, double t) {
        int seed = x * 31 + y * 17;
        MacabreDraw.etchedFrame(g, x, y, w, h, school.ui(), 0.16f);
        // Pus pits along the top and bottom edges, some with a darker second pixel.
        int pits = Math.max(3, (w + h) / 24);
        for (int i = 0; i < pits; i++) {
            // Each pit flips its own coin for top or bottom. The third hash nudges it up to one
            // extra row inward.
            boolean top = MacabreMotion.hash(seed, i * 3) < 0.5f;
            int px = x + 2 + (int) (MacabreMotion.hash(seed, i * 3 + 1) * (w - 4));
            int py = top ? (y + 1 + (int) (MacabreMotion.hash(seed, i * 3 + 2) * 2))
                         : (y + h - 2 - (int) (MacabreMotion.hash(seed, i * 3 + 2) * 2));
            g.m_280509_(px, py, px + 1, py + 1, school.drainArgb());
            if (MacabreMotion.hash(seed, i * 5 + 4) < 0.3f) {
                g.m_280509_(px + 1, py, px + 2, py + 1, AbyssPalette.withAlpha(school.deepArgb(), 0.6f));
            }
        }
        // One sagging drip off the bottom edge.
        int dripX = x + 4 + (int) (MacabreMotion.hash(seed, 97) * (w - 8));
        MacabreDraw.drip(g, dripX, y + h, 3 + (int) (MacabreMotion.hash(seed, 98) * 3), school.deepArgb());
        // Swaying rot-wisps rising above the top-right corner.
        for (int i = 0; i < 3; i++) {
            // Each wisp sways faster and wider than the last, with amplitudes of 1.5, 2.5 and 3.5
            // px. A hashed phase of about 2π keeps frames from swaying in unison.
            double sway = Math.sin(t * (0.05 + i * 0.013) + MacabreMotion.hash(seed, 60 + i) * 6.28) * (1.5 + i);
            int fx = x + w - 4 + (int) sway, fy = y - 2 - i * 2;
            float a = 0.3f - i * 0.08f;
            g.m_280509_(fx, fy, fx + 1, fy + 1, AbyssPalette.withAlpha(school.deepArgb(), a));
        }
    }

    @Override
    public void divider(GuiGraphics g, int x1, int x2, int y, double t) {
        int seed = x1 * 31 + y * 17;
        // Broken seam: the line is interrupted at hashed gaps.
        int run = x1;
        // run marks where the current unbroken stretch starts. A gap pixel draws run..x and
        // restarts after itself.
        for (int x = x1; x < x2; x++) {
            if (MacabreMotion.hash(seed, x - x1) < 0.14f) {
                if (x > run) g.m_280509_(run, y, x, y + 1, school.uiDim());
                run = x + 1;
            }
        }
        // Flushes the last stretch, which no gap closed.
        if (x2 > run) g.m_280509_(run, y, x2, y + 1, school.uiDim());
        // Pus specks just below the seam.
        for (int i = 0; i < (x2 - x1) / 14; i++) {
            int px = x1 + 3 + (int) (MacabreMotion.hash(seed, 40 + i) * (x2 - x1 - 6));
            g.m_280509_(px, y + 1, px + 1, y + 2, school.drainArgb());
        }
    }

    @Override
    public void barOverlay(GuiGraphics g, int x, int y, int w, int h, float fill01, double t) {
        int fw = Math.round(w * Math.max(0f, Math.min(1f, fill01)));
        if (fw <= 2 || h <= 2) return;
        int seed = x * 53 + y * 29;
        // Gas bubbles rising through the fill, each on its own clock.
        int bubbles = Math.max(2, fw / 14);
        for (int i = 0; i < bubbles; i++) {
            float ph = MacabreMotion.hash(seed, i);
            // The speed lies between 0.1 and 0.17 times the hash. Taking the remainder by h-1
            // wraps the rise, so by stays between y+1 and y+h-1. Math.max guards against a zero
            // divisor.
            double rise = (t * (0.1 + 0.07 * MacabreMotion.hash(seed, i + 17)) + ph * h) % Math.max(1, h - 1);
            int bx = x + 2 + (int) (MacabreMotion.hash(seed, i + 31) * (fw - 4));
            int by = y + (h - 1) - (int) rise;
            g.m_280509_(bx, by, bx + 1, by + 1, AbyssPalette.withAlpha(school.brightArgb(), 0.55f));
        }
        // Foaming cap.
        g.m_280509_(x + fw - 1, y, x + fw, y + h, AbyssPalette.withAlpha(school.brightArgb(), 0.75f));
    }

    @Override
    public void emblem(GuiGraphics g, int cx, int cy, int size, double t) {
        int s = Math.max(3, size);
        // Bulb-shaped maw, body-coloured on top and deep below, with a bright bubble rising through it.
        for (int dy = -s; dy <= s; dy++) {
            // u goes from 0 at the top row to 1 at the bottom. Width grows to full at u = 0.75,
            // then narrows to 55%. With s = 6, half is 0, then 4, then 2.
            float u = (float) (dy + s) / (2 * s);
            float wf = u < 0.75f ? u / 0.75f : 1f - (u - 0.75f) / 0.25f * 0.45f;
            int half = Math.max(0, Math.round(wf * (s * 0.66f)));
            int col = dy < 0 ? school.bodyArgb() : school.deepArgb();
            g.m_280509_(cx - half, cy + dy, cx + half + 1, cy + dy + 1, col);
        }
        // The bubble climbs from cy+s-1 and wraps every s*1.4 px. With s = 6 it climbs 0..8.
        int rise = (int) ((t * 0.06) % (s * 1.4));
        g.m_280509_(cx, cy + s - 1 - rise, cx + 1, cy + s - rise, school.brightArgb());
    }
}
