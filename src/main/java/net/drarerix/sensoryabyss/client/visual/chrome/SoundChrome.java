package net.drarerix.sensoryabyss.client.visual.chrome;

import net.drarerix.sensoryabyss.client.visual.AbyssPalette;
import net.drarerix.sensoryabyss.client.visual.MacabreDraw;
import net.drarerix.sensoryabyss.client.visual.MacabreMotion;
import net.drarerix.sensoryabyss.client.visual.SchoolChrome;
import net.drarerix.sensoryabyss.client.visual.SenseSchool;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Standing waves and membranes: a pulsing ghost border with corner whorls, a stepped wave
 *  divider, spectrum columns past the bar's edge, and a sonar ping emblem. */
@OnlyIn(Dist.CLIENT)
public final class SoundChrome implements SchoolChrome {
    private final SenseSchool school;

    public SoundChrome(SenseSchool school) { this.school = school; }

    @Override
    public void frame(GuiGraphics g, int x, int y, int w, int h, double t) {
        int seed = x * 31 + y * 17;
        MacabreDraw.etchedFrame(g, x, y, w, h, school.uiDim(), 0.04f);
        // Pulsing ghost outline one pixel outside the frame.
        float ghost = 0.07f + 0.09f * (float) Math.abs(Math.sin(t * 0.11 + MacabreMotion.hash(seed) * 6.28));
        MacabreDraw.etchedFrame(g, x - 1, y - 1, w + 2, h + 2, AbyssPalette.withAlpha(school.bodyArgb(), ghost), 0f);
        // Tuning-fork whorls at the top-left and bottom-right corners.
        int dim = AbyssPalette.withAlpha(school.uiDim(), 0.8f);
        MacabreDraw.arc(g, x, y, 3f, 270, 360, dim);
        MacabreDraw.arc(g, x, y, 5f, 270, 360, AbyssPalette.withAlpha(school.uiDim(), 0.4f));
        MacabreDraw.arc(g, x + w, y + h, 3f, 90, 180, dim);
        MacabreDraw.arc(g, x + w, y + h, 5f, 90, 180, AbyssPalette.withAlpha(school.uiDim(), 0.4f));
    }

    @Override
    public void divider(GuiGraphics g, int x1, int x2, int y, double t) {
        // Interference-fringe standing wave across the whole line, drifting slowly.
        int phase = (int) (t * 0.4) % 8;
        int col = school.uiDim();
        for (int x = x1; x < x2; x++) {
            // Four pixels on the line, then four raised one row, repeating: a square wave with a
            // period of 8 px.
            int step = (((x - x1 + phase) / 4) % 2 == 0) ? 0 : -1;
            g.m_280509_(x, y + step, x + 1, y + step + 1, col);
        }
    }

    @Override
    public void barOverlay(GuiGraphics g, int x, int y, int w, int h, float fill01, double t) {
        int fw = Math.round(w * Math.max(0f, Math.min(1f, fill01)));
        if (fw <= 2 || h <= 2) return;
        // A humming highlight along the top of the fill.
        float hum = 0.35f + 0.25f * (float) Math.sin(t * 0.31);
        g.m_280509_(x + 1, y, x + fw - 1, y + 1, AbyssPalette.withAlpha(school.brightArgb(), hum));
        // Past the wall lives the spectrum analyser — three columns dancing at different rates.
        int tip = x + fw;
        // Columns sit at tip+1, tip+3 and tip+5, one pixel apart, and only inside the bar's width.
        for (int i = 0; i < 3 && tip + 1 + i * 2 < x + w; i++) {
            float osc = (float) Math.abs(Math.sin(t * (0.23 + 0.07 * i) + i * 1.7));
            // Peak heights shrink by 30% per column. At h = 10 they reach 9, 7 and 4, centred
            // vertically by ty.
            int th = 1 + Math.round(osc * (h - 2) * (1f - i * 0.3f));
            int ty = y + (h - th) / 2;
            g.m_280509_(tip + 1 + i * 2, ty, tip + 2 + i * 2, ty + th,
                    AbyssPalette.withAlpha(school.bodyArgb(), 0.55f - i * 0.15f));
        }
    }

    @Override
    public void emblem(GuiGraphics g, int cx, int cy, int size, double t) {
        int s = Math.max(3, size);
        // Sonar: a pulse ring expanding and fading to silence, then again; a bright click in the core.
        g.m_280509_(cx, cy, cx + 1, cy + 1, school.brightArgb());
        MacabreDraw.arc(g, cx, cy, 2f, 0, 360, AbyssPalette.withAlpha(school.bodyArgb(), 0.8f));
        // For non-negative t the ring cycles every 25 time units. It grows from radius 2 to s
        // while its alpha falls to 0.
        float u = (float) ((t * 0.04 + MacabreMotion.hash(cx * 7 + cy)) % 1.0);
        float r = 2f + u * (s - 2);
        MacabreDraw.arc(g, cx, cy, r, 0, 360, AbyssPalette.withAlpha(school.bodyArgb(), 0.6f * (1f - u)));
    }
}
