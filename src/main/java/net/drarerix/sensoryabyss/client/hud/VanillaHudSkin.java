package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Drawing primitives for the Vanilla HUD skin: text helpers, panels and slots,
 * tinted fill bars from {@code bars.png}, and the survival icons, XP bar and
 * hotbar frame blitted from the vanilla {@code icons.png} / {@code widgets.png}
 * atlases.
 *
 * <p>Icon atlas coordinates used (9×9 glyphs on a 256×256 sheet):
 * <table>
 *   <tr><th>Hp</th>    <td>container u 16 / full u 52 / half u 61 — v 0</td></tr>
 *   <tr><th>Armor</th> <td>full u 34 / half u 25 / empty u 16 — v 9</td></tr>
 *   <tr><th>Hunger</th><td>container u 16 / full u 52 / half u 61 — v 27</td></tr>
 *   <tr><th>Air</th>   <td>bubble u 16 — v 18</td></tr>
 * </table>
 * The experience strip: empty track at (0,64), fill (0,69), 182×5.
 * The hotbar is {@code widgets.png} 0,0 (182×22); the selected slot is the
 * 24×24 box at 0,22, drawn one pixel up and left of its slot.
 */
@OnlyIn(Dist.CLIENT)
public final class VanillaHudSkin {

    private VanillaHudSkin() {}

    // ── Icon sheets ─────────────────────────────────────────────────────────
    public static final ResourceLocation ICONS      = new ResourceLocation("textures/gui/icons.png");
    public static final ResourceLocation WIDGETS    = new ResourceLocation("textures/gui/widgets.png");
    public static final ResourceLocation BARS      = new ResourceLocation("textures/gui/bars.png");
    /** Row of the white fill strip on the {@link #BARS} atlas that the bar primitives tint. */
    private static final int BOSS_FG_V = 65;

    // ── Colour palette (ARGB) ───────────────────────────────────────────────
    public static final int SLOT_BG     = 0xFF8B8B8B; // slot face
    public static final int SLOT_DARK   = 0xFF373737; // 1px top+left bevel
    public static final int SLOT_LIGHT  = 0xFFFFFFFF; // 1px bottom+right bevel
    public static final int TRACK_BG    = 0xFF555555;
    public static final int BORDER      = 0xFF000000; // 1px outline / bar border
    public static final int PANEL       = 0x90000000; // translucent panel fill
    public static final int WHITE       = 0xFFFFFFFF;
    public static final int GRAY        = 0xFFAAAAAA;
    public static final int DARK_GRAY   = 0xFF555555;

    // MC named-colour subset for formatting callers.
    public static final int RED         = 0xFFFF5555;
    public static final int DARK_RED    = 0xFFAA0000;
    public static final int GREEN       = 0xFF55FF55;
    public static final int GOLD        = 0xFFFFAA00;
    public static final int YELLOW      = 0xFFFFFF55;
    public static final int AQUA        = 0xFF55FFFF;
    public static final int BLUE        = 0xFF5555FF;
    public static final int LIGHT_PURPLE = 0xFFFF55FF;
    public static final int DARK_PURPLE = 0xFFAA00AA;

    // ── Text ────────────────────────────────────────────────────────────────
    public static void text(GuiGraphics g, Font font, String s, int x, int y, int color) {
        g.m_280056_(font, s, x, y, color, true);
    }
    public static void textCentered(GuiGraphics g, Font font, String s, int cx, int y, int color) {
        // Integer halving rounds the offset down, so a 31px-wide string centred on cx 100 starts
        // at x 85.
        g.m_280056_(font, s, cx - font.m_92895_(s) / 2, y, color, true);
    }
    public static void textRight(GuiGraphics g, Font font, String s, int rightX, int y, int color) {
        g.m_280056_(font, s, rightX - font.m_92895_(s), y, color, true);
    }

    /** Cuts characters off the end and appends an ellipsis until the text fits {@code maxW}. */
    public static String fit(Font font, String s, int maxW) {
        if (font.m_92895_(s) <= maxW) return s;
        while (s.length() > 1 && font.m_92895_(s + "…") > maxW) s = s.substring(0, s.length() - 1);
        return s + "…";
    }

    // ── Panels, outlines, buttons ───────────────────────────────────────────
    /** Translucent fill + crisp 1px black outline. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) return;
        g.m_280509_(x, y, x + w, y + h, PANEL);
        outline(g, x, y, w, h, BORDER);
    }
    public static void outline(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Each edge lies inside the w×h box, and each corner pixel is covered by two edges.
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * The recessed button: flat fill, a dark 1px top+left bevel and a
     * white 1px bottom+right bevel, with no outer rim.
     */
    public static void recessedSlot(GuiGraphics g, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) return;
        g.m_280509_(x, y, x + w, y + h, SLOT_BG);
        g.m_280509_(x, y, x + w, y + 1, SLOT_DARK);
        g.m_280509_(x, y, x + 1, y + h, SLOT_DARK);
        // The light edges are drawn last, so the top-right and bottom-left corner pixels end up
        // white, not dark.
        g.m_280509_(x, y + h - 1, x + w, y + h, SLOT_LIGHT);
        g.m_280509_(x + w - 1, y, x + w, y + h, SLOT_LIGHT);
    }

    // ── Fill bars from the bars.png atlas ───────────────────────────────────
    // The strip is bars.png's white fill row at v=65, tinted per accent and
    // revealed by scaling its source width to the fill fraction.

    /** The raw fill strip: tinted bars.png row from the left, revealed by {@code frac}. */
    public static void barFill(GuiGraphics g, int x, int y, int w, int h, float frac, int fillColor) {
        if (w <= 0 || h <= 0) return;
        frac = Mth.m_14036_(frac, 0f, 1f);
        // The drawn width and the source width scale by the same fraction. With w 100 and frac
        // 0.4, 40px are drawn from the leftmost 73px of the 182px strip.
        int fw = Math.round(w * frac);
        // Returning before tint leaves the shader colour untouched when nothing is drawn. barFill
        // draws no track, so frac 0 draws nothing at all.
        if (fw <= 0) return;
        // The floor of 1 keeps the source region non-empty when a tiny fraction still rounds fw up
        // to 1, e.g. w 200 and frac 0.003.
        int srcW = Math.max(1, Math.round(182 * frac));
        tint(fillColor);
        // The 5px-tall source row is stretched to the bar's height h.
        g.m_280411_(BARS, x, y, fw, h, 0f, BOSS_FG_V, srcW, 5, 256, 256);
        // Shader colour is global render state, so it is reset here to stop the tint leaking into
        // later draws.
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    /**
     * Status bar: a 1px black border around a near-black track, filled
     * left→right with the tinted bars.png strip.
     */
    public static void bar(GuiGraphics g, int x, int y, int w, int h, float frac, int fillColor) {
        if (w <= 0 || h <= 0) return;
        frac = Mth.m_14036_(frac, 0f, 1f);
        // The border sits outside the box, so the bar covers (w+2)×(h+2) starting at x-1, y-1.
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, BORDER);
        g.m_280509_(x, y, x + w, y + h, 0xFF0E0E0E);
        int fw = Math.round(w * frac);
        if (fw <= 0) return;
        int srcW = Math.max(1, Math.round(182 * frac));
        tint(fillColor);
        g.m_280411_(BARS, x, y, fw, h, 0f, BOSS_FG_V, srcW, 5, 256, 256);
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }
    /** Like {@link #bar}, but the fill is anchored to the right edge. */
    public static void barFromRight(GuiGraphics g, int x, int y, int w, int h, float frac, int fillColor) {
        if (w <= 0 || h <= 0) return;
        frac = Mth.m_14036_(frac, 0f, 1f);
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, BORDER);
        g.m_280509_(x, y, x + w, y + h, 0xFF0E0E0E);
        int fw = Math.round(w * frac);
        if (fw <= 0) return;
        int srcW = Math.max(1, Math.round(182 * frac));
        // With w 100 and fw 40 the fill starts at x+60. The source is still the left end of the
        // strip.
        int drawX = x + w - fw; // anchor to the RIGHT, still growing to the left
        tint(fillColor);
        g.m_280411_(BARS, drawX, y, fw, h, 0f, (float) BOSS_FG_V, srcW, 5, 256, 256);
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }
    /**
     * The same bar rendered VERTICALLY: the horizontal fill strip is rotated 90°
     * CCW so its width becomes the bar's height, anchored at the bottom (y+h) and
     * filling UPWARD.
     */
    public static void vbar(GuiGraphics g, int x, int y, int w, int h, float frac, int fillColor) {
        if (w <= 0 || h <= 0) return;
        frac = Mth.m_14036_(frac, 0f, 1f);
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, BORDER);
        g.m_280509_(x, y, x + w, y + h, 0xFF0E0E0E);
        // The fill length comes from h, not w, because the strip runs along the bar's height.
        int fillLen = Math.round(h * frac); // vertical length, drawn upward from the bottom
        if (fillLen <= 0) return;
        int srcW = Math.max(1, Math.round(182 * frac));
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // Translate to the bottom-left and rotate CCW so +x (fill growth) maps to -y (up).
        pose.m_252880_(x, y + h, 0);
        pose.m_252781_(Axis.f_252403_.m_252977_(-90f));
        tint(fillColor);
        // In the rotated frame the blit's width runs up the screen and its height w spans the
        // bar's width. It covers x..x+w across and y+h-fillLen..y+h down.
        g.m_280411_(BARS, 0, 0, fillLen, w, 0f, (float) BOSS_FG_V, srcW, 5, 256, 256);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // Every path that reaches the push also reaches this pop, because the early returns happen
        // before the push.
        pose.m_85849_();
    }
    /** Colour the white fill strip with the RGB part of a colour (alpha ignored). */
    private static void tint(int rgb) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Shader colour multiplies the texture, so the white strip takes on the given RGB. Alpha
        // is fixed at 1, so the colour's own alpha byte never applies.
        RenderSystem.setShaderColor(((rgb >> 16) & 0xFF) / 255f,
                ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f, 1f);
    }

    /** Bar with optional texts one line above it: the label in grey at the left edge,
     *  the readout in white right-aligned to the right edge. */
    public static void labeledBar(GuiGraphics g, Font font, int x, int y, int w, int h,
            float frac, int fillColor, String left, String right) {
        // Both texts sit one line above y, so callers need lineHeight of free space above the bar.
        if (left != null)  text(g, font, left, x, y - font.f_92710_, GRAY);
        if (right != null) textRight(g, font, right, x + w, y - font.f_92710_, WHITE);
        bar(g, x, y, w, h, frac, fillColor);
    }

    // ── Survival icons from the vanilla atlas ───────────────────────────────
    public static void drawHearts(GuiGraphics g, int x, int y, float health, float maxHealth) {
        prep();
        // One heart per 2 HP of max health, 1..10 hearts.
        int hearts = Mth.m_14045_(Mth.m_14165_(maxHealth / 2.0), 1, 10);
        // Health is compared as an integer. Heart i is full from 2i+2 and half at 2i+1, so with 10
        // hearts, 7 HP gives three full, one half and six empty containers.
        int hp = Mth.m_14167_(health);
        for (int i = 0; i < hearts; i++) {
            // Icons are 9px wide on an 8px step, so neighbours overlap by one pixel and ten icons
            // span 81px.
            int hx = x + i * 8;
            g.m_280163_(ICONS, hx, y, 16, 0, 9, 9, 256, 256); // container
            if (hp >= i * 2 + 2)      g.m_280163_(ICONS, hx, y, 52, 0, 9, 9, 256, 256);
            else if (hp >= i * 2 + 1) g.m_280163_(ICONS, hx, y, 61, 0, 9, 9, 256, 256);
        }
    }
    public static void drawHunger(GuiGraphics g, int x, int y, int food) {
        prep();
        for (int i = 0; i < 10; i++) {
            int hx = x + i * 8;
            g.m_280163_(ICONS, hx, y, 16, 27, 9, 9, 256, 256);      // empty shank (outline)
            // A food value of 20 or more fills all ten shanks, and the row fills from the left.
            if (food >= i * 2 + 2)      g.m_280163_(ICONS, hx, y, 52, 27, 9, 9, 256, 256);
            else if (food >= i * 2 + 1) g.m_280163_(ICONS, hx, y, 61, 27, 9, 9, 256, 256);
        }
    }
    /** Armor row: always 10 slots, each full, half or empty outline. */
    public static void drawArmor(GuiGraphics g, int x, int y, int armor) {
        prep();
        for (int i = 0; i < 10; i++) {
            int hx = x + i * 8;
            // Armor has no separate container: each slot draws exactly one of the three icons.
            if      (armor >= i * 2 + 2) g.m_280163_(ICONS, hx, y, 34, 9, 9, 9, 256, 256); // full
            else if (armor >= i * 2 + 1) g.m_280163_(ICONS, hx, y, 25, 9, 9, 9, 256, 256); // half
            else                         g.m_280163_(ICONS, hx, y, 16, 9, 9, 9, 256, 256); // empty outline
        }
    }
    /** Air bubbles: {@code count} (0..10) bubbles from u=16, v=18. */
    public static void drawAir(GuiGraphics g, int x, int y, int count) {
        prep();
        // Negative counts draw nothing, and counts above 10 stop at ten bubbles.
        count = Mth.m_14045_(count, 0, 10);
        for (int i = 0; i < count; i++) {
            int bx = x + i * 8;
            g.m_280163_(ICONS, bx, y, 16, 18, 9, 9, 256, 256);
        }
    }
    /** The experience progress bar (empty track + fill), {@code progress}
     *  0..1 — a uniform 182×5, fill revealed left→right. */
    public static void drawXpBar(GuiGraphics g, int x, int y, float progress) {
        prep();
        g.m_280163_(ICONS, x, y, 0, 64, 182, 5, 256, 256);
        // Scaling by 183 and capping at 182 means progress 1 gives the full 182px and 0.5 gives
        // 91px. The cast truncates.
        int filled = Math.min(182, (int)(Mth.m_14036_(progress, 0f, 1f) * 183f));
        if (filled > 0) g.m_280163_(ICONS, x, y, 0, 69, filled, 5, 256, 256);
    }
    /** Vanilla hotbar ({@code widgets.png} 0,0, 182×22) plus the 24×24 selection
     *  box over slot {@code selected} (0..8), offset one pixel up and left. */
    public static void drawHotbarFrame(GuiGraphics g, int x, int y, int selected) {
        prep();
        g.m_280163_(WIDGETS, x, y, 0, 0, 182, 22, 256, 256);
        // Slots are 20px apart. Any selected value outside 0..8 draws the bare hotbar with no box.
        if (selected >= 0 && selected < 9)
            g.m_280163_(WIDGETS, x - 1 + selected * 20, y - 1, 0, 22, 24, 24, 256, 256);
    }

    private static void prep() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Resets any tint left by earlier draws so the atlas icons appear in their own colours.
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    // ── Colour utilities ────────────────────────────────────────────────────

    /** Brighten an ARGB colour by {@code amount} per channel, clamped to 255,
     *  keeping alpha. */
    public static int lighten(int argb, int amount) {
        // The unsigned shift reads the alpha byte, which is passed through unchanged.
        int a = (argb >>> 24) & 0xFF;
        int r = Math.min(255, ((argb >> 16) & 0xFF) + amount);
        int gg = Math.min(255, ((argb >> 8) & 0xFF) + amount);
        int b = Math.min(255, (argb & 0xFF) + amount);
        // lighten(0xFF8B8B8B, 0x30) gives 0xFFBBBBBB. A channel already at 0xF0 would stop at
        // 0xFF.
        return (a << 24) | (r << 16) | (gg << 8) | b;
    }

    /** Pick the health colour by fraction: green → gold → red as it drops. */
    public static int healthColor(float frac) {
        // Boundaries belong to the higher band: exactly 0.5 is green and exactly 0.25 is gold. A
        // NaN fraction fails both tests and gives red.
        if (frac >= 0.5f)  return GREEN;
        if (frac >= 0.25f) return GOLD;
        return RED;
    }
}
