package net.drarerix.sensoryabyss.client.visual.chrome;

import net.drarerix.sensoryabyss.client.visual.AbyssPalette;
import net.drarerix.sensoryabyss.client.visual.MacabreDraw;
import net.drarerix.sensoryabyss.client.visual.MacabreMotion;
import net.drarerix.sensoryabyss.client.visual.SchoolChrome;
import net.drarerix.sensoryabyss.client.visual.SenseSchool;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** The broken seal: a scratched frame split by cracks, a divider that gapes and closes, a fill
 *  trembling with unease, and a cracked seal emblem. */
@OnlyIn(Dist.CLIENT)
public final class AbyssChrome implements SchoolChrome {
    private final SenseSchool school;

    public AbyssChrome(SenseSchool school) { this.school = school; }

    @Override
    public void frame(GuiGraphics g, int x, int y, int w, int h, double t) {
        int seed = x * 31 + y * 17;
        MacabreDraw.etchedFrame(g, x, y, w, h, school.ui(), 0.2f);
        MacabreDraw.runeScratches(g, x + 1, y + 1, w - 2, h - 2, seed, AbyssPalette.withAlpha(school.uiDim(), 0.35f), 0.4f);
        // Two cracks split the frame, one down from the top edge and one in from the left.
        MacabreDraw.crack(g, x + 3 + (int) (MacabreMotion.hash(seed, 3) * Math.max(1, w - 6)), y,
                Math.max(2, h / 3), seed, school.deepArgb(), true);
        MacabreDraw.crack(g, x, y + 3 + (int) (MacabreMotion.hash(seed, 5) * Math.max(1, h - 6)),
                Math.max(2, w / 4), seed + 1, school.deepArgb(), false);
    }

    @Override
    public void divider(GuiGraphics g, int x1, int x2, int y, double t) {
        int seed = x1 * 31 + y * 17;
        // The line parts at its middle by up to 3 px, opening and closing with the unease.
        int gap = Math.round(3f * MacabreMotion.unease(t, seed));
        int mid = (x1 + x2) / 2;
        if (mid - gap > x1) g.m_280509_(x1, y, mid - gap, y + 1, school.uiDim());
        if (x2 > mid + gap) g.m_280509_(mid + gap, y, x2, y + 1, school.uiDim());
    }

    @Override
    public void barOverlay(GuiGraphics g, int x, int y, int w, int h, float fill01, double t) {
        int fw = Math.round(w * Math.max(0f, Math.min(1f, fill01)));
        if (fw <= 2 || h <= 2) return;
        int seed = x * 53 + y * 29;
        // The fill's edge trembles a pixel either way.
        int jitter = Math.round(MacabreMotion.tremor(t, seed));
        int tip = Math.max(x + 1, Math.min(x + w - 1, x + fw - 1 + jitter));
        g.m_280509_(tip, y, tip + 1, y + h, AbyssPalette.withAlpha(school.brightArgb(), 0.7f));
    }

    @Override
    public void emblem(GuiGraphics g, int cx, int cy, int size, double t) {
        int s = Math.max(3, size);
        // A seal disc with a crack running through it.
        MacabreDraw.disc(g, cx, cy, s - 1, school.deepArgb());
        MacabreDraw.arc(g, cx, cy, s - 1, 0, 360, school.bodyArgb());
        MacabreDraw.crack(g, cx, cy - s + 1, 2 * s - 2, cx * 7 + cy, AbyssPalette.VOID, true);
    }
}
