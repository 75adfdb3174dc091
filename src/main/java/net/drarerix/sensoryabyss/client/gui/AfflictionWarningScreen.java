/*
 * Shows a centred, scrollable warning panel that describes the affliction classes, and keeps a
 * proceed button locked until the player has scrolled. The constructor fills rawLines with typed
 * paragraphs. m_7856_ positions the panel, word-wraps those paragraphs into dlines with the
 * current font, and adds the button, disabling it before checkReadAll may enable it again. Each
 * m_88315_ pass paints the backdrop, the panel and the visible slice of dlines offset by scrollPx,
 * then lets the superclass draw the button. Wheel input through m_6050_, and arrow keys routed
 * through it, move scrollPx and re-run checkReadAll.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Pure Minecraft Screen with manual rendering.
 * <p>
 * A scrollable panel explains how new-game choices work and what each affliction
 * feels like. The "I Understand" button is disabled until the player has scrolled
 * to the bottom — forcing at least one read-through before proceeding.
 */
@OnlyIn(Dist.CLIENT)
public class AfflictionWarningScreen extends Screen {

    // Panel geometry
    private static final int PANEL_W  = 320;
    private static final int PANEL_H  = 260;
    private static final int PAD      = 16;
    private static final int LINE_H   = 11;
    private static final int TITLE_H  = 30;
    private static final int CONTENT_Y_OFF = TITLE_H + 4;  // content starts below title bar
    private static final int BUTTON_H = 20;
    private static final int BUTTON_GAP = 6;
    /**
     * Height of the scrolling text window: 260 - 34 - 20 - 6 - 16 = 184 px, about 16.7 rows of 11
     * px, which leaves room below for the gap, the button and the bottom padding.
     */
    private static final int CONTENT_H = PANEL_H - CONTENT_Y_OFF - BUTTON_H - BUTTON_GAP - PAD;

    /**
     * Top-left corner of the panel, recomputed in m_7856_ from the screen size; every draw call
     * and the button position are measured from it.
     */
    private int panelX, panelY;

    // Scroll tracking
    private int     scrollPx    = 0;        // current scroll offset in pixels from top
    /**
     * Only ever switched from false to true, by checkReadAll; nothing in this class resets it.
     */
    private boolean readAll     = false;    // true once player has scrolled to the bottom
    private Button  proceedButton;

    // Line type for rendered content
    private enum LT {HEADER, TEXT, CLASS_NAME, CLASS_DETAIL, SPACER}

    // Content lines parsed from the source text
    private record WLine(LT type, String text, int color) {}

    /**
     * Unwrapped source paragraphs in display order; built once by the constructor and wrapped
     * again by buildRendered whenever m_7856_ runs.
     */
    private final List<WLine> rawLines = new ArrayList<>();

    // Word-wrapped lines ready for rendering
    private List<String> rendered;

    public AfflictionWarningScreen() {
        super(Component.m_237113_("Before You Choose"));
        // The text does not depend on screen size, so it is built here, while wrapping waits for
        // m_7856_, where the font and panel geometry are used.
        buildRaw();
    }

    // Static entry point

    public static void open() {
        // Each call hands a fresh instance to the client, so the scroll position and the locked
        // button always start over.
        Minecraft.m_91087_().m_91152_(new AfflictionWarningScreen());
    }

    // Content shown in the panel

    private void buildRaw() {
        // Clearing first keeps the list from doubling if this is called again.
        rawLines.clear();

        line(LT.HEADER, "Choose carefully.");
        space();

        line(LT.TEXT, "You are about to choose an Affliction Class. It is not permanent — an "
                + "early/mid-game ritual can change your class later — but the ritual is "
                + "costly, so think before you commit.");
        space();
        line(LT.TEXT, "Everything you need to know about the mod and your class — mechanics, "
                + "unlocks, recipes, rituals — lives in the Abyss Journal. Keep it close.");
        space();

        line(LT.HEADER, "What each affliction feels like:");
        space();

        className("The Blinded");
        detail("Heavily desaturated world, low vision. Echo Vision pulses reveal nearby "
                + "entities as outlines. Stand in light or darkness to absorb it, "
                + "filling Light and Umbral bars that grant permanent stat upgrades "
                + "each time they cycle.");
        space();

        className("The Deafened");
        detail("All sound is muted. Your body drains sonic energy from nearby mobs — "
                + "stealing their sounds to fill Resonance. The sound categories you "
                + "absorb evolve different abilities: shockwaves, pulses, and "
                + "barriers built from what you drank in.");
        space();

        className("The Anosmiac");
        detail("Debuffs hit hard at first, but your body adapts. Repeated exposure weakens "
                + "and eventually nullifies harmful effects. While debuffed, you grow "
                + "stronger. Potions lose effectiveness over time.");
        space();

        className("The Numb");
        detail("Touch is lost and you take extra damage from everything. Your body absorbs "
                + "physical materials — channel on a block to consume it and gain its "
                + "properties as a lasting buff. Adapt to stone, metal, lava, crystal. "
                + "One material active at a time.");
        space();

        className("The Unfed");
        detail("Food does nothing. Your hunger drains passively and only mob essences "
                + "sustain you. Killing enemies lets you absorb their stats and "
                + "abilities, making you a reflection of everything you slay.");
        space();

        className("The Shattered");
        detail("All five senses lost at once. Every affliction mechanic runs simultaneously "
                + "— echo vision, sound drain, material absorption, debuff adaptation, "
                + "and essence consumption. Cycle senses to choose which toolkit is "
                + "active. No subclass. The ultimate challenge.");
        space();

        line(LT.TEXT, "Press the button below when you are ready. Take as long as you need "
                + "on the next screen — nothing is locked until you confirm, and a "
                + "ritual can change your class later if you must.");
    }

    private void line(LT type, String text) {
        rawLines.add(new WLine(type, text, 0));
    }

    private void space() {
        rawLines.add(new WLine(LT.SPACER, "", 0));
    }

    private void className(String name) {
        rawLines.add(new WLine(LT.CLASS_NAME, name, 0));
    }

    private void detail(String text) {
        rawLines.add(new WLine(LT.CLASS_DETAIL, text, 0));
    }

    // Init

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Centres the panel; for example, a 480-wide screen gives panelX = (480 - 320) / 2 = 80. A
        // screen smaller than the panel gives a negative offset, and the panel overhangs both
        // edges.
        panelX = (this.f_96543_ - PANEL_W) / 2;
        panelY = (this.f_96544_ - PANEL_H) / 2;

        // Wrapping must happen before checkReadAll below, which measures dlines to decide whether
        // the content already fits.
        buildRendered();

        // "I Understand" button — starts disabled, enabled when all lines scrolled past.
        int btnX = panelX + (PANEL_W - 200) / 2;
        // Places the 200-px button just under the content window at panelY + 34 + 184 + 6 = panelY
        // + 224, so its bottom at panelY + 244 leaves PAD below it inside the 260-px panel.
        int btnY = panelY + CONTENT_Y_OFF + CONTENT_H + BUTTON_GAP;

        // The button's action swaps in ClassSelectionScreen through the same client call that open
        // uses.
        proceedButton = this.m_142416_(Button.m_253074_(
                Component.m_237113_("I Understand — Choose My Affliction"),
                b -> this.f_96541_.m_91152_(new ClassSelectionScreen())
        ).m_252987_(btnX, btnY, 200, BUTTON_H).m_253136_());
        // Disabled here unconditionally; only checkReadAll sets the flag back to true.
        proceedButton.f_93623_ = false;

        // Short content: no scrolling possible, unlock immediately.
        checkReadAll();
    }

    private // Renderable line
            record DLine(LT type, String text) {}

    /**
     * Wrapped display lines, one per LINE_H row; entry i is drawn at row i, so list order is
     * screen order, and size times LINE_H is the full scroll height.
     */
    private final List<DLine> dlines = new ArrayList<>();

    private void buildRendered() {
        dlines.clear();
        Font f = Minecraft.m_91087_().f_91062_;
        int maxW    = PANEL_W - PAD * 2;
        // Details are wrapped 8 px narrower because drawContent draws them 8 px to the right, so
        // their right edge matches the 288-px limit of the other text.
        int indW    = maxW - 8;  // indented width for class details

        for (WLine raw : rawLines) {
            switch (raw.type) {
                case SPACER -> dlines.add(new DLine(LT.SPACER, ""));
                case HEADER -> {
                    for (String w : wrap(f, raw.text, maxW))
                    dlines.add(new DLine(LT.HEADER, w));
                }
                // Class names stay on a single unwrapped line; drawContent adds a marker prefix
                // when drawing them.
                case CLASS_NAME -> dlines.add(new DLine(LT.CLASS_NAME, raw.text));
                case CLASS_DETAIL -> {
                    for (String w : wrap(f, raw.text, indW))
                    dlines.add(new DLine(LT.CLASS_DETAIL, w));
                }
                case TEXT -> {
                    for (String w : wrap(f, raw.text, maxW))
                    dlines.add(new DLine(LT.TEXT, w));
                }
            }
        }
    }


    // Render

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        // The dim overlay goes on after the superclass background, so everything behind the panel
        // is darkened before the panel is painted.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);

        drawPanel(g);
        drawContent(g);

        // Called last so the superclass paints its widgets, including the proceed button, over the
        // panel and over the cover strip drawn in drawContent.
        super.m_88315_(g, mx, my, pt);
    }

    private void drawPanel(GuiGraphics g) {
        // Shadow
        g.m_280509_(panelX + 4, panelY + 4, panelX + PANEL_W + 4, panelY + PANEL_H + 4, 0x66000000);

        // Dark outer border
        g.m_280509_(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xFF1A1208);

        // Off-white panel body
        int cx = panelX + 2, cy = panelY + 2;
        g.m_280509_(cx, cy, cx + PANEL_W - 4, cy + PANEL_H - 4, 0xFFE8E0D0);

        // Title bar — solid dark band at top
        g.m_280509_(cx, cy, cx + PANEL_W - 4, cy + TITLE_H - 2, 0xFF2A1808);

        // Warning symbol + title in the bar
        Font f = Minecraft.m_91087_().f_91062_;
        String t = "⚠  Before You Choose  ⚠";
        int tw = f.m_92895_(t);
        g.m_280056_(f, t, panelX + (PANEL_W - tw) / 2, panelY + 8 + 4, 0xFFE8A020, false);

        // Divider under title
        g.m_280509_(panelX + PAD, panelY + TITLE_H, panelX + PANEL_W - PAD, panelY + TITLE_H + 1, 0xFF8B7355);
    }

    private void drawContent(GuiGraphics g) {
        Font f      = Minecraft.m_91087_().f_91062_;
        int  cx     = panelX + PAD;
        int  maxW   = PANEL_W - PAD * 2;
        int  clipTop    = panelY + CONTENT_Y_OFF;
        int  clipBottom = clipTop + CONTENT_H;
        // baseY moves up as scrollPx grows, so line i sits at clipTop - scrollPx + i * 11.
        int  baseY  = clipTop - scrollPx;

        for (int i = 0; i < dlines.size(); i++) {
            int ly = baseY + i * LINE_H;
            // Only rows lying entirely above or below the window are skipped. Rows straddling an
            // edge are still drawn, and their overhang is hidden by the title bar and bottom cover
            // painted afterwards.
            if (ly + LINE_H < clipTop || ly > clipBottom) continue;  // outside clip region

            DLine dl = dlines.get(i);
            switch (dl.type) {
                case HEADER -> {
                    g.m_280056_(f, dl.text, cx, ly, 0xFFD84020, false);
                    // Underline
                    g.m_280509_(cx, ly + LINE_H - 2, cx + f.m_92895_(dl.text), ly + LINE_H - 1, 0xAAD84020);
                }
                case CLASS_NAME -> g.m_280056_(f, "  ◈  " + dl.text, cx, ly, 0xFF3A1800, false);
                case CLASS_DETAIL -> g.m_280056_(f, dl.text, cx + 8, ly, 0xFF3A2A18, false);
                case TEXT -> g.m_280056_(f, dl.text, cx, ly, 0xFF2A1A08, false);
                default   -> {}
            }
        }

        // Re-draw the title bar over any content scrolled above the clip region
        g.m_280509_(panelX + 2, panelY + 2, panelX + PANEL_W - 2, panelY + TITLE_H + 4, 0xFF2A1808);
        // The repainted band runs from panelY + 2 to panelY + 34, which is exactly clipTop, so it
        // hides anything above the window without touching visible rows; the title text and
        // divider it covered are then drawn again.
        String t = "⚠  Before You Choose  ⚠";
        int tw = f.m_92895_(t);
        g.m_280056_(f, t, panelX + (PANEL_W - tw) / 2, panelY + 8 + 4, 0xFFE8A020, false);

        // Cover content below the clip region, then re-draw divider
        g.m_280509_(panelX + 2, clipBottom, panelX + PANEL_W - 2, panelY + PANEL_H - 2, 0xFFE8E0D0);
        g.m_280509_(panelX + PAD, panelY + TITLE_H, panelX + PANEL_W - PAD, panelY + TITLE_H + 1, 0xFF8B7355);

        // Scroll indicator — only shown when content overflows
        int totalH = dlines.size() * LINE_H;
        // When every line fits in 184 px, no scrollbar or hint is drawn.
        if (totalH > CONTENT_H) {
            // Scrollbar track
            int tx = panelX + PANEL_W - PAD + 2;
            g.m_280509_(tx, clipTop, tx + 3, clipBottom, 0x33000000);
            // Scrollbar thumb
            float thumbR   = (float) CONTENT_H / totalH;
            int   thumbH   = Math.max(10, (int)(CONTENT_H * thumbR));
            int   maxScr   = totalH - CONTENT_H;
            float sr       = maxScr > 0 ? (float) scrollPx / maxScr : 0f;
            int   thumbY   = clipTop + (int)((CONTENT_H - thumbH) * sr);
            g.m_280509_(tx, thumbY, tx + 3, thumbY + thumbH, 0xBB6B3A18);

            // "Scroll to read all" hint when not yet at bottom
            if (scrollPx < maxScr) {
                // The hint sits at clipBottom + 30 = panelY + 248, below the button. It disappears
                // only at the exact bottom, whereas checkReadAll unlocks the button one line
                // earlier.
                g.m_280056_(f, "▼  Scroll to read all", panelX + PAD, clipBottom + BUTTON_GAP + BUTTON_H + 4, 0xAAD84020, false);
            }
        }
    }

    // Scroll + input

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // A positive delta scrolls up, and each unit moves 22 px; fractional results are
        // truncated, so a delta of 0.3 moves 6 px.
        scrollPx -= (int)(delta * LINE_H * 2);   // 2 lines per notch
        int maxScroll = Math.max(0, dlines.size() * LINE_H - CONTENT_H);
        // Clamps into [0, maxScroll], so overscroll at either end is discarded rather than
        // remembered.
        scrollPx = Math.max(0, Math.min(scrollPx, maxScroll));
        checkReadAll();
        // Returns true for every scroll, so the event counts as handled wherever the cursor is.
        return true;
    }

    private void checkReadAll() {
        int totalH  = dlines.size() * LINE_H;
        int maxScroll = Math.max(0, totalH - CONTENT_H);
        // Unlocks when within 11 px of the bottom; for example, maxScroll 100 unlocks at scrollPx
        // 89. With short content maxScroll is 0 and 0 >= -11, so the call from m_7856_ unlocks the
        // button at once.
        if (scrollPx >= maxScroll - LINE_H) { // within one line of bottom
            readAll = true;
            // The null check covers a scroll arriving before m_7856_ has created the button;
            // readAll is still recorded in that case.
            if (proceedButton != null) proceedButton.f_93623_ = true;
        }
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Intercept arrow keys for scrolling
        if (key == 264) {
            // Key codes 264 and 265 are the GLFW down and up arrows. Each press reuses the wheel
            // path with one notch, moving 22 px and re-checking readAll.
            m_6050_(0, 0, -1);
            return true;  // down
        }
        if (key == 265) {
            m_6050_(0, 0, 1);
            return true;     // up
        }
        // Every other key returns false without delegating to the superclass.
        return false;
    }

    @Override
    public boolean m_7043_() { return true; }

    @Override
    public boolean m_6913_() { return false; }

    // Word wrap

    private List<String> wrap(Font f, String text, int maxW) {
        List<String> out = new ArrayList<>();
        // Empty input yields one empty line, so the paragraph still takes up a row.
        if (text.isEmpty()) { out.add(""); return out; }
        // Splitting on single spaces turns runs of spaces into empty words, which are kept, so the
        // extra spaces survive in the output.
        String[]      words = text.split(" ");
        StringBuilder cur   = new StringBuilder();
        for (String w : words) {
            String test = cur.isEmpty() ? w : cur + " " + w;
            // A word moves to a new line only if cur already holds text, so a single word wider
            // than maxW stays on its own overlong line rather than being split.
            if (f.m_92895_(test) > maxW && !cur.isEmpty()) {
                out.add(cur.toString());
                cur = new StringBuilder(w);
            } else {
                if (!cur.isEmpty()) cur.append(" ");
                cur.append(w);
            }
        }
        // Flushes the last partial line, which the loop never emits itself.
        if (!cur.isEmpty()) out.add(cur.toString());
        return out;
    }
}
