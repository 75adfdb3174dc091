package net.drarerix.sensoryabyss.client.visual.chrome;

import net.drarerix.sensoryabyss.client.visual.AbyssPalette;
import net.drarerix.sensoryabyss.client.visual.MacabreDraw;
import net.drarerix.sensoryabyss.client.visual.MacabreMotion;
import net.drarerix.sensoryabyss.client.visual.SchoolChrome;
import net.drarerix.sensoryabyss.client.visual.SenseSchool;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Cryo-frost and fracture: corner ice facets, cracks off the frame edges, a scratched divider
 *  with a branching crack, and an ice shard emblem. */
@OnlyIn(Dist.CLIENT)
public final class TouchChrome implements SchoolChrome {
    private final SenseSchool school;

    public TouchChrome(SenseSchool school) { this.school = school; }

    @Override
    public void frame(GuiGraphics g, int x, int y, int w, int h, double t) {
        int seed = x * 31 + y * 17;
        MacabreDraw.etchedFrame(g, x, y, w, h, school.ui(), 0f);
        // Ice facets at each corner: three receding glints.
        facet(g, x + 1, y + 1, 1, 1);
        facet(g, x + w - 2, y + 1, -1, 1);
        facet(g, x + 1, y + h - 2, 1, -1);
        facet(g, x + w - 2, y + h - 2, -1, -1);
        // Two cracks: one down from the top edge, one in from a side edge.
        int cx1 = x + w / 4 + (int) (MacabreMotion.hash(seed, 3) * (w / 2));
        MacabreDraw.crack(g, cx1, y + 1, 4 + (int) (MacabreMotion.hash(seed, 4) * 3), seed + 5,
                frostInk(), true);
        int cy1 = y + h / 4 + (int) (MacabreMotion.hash(seed, 6) * (h / 2));
        boolean left = MacabreMotion.hash(seed, 7) < 0.5f;
        MacabreDraw.crack(g, left ? x + 1 : x + w - 6, cy1, 5, seed + 8, frostInk(), false);
        // Frost specks near the top-left and bottom-right corners.
        for (int i = 0; i < 6; i++) {
            // Hash indices 20-25, 26-31, 32-37 and 38-43 never overlap for i < 6, so the four
            // coordinates vary independently.
            int fx = x + 2 + (int) (MacabreMotion.hash(seed, 20 + i) * 5);
            int fy = y + 2 + (int) (MacabreMotion.hash(seed, 26 + i) * 4);
            g.m_280509_(fx, fy, fx + 1, fy + 1, AbyssPalette.withAlpha(school.accentArgb(), 0.25f));
            int gx = x + w - 3 - (int) (MacabreMotion.hash(seed, 32 + i) * 5);
            int gy = y + h - 3 - (int) (MacabreMotion.hash(seed, 38 + i) * 4);
            g.m_280509_(gx, gy, gx + 1, gy + 1, AbyssPalette.withAlpha(school.accentArgb(), 0.25f));
        }
        // A shard that re-flashes now and then.
        if (MacabreMotion.guttering(t + seed % 977, seed) < 0.9f) {
            g.m_280509_(x + 2, y + 2, x + 4, y + 3, AbyssPalette.withAlpha(school.accentArgb(), 0.8f));
        }
    }

    @Override
    public void divider(GuiGraphics g, int x1, int x2, int y, double t) {
        int seed = x1 * 31 + y * 17;
        // A straight scratch with one crack branching out.
        g.m_280509_(x1, y, x2, y + 1, school.uiDim());
        // The branch point lies in the middle third of the line. The crack begins two rows above
        // it.
        int cx = x1 + (x2 - x1) / 3 + (int) (MacabreMotion.hash(seed) * (x2 - x1) / 3f);
        MacabreDraw.crack(g, cx, y - 2, 5, seed + 2, frostInk(), true);
    }

    @Override
    public void barOverlay(GuiGraphics g, int x, int y, int w, int h, float fill01, double t) {
        int fw = Math.round(w * Math.max(0f, Math.min(1f, fill01)));
        if (fw <= 2 || h <= 2) return;
        int seed = x * 53 + y * 29;
        // Fissure slashes through the body.
        int slashCol = AbyssPalette.withAlpha(school.accentArgb(), 0.3f);
        // Slashes repeat every 7 px and stop 2 px short of the tip. They are hashed by absolute
        // sx, so a slash keeps its height as the fill grows.
        for (int sx = x + 4; sx < x + fw - 2; sx += 7) {
            int top = y + 1 + (int) (MacabreMotion.hash(seed, sx) * (h - 3));
            g.m_280509_(sx, top + 1, sx + 1, top + 2, slashCol);
            g.m_280509_(sx + 1, top, sx + 2, top + 1, slashCol);
        }
        // Serrated wall: ragged pixels along the leading edge.
        int tipX = x + fw - 1;
        for (int dy = 0; dy < h; dy++) {
            float r = MacabreMotion.hash(seed, dy * 13 + 1);
            // Rows jut out on hash < 0.35, in on hash > 0.8, and stay flush otherwise. Keying by
            // dy keeps each row's jut stable.
            int jut = r < 0.35f ? 1 : (r > 0.8f ? -1 : 0);
            int px = tipX + jut;
            g.m_280509_(px, y + dy, px + 1, y + dy + 1, school.bodyArgb());
            if (jut == 1) g.m_280509_(px + 1, y + dy, px + 2, y + dy + 1, AbyssPalette.withAlpha(school.accentArgb(), 0.4f));
        }
    }

    @Override
    public void emblem(GuiGraphics g, int cx, int cy, int size, double t) {
        int s = Math.max(3, size);
        // Vertical ice shard: a blade widest at its middle, tapering to both ends.
        for (int dy = -s; dy <= s; dy++) {
            float u = (float) Math.abs(dy) / s;
            // Half-width is 2 at the centre, 1 halfway out and 0 at the ends, so the blade is at
            // most 5 px wide.
            int half = Math.max(0, Math.round((1f - u) * 1.6f));
            int col = dy < 0 ? school.brightArgb() : school.bodyArgb();
            g.m_280509_(cx - half, cy + dy, cx + half + 1, cy + dy + 1, col);
        }
        // A deep diagonal streak beside it, and an accent tip on top.
        int sp = Math.max(2, s - 2);
        for (int dy = -sp; dy <= 0; dy++) g.m_280509_(cx + 2, cy + dy + 2, cx + 3, cy + dy + 3, school.deepArgb());
        g.m_280509_(cx, cy - s, cx + 1, cy - s + 1, school.accentArgb());
    }

    private void facet(GuiGraphics g, int x, int y, int sx, int sy) {
        for (int i = 0; i < 3; i++) {
            int len = 3 - i;
            int yy = y + i * sy;
            // Leftward facets begin len-1 px left of x. A length of 3 covers x-2..x.
            int x0 = sx > 0 ? x : x - len + 1;
            g.m_280509_(x0, yy, x0 + len, yy + 1, AbyssPalette.withAlpha(school.brightArgb(), 0.55f - i * 0.13f));
        }
    }

    private int frostInk() {
        return AbyssPalette.withAlpha(school.deepArgb(), 0.9f);
    }
}
