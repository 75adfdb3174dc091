/*
 * Shows a client-side panel that explains what mob difficulty changes and offers four mode
 * buttons; picking one sends a SetDifficultyPacket for the mob category and closes the screen. The
 * constructor builds the explanation once as unwrapped lines. Each layout pass rescales the panel,
 * re-wraps those lines to the current width, clamps the scroll offset and lays out the buttons.
 * Rendering draws only the wrapped lines inside a clipped, scrollable area. A static pending flag
 * lets callers request the screen before a player exists or while another screen is shown.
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import org.lwjgl.glfw.GLFW;

/**
 * Mob-difficulty selection screen — sets how dangerous the world's hostiles are.
 * Submitting this sends
 * {@link net.drarerix.sensoryabyss.difficulty.DifficultyCategory#MOB_DIFFICULTY}
 * to the server and closes the screen.
 */
@OnlyIn(Dist.CLIENT)
public class MobDifficultySelectionScreen extends Screen {

    /**
     * Defaults for scale 1; the method at 132 recomputes every one of them. With these values
     * buttonRowH is 22*2+6=50 and contentH is 320-34-50-12-16=208 pixels.
     */
    private int panelW         = 380;
    private int panelH         = 320;
    private int pad            = 16;
    private int lineH          = 11;
    private int titleH         = 30;
    private int contentYOff    = titleH + 4;
    private int buttonH        = 22;
    private int buttonGap      = 6;
    private int buttonRowH     = buttonH * 2 + buttonGap;
    private int contentH       = panelH - contentYOff - buttonRowH - buttonGap * 2 - pad;
    private float scale        = 1f;

    private int panelX, panelY;
    /**
     * Pixel offset of the text block, kept within 0 to dlines.size()*lineH-contentH, or 0 when the
     * text fits.
     */
    private int scrollPx = 0;

    private enum LT { HEADER, TEXT, MODE_NAME, MODE_DETAIL, SPACER }

    /**
     * WLine holds a logical line before wrapping, and DLine holds one wrapped display line; the
     * two lists are kept apart so a resize can re-wrap from the unchanged source.
     */
    private record WLine(LT type, String text) {}
    private final List<WLine> rawLines = new ArrayList<>();

    private record DLine(LT type, String text) {}
    private final List<DLine> dlines = new ArrayList<>();

    public MobDifficultySelectionScreen() {
        super(net.minecraft.network.chat.Component.m_237113_("Choose Mob Difficulty"));
        // The retune values are read here, once per screen instance, so a screen already built
        // does not pick up later changes to ClientDifficultyState.
        buildRaw();
    }

    // ── Deferred open: waits until the player exists and no other screen is shown ──
    private static boolean pendingOpen = false;

    /**
     * Sets the flag first, so the request survives even if the immediate attempt cannot open the
     * screen yet.
     */
    public static void open() {
        pendingOpen = true;
        tickPendingOpen();
    }

    /**
     * Returns without clearing the flag while there is no player or another screen is up, so it
     * must be called again until both checks pass. Clearing the flag before opening means one
     * open() request yields at most one screen.
     */
    public static void tickPendingOpen() {
        if (!pendingOpen) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91080_ != null) return;
        pendingOpen = false;
        mc.m_91152_(new MobDifficultySelectionScreen());
    }

    /**
     * The order of these calls is the display order; each space() becomes one blank line of lineH
     * pixels.
     */
    private void buildRaw() {
        rawLines.clear();
        line(LT.HEADER, "Pick the threat.");
        space();

        line(LT.TEXT, "This sets how dangerous the world's hostiles are — every hostile mob, vanilla and Abyss alike. "
                + "It scales the mobs themselves, not your progression. It's fully independent of your class pace: "
                + "pair a slow-earned class with a brutal world, or a fast class with a gentle one. Whatever fits how you want to play.");
        space();

        line(LT.HEADER, "What it changes:");
        space();
        modeName("Health & damage");
        modeDetail("Hostiles spawn with scaled max health and attack damage.");
        space();
        modeName("Spawn frequency");
        modeDetail("How often hostiles appear — natural spawns and the Abyss's own director-paced encounters.");
        space();
        modeName("Detection");
        modeDetail("How far out mobs notice and pursue you.");
        space();

        line(LT.HEADER, "Modes:");
        space();
        // Each mode gets a name line, its description, an optional retune note and a blank line.
        modeName("Easy");   modeDetail(DifficultyMode.EASY.mobDescription());     retuneNote(DifficultyMode.EASY);   space();
        modeName("Medium"); modeDetail(DifficultyMode.MEDIUM.mobDescription());   retuneNote(DifficultyMode.MEDIUM); space();
        modeName("Hard");   modeDetail(DifficultyMode.HARD.mobDescription());     retuneNote(DifficultyMode.HARD);   space();
        modeName("Expert"); modeDetail(DifficultyMode.EXPERT.mobDescription());   retuneNote(DifficultyMode.EXPERT);
        space();

        line(LT.TEXT, "You can change this later with /sensoryabyss difficulty mob <mode>. It takes effect on newly spawned "
                + "mobs — anything already in the world keeps the tuning it spawned with.");
    }

    /**
     * Reads the configured multipliers via {@link ClientDifficultyState}. Only
     * shown when a configured value differs from the built-in
     * {@link DifficultyMode} default.
     */
    private void retuneNote(DifficultyMode mode) {
        float stat    = ClientDifficultyState.mobStat(mode);
        float spawn   = ClientDifficultyState.mobSpawn(mode);
        float detect  = ClientDifficultyState.mobDetection(mode);
        // Exact float comparison: the note is added only if at least one of the three configured
        // multipliers differs from the mode's built-in value. The %.2f fields print two decimals,
        // so a configured 1.5 appears as ×1.50.
        if (stat == mode.mobStatMultiplier()
                && spawn == mode.mobSpawnMultiplier()
                && detect == mode.mobDetectionMultiplier()) return;
        modeDetail(String.format("This modpack retunes it: health & damage ×%.2f, spawns ×%.2f, detection ×%.2f.",
                stat, spawn, detect));
    }

    private void line(LT t, String s) { rawLines.add(new WLine(t, s)); }
    private void space()               { rawLines.add(new WLine(LT.SPACER, "")); }
    private void modeName(String s)    { rawLines.add(new WLine(LT.MODE_NAME, s)); }
    private void modeDetail(String s)  { rawLines.add(new WLine(LT.MODE_DETAIL, s)); }

    /**
     * Every size scales with the screen but is floored. At scale 0.5 the panel becomes 260 by 220,
     * and contentH becomes 220-24-40-8-8=140, so small screens still get a usable text area.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        scale    = GuiUtils.computeScale(f_96543_, f_96544_);
        panelW   = Math.max(260, (int)(380 * scale));
        panelH   = Math.max(220, (int)(320 * scale));
        pad      = Math.max(8,  (int)(16 * scale));
        lineH    = Math.max(9,  (int)(11 * scale));
        titleH   = Math.max(20, (int)(30 * scale));
        contentYOff = titleH + 4;
        buttonH  = Math.max(18, (int)(22 * scale));
        buttonGap = Math.max(4, (int)(6 * scale));
        buttonRowH = buttonH * 2 + buttonGap;
        contentH = panelH - contentYOff - buttonRowH - buttonGap * 2 - pad;
        panelX   = (f_96543_ - panelW) / 2;
        panelY   = (f_96544_ - panelH) / 2;

        // Wrapping depends on panelW, so the text is rebuilt on every layout pass. The scroll
        // offset is then clamped because the new total height may be shorter than before.
        buildRendered();
        scrollPx = Math.max(0, Math.min(scrollPx, Math.max(0, dlines.size() * lineH - contentH)));

        // Two columns share the inner width minus one gap; at scale 1 each button is
        // (380-32-6)/2=171 pixels wide.
        int btnW      = (panelW - pad * 2 - buttonGap) / 2;
        // The two button rows sit one gap below the clipped text area, with one more gap between
        // them.
        int rowTopY   = panelY + contentYOff + contentH + buttonGap;
        int rowBotY   = rowTopY + buttonH + buttonGap;
        int xL        = panelX + pad;
        int xR        = xL + btnW + buttonGap;

        m_142416_(new RitualButton(xL, rowTopY, btnW, buttonH, net.minecraft.network.chat.Component.m_237113_("Easy"),
                b -> submit(DifficultyMode.EASY)));
        m_142416_(new RitualButton(xR, rowTopY, btnW, buttonH, net.minecraft.network.chat.Component.m_237113_("Medium"),
                b -> submit(DifficultyMode.MEDIUM)));
        m_142416_(new RitualButton(xL, rowBotY, btnW, buttonH, net.minecraft.network.chat.Component.m_237113_("Hard"),
                b -> submit(DifficultyMode.HARD)));
        m_142416_(new RitualButton(xR, rowBotY, btnW, buttonH, net.minecraft.network.chat.Component.m_237113_("Expert"),
                b -> submit(DifficultyMode.EXPERT)));
    }

    private void submit(DifficultyMode mode) {
        ModNetworking.sendToServer(
                new SetDifficultyPacket(DifficultyCategory.MOB_DIFFICULTY, mode));
        // The packet is sent before the screen closes; there is no confirmation step.
        m_7379_();
    }

    /**
     * Sets the current screen to null rather than returning to any earlier screen.
     */
    @Override public void m_7379_() { Minecraft.m_91087_().m_91152_(null); }

    /**
     * Mode names are never wrapped. Detail lines wrap to a width 8 pixels narrower, matching the
     * 8-pixel indent used when they are drawn.
     */
    private void buildRendered() {
        dlines.clear();
        Font f    = Minecraft.m_91087_().f_91062_;
        int  maxW = panelW - pad * 2;
        int  indW = maxW - 8;

        for (WLine raw : rawLines) {
            switch (raw.type()) {
                case SPACER:
                    dlines.add(new DLine(LT.SPACER, ""));
                    break;
                case HEADER:
                    for (String w : wrap(f, raw.text(), maxW))
                        dlines.add(new DLine(LT.HEADER, w));
                    break;
                case MODE_NAME:
                    dlines.add(new DLine(LT.MODE_NAME, raw.text()));
                    break;
                case MODE_DETAIL:
                    for (String w : wrap(f, raw.text(), indW))
                        dlines.add(new DLine(LT.MODE_DETAIL, w));
                    break;
                case TEXT:
                    for (String w : wrap(f, raw.text(), maxW))
                        dlines.add(new DLine(LT.TEXT, w));
                    break;
            }
        }
    }

    /**
     * Draw order matters: background, full-screen tint, panel, text, and then the superclass draws
     * the buttons on top.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280509_(0, 0, f_96543_, f_96544_, -134086142);
        drawPanel(g);
        drawContent(g);
        super.m_88315_(g, mx, my, pt);
    }

    private void drawPanel(GuiGraphics g) {
        // The drop shadow is the panel rectangle offset 4 pixels right and down.
        g.m_280509_(panelX + 4, panelY + 4, panelX + panelW + 4, panelY + panelH + 4, 0x66000000);

        HubTheme.drawParchmentPanel(g, panelX, panelY, panelW, panelH, -7463916);

        RitualChrome.drawPlaque(g, panelX + 6, panelY + 6, panelW - 12, titleH - 8, -7463916);
        Font f  = Minecraft.m_91087_().f_91062_;
        String t = "✦  Choose the Threat  ✦";
        int tw   = f.m_92895_(t);
        // Centers the title using its measured pixel width.
        g.m_280056_(f, t, panelX + (panelW - tw) / 2, panelY + pad / 2 + 4, -3158065, false);

        RitualChrome.drawBoneDivider(g, panelX + pad, panelY + titleH + 1, panelW - pad * 2,
                HubTheme.alpha(-9541528, 102));
    }

    private void drawContent(GuiGraphics g) {
        Font f      = Minecraft.m_91087_().f_91062_;
        int  cx     = panelX + pad;
        int  clipTop = panelY + contentYOff;
        int  clipBottom = clipTop + contentH;
        // Line i is drawn at baseY + i*lineH, so raising scrollPx moves every line up.
        int  baseY  = clipTop - scrollPx;

        // Clipping is enabled here and must be disabled at 254, or later drawing this frame would
        // also be clipped.
        g.m_280588_(panelX + 2, clipTop, panelX + panelW - 2, clipBottom);
        for (int i = 0; i < dlines.size(); i++) {
            int ly = baseY + i * lineH;
            // Lines wholly above or below the visible band are skipped; partly visible ones are
            // drawn and cut by the clip.
            if (ly + lineH < clipTop || ly > clipBottom) continue;
            DLine dl = dlines.get(i);
            switch (dl.type()) {
                case HEADER -> {
                    g.m_280056_(f, dl.text(), cx, ly, -7463916, false);
                    g.m_280509_(cx, ly + lineH - 2, cx + f.m_92895_(dl.text()), ly + lineH - 1,
                            HubTheme.alpha(-7463916, 170));
                }
                case MODE_NAME   -> g.m_280056_(f, "  ◈  " + dl.text(), cx, ly, -3158065, false);
                case MODE_DETAIL -> g.m_280056_(f, dl.text(), cx + 8, ly, -6250336, false);
                case TEXT        -> g.m_280056_(f, dl.text(), cx, ly, -6250336, false);
                default          -> {}
            }
        }
        g.m_280618_();

        // Thumb example: totalH 416 and contentH 208 give ratio 0.5, so thumbH is 104 and maxScr
        // is 208. At scrollPx 104, sr is 0.5 and the thumb top sits at clipTop+52.
        int totalH = dlines.size() * lineH;
        if (totalH > contentH) {
            int tx        = panelX + panelW - pad + 2;
            g.m_280509_(tx, clipTop, tx + 3, clipBottom, 0x33000000);
            float thumbR  = (float) contentH / totalH;
            int   thumbH  = Math.max(10, (int)(contentH * thumbR));
            int   maxScr  = totalH - contentH;
            float sr      = maxScr > 0 ? (float) scrollPx / maxScr : 0f;
            int   thumbY  = clipTop + (int)((contentH - thumbH) * sr);
            g.m_280509_(tx, thumbY, tx + 3, thumbY + thumbH,
                    HubTheme.alpha(-7463916, 187));
            // The hint disappears once the view reaches the end. It is drawn 2 pixels below the
            // bottom edge of the lower button row.
            if (scrollPx < maxScr) {
                g.m_280056_(f, "▼  Scroll for more", panelX + pad, clipBottom + buttonGap + buttonRowH + 2,
                        HubTheme.alpha(-7463916, 170), false);
            }
        }
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Positive delta scrolls toward the top; one notch moves two lines, 22 pixels at scale 1.
        // The result is clamped the same way as at 150.
        scrollPx -= (int)(delta * lineH * 2);
        int maxScroll = Math.max(0, dlines.size() * lineH - contentH);
        scrollPx = Math.max(0, Math.min(scrollPx, maxScroll));
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Arrow keys reuse the wheel handler as one notch. Any other key returns false without
        // passing it to the superclass.
        if (key == GLFW.GLFW_KEY_DOWN) { m_6050_(0, 0, -1); return true; }
        if (key == GLFW.GLFW_KEY_UP)   { m_6050_(0, 0,  1); return true; }
        return false;
    }

    @Override public boolean m_7043_() { return true; }
    @Override public boolean m_6913_() { return false; }

    /**
     * Greedy word wrap: words are added while the measured line fits maxW. A single word wider
     * than maxW still goes on its own line unbroken, because a break needs a non-empty current
     * line. Empty text yields one empty line.
     */
    private List<String> wrap(Font f, String text, int maxW) {
        List<String> out = new ArrayList<>();
        if (text.isEmpty()) { out.add(""); return out; }
        String[] words = text.split(" ");
        StringBuilder cur = new StringBuilder();
        for (String w : words) {
            String test = cur.isEmpty() ? w : cur + " " + w;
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
