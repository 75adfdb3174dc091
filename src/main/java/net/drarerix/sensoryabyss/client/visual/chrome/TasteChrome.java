package net.drarerix.sensoryabyss.client.visual.chrome;

import net.drarerix.sensoryabyss.client.visual.AbyssPalette;
import net.drarerix.sensoryabyss.client.visual.MacabreDraw;
import net.drarerix.sensoryabyss.client.visual.MacabreMotion;
import net.drarerix.sensoryabyss.client.visual.SchoolChrome;
import net.drarerix.sensoryabyss.client.visual.SenseSchool;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** The butcher's ledger: bone corners on a carved frame, sutured dividers, a fill that beats
 *  like a heart, and a cleaver-and-drop emblem. */
@OnlyIn(Dist.CLIENT)
public final class TasteChrome implements SchoolChrome {
    private final SenseSchool school;

    public TasteChrome(SenseSchool school) { this.school = school; }

    @Override
    public void frame(GuiGraphics g, int x, int y, int w, int h, double t) {
        int seed = x * 31 + y * 17;
        MacabreDraw.etchedFrame(g, x, y, w, h, school.ui(), 0.08f);
        MacabreDraw.boneCorners(g, x, y, w, h, 4, AbyssPalette.BONE_PALE, AbyssPalette.BONE_DIM);
        // A single drip off the bottom edge, its length swelling with the heartbeat.
        int dripX = x + 4 + (int) (MacabreMotion.hash(seed, 11) * Math.max(1, w - 8));
        int len = 2 + Math.round(2f * MacabreMotion.heartbeat(t, 24.0));
        MacabreDraw.drip(g, dripX, y + h, len, school.deepArgb());
    }

    @Override
    public void divider(GuiGraphics g, int x1, int x2, int y, double t) {
        // A sutured seam: the ledger's ruled line sewn shut.
        MacabreDraw.stitchSeam(g, x1, x2, y, school.uiDim());
    }

    @Override
    public void barOverlay(GuiGraphics g, int x, int y, int w, int h, float fill01, double t) {
        int fw = Math.round(w * Math.max(0f, Math.min(1f, fill01)));
        if (fw <= 2 || h <= 2) return;
        // The whole fill flushes brighter on each beat.
        float beat = MacabreMotion.heartbeat(t, 24.0);
        g.m_280509_(x + 1, y + 1, x + fw - 1, y + h - 1, AbyssPalette.withAlpha(school.brightArgb(), 0.25f * beat));
        // A wet lip at the free end.
        g.m_280509_(x + fw - 1, y, x + fw, y + h, AbyssPalette.withAlpha(AbyssPalette.BLOOD_WET, 0.8f));
    }

    @Override
    public void emblem(GuiGraphics g, int cx, int cy, int size, double t) {
        int s = Math.max(3, size);
        // Cleaver: a bone handle below a broad blade.
        g.m_280509_(cx - s / 2, cy - s, cx + s / 2 + 1, cy, school.bodyArgb());
        g.m_280509_(cx - s / 2, cy - s, cx + s / 2 + 1, cy - s + 1, school.brightArgb());
        g.m_280509_(cx, cy, cx + 1, cy + s, AbyssPalette.BONE_PALE);
        // A drop falling from the blade's edge, once per beat.
        int fall = (int) ((t % 24.0) / 24.0 * s);
        g.m_280509_(cx + s / 2, cy + fall, cx + s / 2 + 1, cy + fall + 1, AbyssPalette.BLOOD_WET);
    }
}
