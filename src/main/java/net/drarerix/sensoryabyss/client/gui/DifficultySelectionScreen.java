/*
 * Shows a modal, scrollable explanation of the four difficulty modes, with a 2×2 grid of buttons
 * that sends the chosen mode to the server for the class-progression category. The text is built
 * once in the constructor as logical lines tagged by type. On every init it is re-wrapped into
 * display lines, and all layout sizes are recomputed from the screen scale. Rendering draws the
 * backdrop, the panel chrome, the clipped and scrolled display lines and a scrollbar, then the
 * buttons on top. Opening goes through a pending flag, so the screen appears only once a player
 * exists and no other screen is showing.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.difficulty.ClientDifficultyState;
import net.drarerix.sensoryabyss.difficulty.DifficultyCategory;
import net.drarerix.sensoryabyss.difficulty.DifficultyMode;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SetDifficultyPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Difficulty picker. The four modes scale ONLY the class-progression
 * thresholds — not the underlying mechanics. Switching later preserves
 * all earned progress.
 *
 * <p>Picking a mode sends a {@link SetDifficultyPacket} for the
 * class-progression category and closes the screen.</p>
 */
@OnlyIn(Dist.CLIENT)
public class DifficultySelectionScreen extends Screen {

    /**
     * Default sizes at scale 1. Each one is recomputed in the init override, so these only hold
     * until the first layout. contentH is what remains for text after the title offset, two button
     * rows, two gaps and the bottom pad: 320 - 34 - 50 - 12 - 16 = 208.
     */
    private int panelW = 380, panelH = 320;
    private int pad = 16, lineH = 11, titleH = 30;
    private int contentYOff = titleH + 4;
    private int buttonH = 22, buttonGap = 6;
    private int buttonRowH = buttonH * 2 + buttonGap;
    private int contentH = panelH - contentYOff - buttonRowH - buttonGap * 2 - pad;
    private float scale = 1.0f;

    /**
     * Top-left corner of the centred panel, set on each init.
     */
    private int panelX, panelY;
    /**
     * Pixel offset into the display lines, kept between 0 and the total text height minus
     * contentH.
     */
    private int scrollPx = 0;

    /**
     * Tags a line with how it is wrapped and drawn. SPACER lines draw nothing but still take up a
     * full line height.
     */
    private enum LT { HEADER, TEXT, MODE_NAME, MODE_DETAIL, SPACER }

    /**
     * Logical line before wrapping, appended in order by buildRaw.
     */
    private record WLine(LT type, String text) {}
    private final List<WLine> rawLines = new ArrayList<>();

    /**
     * Display line after wrapping to the current panel width, rebuilt on every init.
     */
    private record DLine(LT type, String text) {}
    private final List<DLine> dlines = new ArrayList<>();

    /**
     * The raw text, including any retune notes, is built only here. It therefore reflects the
     * difficulty state at construction time, and later inits only re-wrap it.
     */
    public DifficultySelectionScreen() {
        super(Component.m_237113_("Choose Difficulty"));
        buildRaw();
    }

    // ── Launch ─────────────────────────────────────────────────────────────

    private static boolean pendingOpen = false;

    /**
     * Sets the flag and tries to open at once. If there is no player yet or another screen is
     * showing, the flag stays set so a later tickPendingOpen call can open the screen.
     */
    public static void open() {
        pendingOpen = true;
        tickPendingOpen();
    }

    /** Opens the screen once a player exists and no other screen is showing. */
    public static void tickPendingOpen() {
        if (!pendingOpen) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91080_ != null) return;
        // The flag is cleared before opening, so repeated calls open only one screen.
        pendingOpen = false;
        mc.m_91152_(new DifficultySelectionScreen());
    }

    // ── Content ────────────────────────────────────────────────────────────

    private void buildRaw() {
        // Cleared first so that a repeated build does not duplicate the text.
        rawLines.clear();

        line(LT.HEADER, "Pick a pace.");
        space();
        line(LT.TEXT, "Sensory Abyss is built for the long haul — full mastery is meant "
                + "to take weeks. If you only have a phase, a school term, or a few hours "
                + "a week, the original pace can feel unreachable.");
        space();
        line(LT.TEXT, "Difficulty scales the progression goalposts, not the mechanics. "
                + "Counters still increment at the same rate; the thresholds they reach for "
                + "shrink (or stretch). Switching later preserves everything you've already "
                + "earned — only the goalposts move.");
        space();

        // ── Goalpost summary at baseline Medium pace.
        line(LT.HEADER, "Baseline goalposts (Medium mode):");
        space();

        modeName("The Blinded");
        modeDetail("The Light/Dark use-bar fills while socketed eyes are worn; a cycle's "
                + "goalpost is ~30 minutes of worn-eye time. Each completed cycle grants a "
                + "permanent stat upgrade. Eye rooting thresholds: 250 eyes per common "
                + "species, 150 for bosses.");
        space();
        modeName("The Numb");
        modeDetail("Each material masters at 1.25h (T0) up to 37.5h (T5) of wear. Tier "
                + "unlocks at 5h, 12.5h, 25h, 50h, 100h of total wear-time. Absorption cap "
                + "at 125h.");
        space();
        modeName("The Anosmiac");
        modeDetail("Empowerment kicks in at 360 debuff instances; Toxic Strength at 1300; "
                + "Toxic God at 4000. Per-effect immunity at 150 exposures of that effect.");
        space();
        modeName("The Deafened");
        modeDetail("Total absorption tiers gate at 160, 400, 900, 1600, 3000 sounds. "
                + "Per-category ability evolves at 400 absorptions, second evolution at 800 "
                + "(via mastery pick).");
        space();
        modeName("The Unfed");
        modeDetail("Essence-count gates at 100, 250, 500, 800, 1200, 1800. Ability "
                + "absorption unlocks at 500; dual essence activation at 1800.");
        space();
        modeName("The Shattered");
        modeDetail("Runs every affliction at once. Subclass-specific unlocks at class "
                + "levels 3, 6, 9, 12, 15, 18 — gated by the same XP curve every other "
                + "class uses.");
        space();

        line(LT.HEADER, "Modes:");
        space();

        modeName("Easy — 2× faster");
        modeDetail("Every threshold halved. Numb T0 in ~37 min. Toxic God at ~2000 "
                + "instances. Blinded cycle in ~15 min. Deafened max tier at ~1500 sounds.");
        retuneNote(DifficultyMode.EASY);
        space();

        modeName("Medium — baseline tuning");
        modeDetail("Every goalpost stands as designed. Numb T0 in ~75 min, Toxic God at "
                + "4000 instances, bar cycle ~30 min, Deafened max tier at 3000 sounds. "
                + "The intended pace.");
        retuneNote(DifficultyMode.MEDIUM);
        space();

        modeName("Hard — 1.5× slower than Medium");
        modeDetail("Thresholds × 1.5. Numb T0 in ~1.9h, Toxic God at 6000 instances, bar "
                + "cycle ~45 min, Deafened max tier at 4500 sounds, absorption cap at ~188h.");
        retuneNote(DifficultyMode.HARD);
        space();

        modeName("Expert — 2× slower than Medium");
        modeDetail("Thresholds doubled. Numb T0 in ~2.5h, Toxic God at 8000 instances, "
                + "bar cycle ~60 min, Deafened max tier at 6000 sounds, absorption cap at "
                + "~250h. The longest road.");
        retuneNote(DifficultyMode.EXPERT);
        space();

        line(LT.TEXT, "You can change difficulty later with /sensoryabyss difficulty "
                + "<mode>. Your raw progress survives the switch — only the goalpost moves.");
    }

    /**
     * Appends a note to a mode entry when the progression multiplier reported
     * by {@link ClientDifficultyState#progression} differs from the mode's
     * shipped multiplier. Silent for an untouched mode.
     */
    private void retuneNote(DifficultyMode mode) {
        float actual = ClientDifficultyState.progression(mode);
        // This is an exact float comparison, so any difference between the reported and shipped
        // multipliers adds the note line.
        if (actual == mode.multiplier()) return;
        modeDetail(String.format(
                "This modpack retunes it: thresholds ÷ %.2f (shipped %.2f).",
                actual, mode.multiplier()));
    }

    /**
     * These helpers append to rawLines, so the order of calls in buildRaw is the order of lines on
     * screen.
     */
    private void line(LT t, String s) { rawLines.add(new WLine(t, s)); }
    private void space() { rawLines.add(new WLine(LT.SPACER, "")); }
    private void modeName(String s) { rawLines.add(new WLine(LT.MODE_NAME, s)); }
    private void modeDetail(String s) { rawLines.add(new WLine(LT.MODE_DETAIL, s)); }

    // ── Layout & Init ──────────────────────────────────────────────────────

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Each size is the scaled default, floored at a minimum. For example, at scale 0.5 the
        // panel is 260×220, lineH is 9, buttons are 18 high with 4px gaps, and contentH is 220 -
        // 24 - 40 - 8 - 8 = 140.
        scale = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        panelW      = Math.max(260, (int)(380 * scale));
        panelH      = Math.max(220, (int)(320 * scale));
        pad         = Math.max(8,   (int)(16 * scale));
        lineH       = Math.max(9,   (int)(11 * scale));
        titleH      = Math.max(20,  (int)(30 * scale));
        contentYOff = titleH + 4;
        buttonH     = Math.max(18,  (int)(22 * scale));
        buttonGap   = Math.max(4,   (int)(6 * scale));
        buttonRowH  = buttonH * 2 + buttonGap;
        contentH    = panelH - contentYOff - buttonRowH - buttonGap * 2 - pad;

        panelX = (this.f_96543_ - panelW) / 2;
        panelY = (this.f_96544_ - panelH) / 2;

        // This must run before the clamp below, because the clamp uses the new display line count.
        // Re-clamping keeps an old scroll position valid after a resize changes the wrapping.
        buildRendered();
        scrollPx = Math.max(0, Math.min(scrollPx, Math.max(0, dlines.size() * lineH - contentH)));

        // 4 buttons in a 2×2 grid below the scroll area.
        int btnW = (panelW - pad * 2 - buttonGap) / 2;
        // At scale 1 the columns are (380 - 32 - 6) / 2 = 171 wide. The rows start at panelY + 248
        // and panelY + 276, and end 22px above the panel bottom: one gap plus the pad.
        int rowTopY = panelY + contentYOff + contentH + buttonGap;
        int rowBotY = rowTopY + buttonH + buttonGap;
        int xL = panelX + pad;
        int xR = xL + btnW + buttonGap;

        this.m_142416_(new RitualButton(xL, rowTopY, btnW, buttonH,
                Component.m_237113_("Easy (2×)"),
                b -> submit(DifficultyMode.EASY)));
        this.m_142416_(new RitualButton(xR, rowTopY, btnW, buttonH,
                Component.m_237113_("Medium (baseline)"),
                b -> submit(DifficultyMode.MEDIUM)));
        this.m_142416_(new RitualButton(xL, rowBotY, btnW, buttonH,
                Component.m_237113_("Hard (1.5× slower)"),
                b -> submit(DifficultyMode.HARD)));
        this.m_142416_(new RitualButton(xR, rowBotY, btnW, buttonH,
                Component.m_237113_("Expert (2× slower)"),
                b -> submit(DifficultyMode.EXPERT)));
    }

    /**
     * Sends the mode for the class-progression category only, then closes without waiting for any
     * reply.
     */
    private void submit(DifficultyMode mode) {
        ModNetworking.sendToServer(new SetDifficultyPacket(
                DifficultyCategory.CLASS_PROGRESSION, mode));
        this.m_7379_();
    }

    /** Closes the screen; sends nothing on its own. */
    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    private void buildRendered() {
        dlines.clear();
        Font f = Minecraft.m_91087_().f_91062_;
        // Detail lines wrap 8px narrower to match the 8px indent they are drawn with in
        // drawContent.
        int maxW = panelW - pad * 2;
        int indW = maxW - 8;
        for (WLine raw : rawLines) {
            switch (raw.type()) {
                case SPACER -> dlines.add(new DLine(LT.SPACER, ""));
                case HEADER -> { for (String w : wrap(f, raw.text(), maxW)) dlines.add(new DLine(LT.HEADER, w)); }
                // Mode names are kept as a single unwrapped line.
                case MODE_NAME -> dlines.add(new DLine(LT.MODE_NAME, raw.text()));
                case MODE_DETAIL -> { for (String w : wrap(f, raw.text(), indW)) dlines.add(new DLine(LT.MODE_DETAIL, w)); }
                case TEXT -> { for (String w : wrap(f, raw.text(), maxW)) dlines.add(new DLine(LT.TEXT, w)); }
            }
        }
    }

    // ── Render ─────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // The order matters: the vanilla background, then a near-opaque dark fill over the whole
        // screen, then the panel and text, and finally super, which draws the buttons above
        // everything else.
        this.m_280273_(g);
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xF8020202);
        drawPanel(g);
        drawContent(g);
        super.m_88315_(g, mx, my, pt);
    }

    private void drawPanel(GuiGraphics g) {
        int bg = 0xFF8E1C14;
        // Drop shadow offset 4px right and down. It is drawn before the panel, so only its right
        // and bottom edges remain visible.
        g.m_280509_(panelX + 4, panelY + 4, panelX + panelW + 4, panelY + panelH + 4, 0x66000000);
        HubTheme.drawParchmentPanel(g, panelX, panelY, panelW, panelH, bg);

        RitualChrome.drawPlaque(g, panelX + 6, panelY + 6,
                panelW - 12, titleH - 8, bg);
        Font f = Minecraft.m_91087_().f_91062_;
        String t = "✦  Choose Your Pace  ✦";
        int tw = f.m_92895_(t);
        // The title is centred horizontally using its measured width.
        g.m_280056_(f, t, panelX + (panelW - tw) / 2, panelY + pad / 2 + 4, 0xFFCFCFCF, false);

        RitualChrome.drawBoneDivider(g, panelX + pad, panelY + titleH + 1,
                panelW - pad * 2, HubTheme.alpha(0xFF6E6868, 0x66));
    }

    private void drawContent(GuiGraphics g) {
        Font f = Minecraft.m_91087_().f_91062_;
        int cx = panelX + pad;
        int clipTop = panelY + contentYOff;
        int clipBottom = clipTop + contentH;
        // Scrolling shifts every line up by scrollPx, and the scissor below hides whatever falls
        // outside the content area.
        int baseY = clipTop - scrollPx;

        g.m_280588_(panelX + 2, clipTop, panelX + panelW - 2, clipBottom);

        for (int i = 0; i < dlines.size(); i++) {
            int ly = baseY + i * lineH;
            // Skips lines lying wholly above or below the clip area. Partly visible lines are
            // still drawn and are cut by the scissor.
            if (ly + lineH < clipTop || ly > clipBottom) continue;
            DLine dl = dlines.get(i);
            switch (dl.type()) {
                case HEADER -> {
                    g.m_280056_(f, dl.text(), cx, ly, 0xFF8E1C14, false);
                    g.m_280509_(cx, ly + lineH - 2, cx + f.m_92895_(dl.text()), ly + lineH - 1,
                            HubTheme.alpha(0xFF8E1C14, 0xAA));
                }
                case MODE_NAME -> {
                    g.m_280056_(f, "  ◈  " + dl.text(), cx, ly, 0xFFCFCFCF, false);
                }
                case MODE_DETAIL -> {
                    g.m_280056_(f, dl.text(), cx + 8, ly, 0xFFA0A0A0, false);
                }
                case TEXT -> {
                    g.m_280056_(f, dl.text(), cx, ly, 0xFFA0A0A0, false);
                }
                // SPACER lines land here and draw nothing.
                default -> {}
            }
        }

        // Ends the scissor, so the scroll hint placed below the content area is not clipped.
        g.m_280618_();
        int totalH = dlines.size() * lineH;
        if (totalH > contentH) {
            int tx = panelX + panelW - pad + 2;
            g.m_280509_(tx, clipTop, tx + 3, clipBottom, 0x33000000);
            // The thumb height is proportional to the visible fraction of the text, with a minimum
            // of 10px. For example, 60 display lines at lineH 11 give totalH 660; with contentH
            // 208 the thumb is 65px. At scrollPx 226, half of 452, the thumb sits (208 - 65) × 0.5
            // = 71px below clipTop.
            float thumbR = (float) contentH / totalH;
            int thumbH = Math.max(10, (int)(contentH * thumbR));
            int maxScr = totalH - contentH;
            float sr = maxScr > 0 ? (float) scrollPx / maxScr : 0f;
            int thumbY = clipTop + (int)((contentH - thumbH) * sr);
            g.m_280509_(tx, thumbY, tx + 3, thumbY + thumbH, HubTheme.alpha(0xFF8E1C14, 0xBB));
            // The hint is drawn below the buttons, which would cover it in the gap above them, and
            // disappears once the bottom is reached.
            if (scrollPx < maxScr) {
                g.m_280056_(f, "▼  Scroll for more", panelX + pad, clipBottom + buttonGap + buttonRowH + 2,
                        HubTheme.alpha(0xFF8E1C14, 0xAA), false);
            }
        }
    }

    // ── Input ──────────────────────────────────────────────────────────────

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Wheel-up gives a positive delta and scrolls toward the top. Each notch moves two lines,
        // which is 22px at lineH 11, and the result is then clamped to 0..maxScroll.
        scrollPx -= (int)(delta * lineH * 2);
        int maxScroll = Math.max(0, dlines.size() * lineH - contentH);
        scrollPx = Math.max(0, Math.min(scrollPx, maxScroll));
        // The scroll event is always consumed, wherever the cursor is.
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Down / Up arrow keys scroll the text.
        if (key == 264) { m_6050_(0, 0, -1); return true; }
        if (key == 265) { m_6050_(0, 0, 1);  return true; }
        // Any other key returns false without reaching the superclass key handler.
        return false;
    }

    /**
     * Reports itself as a pause screen, so a single-player game pauses while it is open.
     */
    @Override public boolean m_7043_() { return true; }
    @Override public boolean m_6913_() { return false; } // Escape doesn't dismiss.

    /**
     * Greedy word wrap on single spaces: words are added while the line's measured width fits
     * within maxW. A word wider than maxW is kept whole on its own line rather than split. Empty
     * text gives one empty line, so blank entries still take a row.
     */
    private List<String> wrap(Font f, String text, int maxW) {
        List<String> out = new ArrayList<>();
        if (text.isEmpty()) { out.add(""); return out; }
        String[] words = text.split(" ");
        StringBuilder cur = new StringBuilder();
        for (String w : words) {
            String test = cur.isEmpty() ? w : cur + " " + w;
            // The non-empty check means the first word of a line is always accepted, however wide
            // it is.
            if (f.m_92895_(test) > maxW && !cur.isEmpty()) {
                out.add(cur.toString());
                cur = new StringBuilder(w);
            } else {
                if (!cur.isEmpty()) cur.append(" ");
                cur.append(w);
            }
        }
        if (!cur.isEmpty()) out.add(cur.toString());
        return out;
    }
}
