package net.drarerix.sensoryabyss.client.visual;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Debug-only "Abyss Theme Gallery": every {@link SchoolTheme} side by side with live motion,
 * so the identities can be judged against one another at a glance. Scrollable; opened on demand
 * via a debug command. Client-only.
 */
@OnlyIn(Dist.CLIENT)
public final class ThemeGalleryScreen extends Screen {

    private static final int CARD_H = 64;
    private static final int CARD_GAP = 14;

    private double scrollY;

    public ThemeGalleryScreen() {
        super(Component.m_237113_("Abyss Theme Gallery (debug)"));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // a flat dark backdrop.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xF4020203);

        Minecraft mc = Minecraft.m_91087_();
        // Without a level, wall-clock milliseconds divided by 50 advance 20 units per second, the
        // same rate as game ticks, so the motion keeps its speed.
        double t = mc.f_91073_ != null ? mc.f_91073_.m_46467_() + partialTick : System.currentTimeMillis() / 50.0;

        // Cards are at most 360 pixels wide and keep a 20-pixel margin on each side on narrow
        // screens.
        int cardW = Math.min(this.f_96543_ - 40, 360);
        int x = (this.f_96543_ - cardW) / 2;
        int y = 24 - (int) scrollY;

        // The title is offset by the scroll as well, so it moves away with the cards.
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8 - (int) scrollY, 0xFFCFCFCF);

        SenseSchool[] schools = SenseSchool.values();
        for (int i = 0; i < schools.length; i++) {
            // Each card takes CARD_H + CARD_GAP = 78 pixels of vertical space.
            int cy = y + i * (CARD_H + CARD_GAP);
            if (cy + CARD_H < 0 || cy > this.f_96544_) continue; // cull off-screen cards.
            drawCard(g, SchoolTheme.of(schools[i]), x, cy, cardW, t, i);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void drawCard(GuiGraphics g, SchoolTheme th, int x, int y, int w, double t, int idx) {
        // backplate
        g.m_280509_(x, y, x + w, y + CARD_H, th.school.wash());
        th.chrome.frame(g, x, y, w, CARD_H, t);

        // header: school name in the school's bright accent, then the epithet
        g.m_280488_(this.f_96547_, th.school.name(), x + 8, y + 6, th.school.uiBright());
        g.m_280488_(this.f_96547_, th.epithet, x + 8 + this.f_96547_.m_92895_(th.school.name()) + 6, y + 6,
                0xFF6F6F6F);

        // an idle-motion indicator on the right edge.
        float idle = th.motion.idle.at(t, idx * 7 + 1);
        g.m_280509_(x + w - 12, y + 7, x + w - 8, y + 11,
                AbyssPalette.withAlpha(th.school.uiBright(), 0.15f + 0.85f * Math.min(1f, idle)));

        // live carved bar with an oscillating fill + the shared chrome overlay
        int bx = x + 8, by = y + 20, bw = w - 40, bh = 9;
        // The fill swings between 0.3 and 0.9, never empty or full. The per-card phase offset
        // keeps the cards out of step.
        float fill = 0.35f + 0.3f * (float) Math.sin(t * 0.013 + idx * 1.3F) + 0.25f;
        MacabreDraw.carvedBar(g, bx, by, bw, bh, fill, 0xFF0A0A0C,
                th.school.ui(), th.school.uiBright(), 0xFF000000);
        th.chrome.barOverlay(g, bx + 1, by + 1, bw - 2, bh - 2, fill, t);
        th.chrome.emblem(g, x + w - 18, by + bh / 2, 6, t);

        // divider + a looping strip showing the reveal motion
        th.chrome.divider(g, x + 8, x + w - 8, by + bh + 8, t);
        // u runs from 0 to 1.4. The reveal plays while u is below 1, then holds at full for the
        // remaining 20 ticks.
        float u = (float) ((t % 70.0) / 50.0); // 70-tick loop; the reveal runs over the first 50 ticks
        float r = u >= 1f ? 1f : Math.max(0f, th.motion.reveal.at(u));
        // The reveal may overshoot up to 1.15; the draw call below still caps the strip at w - 16.
        int rw = Math.round((w - 60) * Math.min(1.15f, r));
        int ry = by + bh + 13;
        g.m_280509_(x + 8, ry, x + 8 + Math.min(rw, w - 16), ry + 2, AbyssPalette.withAlpha(th.school.ui(), 0.8f));
        g.m_280488_(this.f_96547_, "reveal", x + w - 44, ry - 2, 0xFF454545);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // 78 pixels per school, plus 40 for the title and top offset.
        int contentH = SenseSchool.values().length * (CARD_H + CARD_GAP) + 40;
        // Each wheel notch scrolls 18 pixels. The outer max keeps scrollY at 0 when the content is
        // shorter than the screen.
        this.scrollY = Math.max(0, Math.min(contentH - this.f_96544_, this.scrollY - delta * 18));
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
