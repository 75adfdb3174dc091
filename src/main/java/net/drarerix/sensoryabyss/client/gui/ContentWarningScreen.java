/*
 * Shows a content warning panel with two buttons: continuing switches to the stored parent screen,
 * or to a new title screen when there is none, and the other button is labelled Quit Game. Setup
 * and rendering each derive a scale from the screen size and call the same panel height and top
 * helpers, so the buttons land just under the panel that rendering draws. The body array drives
 * both the measured panel height and the drawn text, which keeps the two in step.
 */
package net.drarerix.sensoryabyss.client.gui;

import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Content warning shown before continuing to the parent screen.
 * Press "I Understand — Continue" to proceed (to the title screen if there is no parent).
 */
@OnlyIn(Dist.CLIENT)
public class ContentWarningScreen extends Screen {

    private static final int PANEL_WIDTH = 380;

    /**
     * May be null; proceed then falls back to a new title screen instead.
     */
    private final Screen parent;
    /**
     * Empty strings are short spacers (6 scaled px) rather than text rows (11 scaled px), both in
     * panelHeight and in rendering. During render, a line containing "Self-harm" or starting with
     * "Many effects" gets its own colour, so rewording those lines changes their colour.
     */
    private final String[] body = {
        "This mod is a work of psychological horror. It contains",
        "mature themes that some players may find distressing:",
        "",
        "  •  Disturbing imagery, death, and body horror",
        "  •  Self-harm and suicide",
        "  •  Isolation, paranoia, and helplessness",
        "  •  Intense audio, flashing, and sudden frights",
        "",
        "Many effects — flashing, screen shake, distorted audio —",
        "can be reduced or turned off in the mod's settings."
    };

    public ContentWarningScreen(Screen parent) {
        super(Component.m_237113_("Content Warning"));
        this.parent = parent;
    }

    // ─── Layout ──────────────────────────────────────────────────────────────

    @Override
    protected void m_7856_() {
        super.m_7856_();
        float s = uiScale();
        int cx = this.f_96543_ / 2;

        // Uses the same panelTop and panelHeight as rendering, so the buttons sit 10 scaled px
        // below the drawn panel's bottom edge.
        int buttonY = panelTop(s) + panelHeight(s) + sc(10, s);
        int bw1 = (int) (170 * s);
        int bw2 = (int) (84 * s);
        int gap = sc(6, s);
        // Button height never drops below 20 px at scales under 1, while both widths still shrink.
        int bh = Math.max(20, (int) (20 * s));
        // Centres the button pair: at scale 1 the total is 170 + 6 + 84 = 260, so on a 400 px wide
        // screen startX = 200 - 130 = 70.
        int startX = cx - (bw1 + gap + bw2) / 2;

        m_142416_(new RitualButton(startX, buttonY, bw1, bh,
            Component.m_237113_("I Understand — Continue"),
            b -> proceed()));

        m_142416_(new RitualButton(startX + bw1 + gap, buttonY, bw2, bh,
            Component.m_237113_("Quit Game"),
            b -> this.f_96541_.m_91395_()));
    }

    private void proceed() {
        this.f_96541_.m_91152_(parent != null ? parent : new TitleScreen());
    }

    // ─── UI scale helpers ────────────────────────────────────────────────────

    private float uiScale() {
        return GuiUtils.computeScale(this.f_96543_, this.f_96544_);
    }

    /**
     * Rounds up and clamps to at least 1, so small scales never collapse a gap to zero; for
     * example 6 at scale 0.5 gives 3, and 10 at scale 0.05 gives 1.
     */
    private static int sc(int n, float scale) {
        return Math.max(1, (int) Math.ceil(n * scale));
    }

    private int panelWidth(float s) {
        // On narrow screens the width is capped to leave at least 10 px on each side.
        return Math.min(this.f_96543_ - 20, (int) (PANEL_WIDTH * s));
    }

    /** Full panel height including a gap below the body for the italic subtitle line. */
    private int panelHeight(float s) {
        // These steps must match the y advances in render exactly; a row drawn there but not
        // counted here makes text run past the panel and into the buttons.
        int h = sc(12, s) + sc(16, s) + sc(10, s); // top + title + divider
        for (String line : body)
            h += line.isEmpty() ? sc(6, s) : sc(11, s);
        h += sc(4, s) + sc(9, s) + sc(12, s);      // gap + italic + bottom pad
        return h;
    }

    private int panelTop(float s) {
        // Centres the panel, then lifts it by 14 scaled px, never above y = 8; for example a
        // screen 300 tall with a 200 tall panel at scale 1 gives 50 - 14 = 36.
        return Math.max(8, (this.f_96544_ - panelHeight(s)) / 2 - (int) (14 * s));
    }

    // ─── Render ──────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // A nearly opaque dark fill over the whole screen, drawn after the background, so little
        // of what lies beneath shows through.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xF8020202);

        float s = uiScale();
        int cx       = this.f_96543_ / 2;
        int pw       = panelWidth(s);
        int panelLeft = cx - pw / 2;
        int panelTop  = panelTop(s);
        int panelH    = panelHeight(s);

        // Ornate panel
        HubTheme.drawParchmentPanel(g, panelLeft, panelTop, pw, panelH, 0xFF8E1C14);
        HubTheme.drawVignette(g, panelLeft, panelTop, pw, panelH);

        int x  = panelLeft + sc(24, s);
        int x2 = panelLeft + pw - sc(16, s);
        int y  = panelTop + sc(12, s);

        // ── Title ─────────────────────────────────────────────────────────────
        GuiUtils.drawFitCenteredString(g, this.f_96547_, "§c§lCONTENT WARNING", cx, y, pw - sc(24, s), s, 0xFFFFFFFF, false);
        y += sc(16, s);

        // Torn-paper divider
        HubTheme.drawTornDivider(g, panelLeft + sc(16, s), y, pw - sc(32, s));
        y += sc(10, s);

        // ── Body ──────────────────────────────────────────────────────────────
        for (String line : body) {
            if (line.isEmpty()) {
                y += sc(6, s);
                continue;
            }
            int color = 0xFFE6E6E6;
            if (line.contains("Self-harm"))
                color = 0xFFE0B0B0; // rose accent for this sensitive topic
            else if (line.startsWith("Many effects"))
                color = 0xFFA0A0A0;
            // Each line is fitted into x2 - x, the panel width minus a 24 scaled px left inset and
            // a 16 scaled px right inset.
            GuiUtils.drawFitString(g, this.f_96547_, line, x, y, x2 - x, s, color, false);
            y += sc(11, s);
        }

        y += sc(4, s);
        GuiUtils.drawFitCenteredString(g, this.f_96547_,
            "§oPlease look after yourself. Play only if you feel okay to.",
            cx, y, pw - sc(24, s), s, 0xFFB8B8B8, false);

        // Called last so the buttons draw on top of the panel.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    // ─── Misc ─────────────────────────────────────────────────────────────────

    @Override
    public boolean m_7043_() {
        return true;
    }

    /** Escape does not close this screen — one of the buttons must be used. */
    @Override
    public boolean m_6913_() {
        return false;
    }
}
