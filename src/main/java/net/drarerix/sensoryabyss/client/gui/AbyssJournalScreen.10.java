package net.drarerix.sensoryabyss.client.gui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import net.drarerix.sensoryabyss.client.JournalBookmarks;
import net.drarerix.sensoryabyss.client.TextScaleConfig;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class AbyssJournalScreen extends HubReturnScreen {

    // ── Book dimensions ───────────────────────────────────────────
    private int BOOK_W = 240;
    private int BOOK_H = 220;

    // ── Side panel ────────────────────────────────────────────────
    private int PANEL_W = 76;

    // ── State ─────────────────────────────────────────────────────

    private boolean readingOpen  = false;
    private int     chapter      = 0;
    private Category currentCategory = null;

    private enum Category {
        GETTING_STARTED("Getting Started"),
        ITEMS_AND_USES("Items & Uses"),
        SYSTEMS("Systems"),
        RITUALS("Rituals"),
        FAST_TRAVEL("Fast Travel"),
        USER_INTERFACE("User Interface"),
        LORE("Lore"),
        CREDITS("Credits");

        final String displayName;

        Category(String d) { displayName = d; }
    }

    private final List<Entry> compendiumEntries = new ArrayList<>();
    private boolean readingCompendium = false;
    private String activeCompendiumTitle = "Ritual Arcana";

    // ── Formatting state ──────────────────────────────────────────
    private boolean fmtBold   = false;
    private boolean fmtItalic = false;
    private int     fmtColor  = 0xFFFFFFFF;
    private float   textScale = 1f;

    // ── Color picker ──────────────────────────────────────────────
    // HSB wheel  (hue = x axis, saturation = y axis, brightness = separate bar)
    private float wheelHue = 0f, wheelSat = 1f, wheelBri = 1f;
    private boolean draggingWheel = false;
    private boolean draggingBri   = false;
    private int WHEEL_SIZE  = 56;
    private int BRI_BAR_W   = 10;
    private int SWATCH_W    = 16;

    // ── Layout ───────────────────────────────────────────────────
    private int panelX, panelY, bookX, bookY;
    // Left page
    private int lpX, lpY, lpW, lpH;

    private int  navScrollPx = 0;

    // ── Navigation hit regions ───────────────────────────────────
    private final List<LeftHit> leftHits = new ArrayList<>();

    private enum LeftKind { CATEGORY_PICK, ENTRY_OPEN, ENTRY_HUB, COMPENDIUM_OPEN, BACK }

    private record LeftHit(int x, int y, int w, int h,
                           LeftKind kind, int index, String label) {
        boolean contains(double mx, double my) {
            // The range is half-open: the right and bottom edges belong to the next region.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    private final List<Entry> visible = new ArrayList<>();

    private void drawCompendiumTiles(GuiGraphics g, int mx, int my) {
        List<Integer> idx = new ArrayList<>();
        // Every compendium entry is listed, in stored order.
        for (int i = 0; i < compendiumEntries.size(); i++) idx.add(i);
        drawMediumTileList(g, mx, my, activeCompendiumTitle, idx, true);
    }

    /** Shared medium-tile grid for both chapter entries and the compendium. */
    private void drawMediumTileList(GuiGraphics g, int mx, int my, String title,
                                    List<Integer> indices, boolean compendium) {
        Font f = Minecraft.m_91087_().f_91062_;
        int top = drawLeftHeader(g, title);
        int bottom = lpY + lpH;

        int backH = 13;
        boolean backHov = mx >= lpX + 3 && mx < lpX + lpW - 3 && my >= top && my < top + backH;
        g.m_280509_(lpX + 3, top, lpX + lpW - 3, top + backH, backHov ? 0xFF2C2C2C : 0xFF1F1F1F);
        g.m_280056_(f, "‹ Back", lpX + 7, top + 3, backHov ? 0xFFCFCFCF : 0xFFA0A0A0, false);
        leftHits.add(new LeftHit(lpX + 3, top, lpW - 6, backH, LeftKind.BACK, 0, null));

        int gridTop = top + backH + 4;
        int gap     = 4;
        // There are always at least two columns. With lpW 126, (126-6)/110 = 1 is raised to 2 and
        // tileW = (120-4)/2 = 58.
        int cols    = Math.max(2, (lpW - 6) / 110);
        int tileW   = (lpW - 6 - gap * (cols - 1)) / cols;
        int tileH   = 30;
        int strideX = tileW + gap, strideY = tileH + gap;
        // Ceiling division: 5 entries in 2 columns gives 3 rows.
        int rows    = (indices.size() + cols - 1) / cols;
        int totalH  = rows * strideY;
        // The scroll offset is clamped before the empty check, so an empty list also brings it
        // back to 0.
        int maxScroll = Math.max(0, totalH - (bottom - gridTop));
        navScrollPx = Math.max(0, Math.min(navScrollPx, maxScroll));

        if (indices.isEmpty()) {
            String empty = currentCategory == Category.LORE ? "No lore found yet." : "Nothing unlocked.";
            g.m_280056_(f, empty, lpX + 4, gridTop + 4, 0xFF77716A, false);
            return;
        }

        // This call and the one after the loop enclose only the tile drawing. The empty-list
        // return comes before it, so the pair is never left half done.
        g.m_280588_(lpX, gridTop, lpX + lpW, bottom);
        for (int n = 0; n < indices.size(); n++) {
            int r = n / cols, c = n % cols;
            int tx = lpX + 3 + c * strideX;
            int ty = gridTop - navScrollPx + r * strideY;
            // Tiles wholly above or below the visible grid are skipped. Partly visible ones are
            // still drawn and still get a hit region.
            if (ty + tileH < gridTop || ty > bottom) continue;
            String fullTitle = compendium ? compendiumEntries.get(indices.get(n)).title() : visible.get(indices.get(n)).title();
            String disp = fullTitle;
            if (compendium) {
                // Compendium titles show only the text after the first ": ". The full title is
                // still passed to the hit region.
                int ci = disp.indexOf(": "); if (ci >= 0) disp = disp.substring(ci + 2);
            }
            boolean hub = !compendium && isHubEntry(fullTitle);
            // Hover uses the part of the tile inside the grid, so the hidden part of a partly
            // scrolled tile does not react.
            boolean hov = mx >= tx && mx < tx + tileW && my >= Math.max(ty, gridTop) && my < Math.min(ty + tileH, bottom);
            // The open highlight applies only to a chapter entry being read, never while the
            // compendium is shown.
            boolean open = readingOpen && !compendium && !readingCompendium && chapter == indices.get(n);
            RitualChrome.drawCarvedTile(g, tx, ty, tileW, tileH, 0xFF8E1C14, hov, open);
            drawTileLabel(g, f, disp, tx + 4, ty + 3, tileW - 8, tileH - 6, (hov || open) ? 0xFFD6D0C4 : 0xFFAEA89D);
            if (hub) g.m_280056_(f, "▸", tx + tileW - 9, ty + tileH - 11, 0xFFA8362A, false);
            // Hub entries get their own hit kind and the ▸ marker drawn above.
            LeftKind kind = compendium ? LeftKind.COMPENDIUM_OPEN : (hub ? LeftKind.ENTRY_HUB : LeftKind.ENTRY_OPEN);
            leftHits.add(new LeftHit(tx, ty, tileW, tileH, kind, indices.get(n), fullTitle));
        }
        g.m_280618_();
        drawLeftScrollbar(g, gridTop, bottom, totalH, navScrollPx);
    }

    /** Wrap a tile label into the tile's inner area, ellipsising overflow. */
    private void drawTileLabel(GuiGraphics g, Font f, String text, int x, int y, int w, int h, int color) {
        List<String> lines = wrap(f, text, w);
        // Lines are 9 px high. A tile of height 30 has 24 px inside, which allows 2 lines. At
        // least one line is always kept.
        int maxLines = Math.max(1, h / 9);
        if (lines.size() > maxLines) {
            lines = new ArrayList<>(lines.subList(0, maxLines));
            String last = lines.get(maxLines - 1);
            while (f.m_92895_(last + "…") > w && last.length() > 1) last = last.substring(0, last.length() - 1);
            lines.set(maxLines - 1, last + "…");
        }
        int blockH = lines.size() * 9;
        // The text block is centred vertically, and never starts above y when it is taller than h.
        int ty = y + Math.max(0, (h - blockH) / 2);
        for (String ln : lines) {
            g.m_280056_(f, ln, x + (w - f.m_92895_(ln)) / 2, ty, color, false);
            ty += 9;
        }
    }

    // ── Welcome page ──────────────────────────────────────────────
    private void drawWelcome(GuiGraphics g) {
        Font f = Minecraft.m_91087_().f_91062_;
        String title = "The Abyss Journal";
        g.m_280056_(f, title, bookX + (BOOK_W - f.m_92895_(title)) / 2, bookY + 12, 0xFFD6D0C4, false);
        RitualChrome.drawBoneDivider(g, bookX + 20, bookY + 26, BOOK_W - 40, HubTheme.alpha(0xFF6E6868, 96));

        // For a 240×220 book, the radius is 220/5 = 44.
        int r = Math.min(BOOK_W, BOOK_H) / 5;
        int cx = bookX + BOOK_W / 2, cy = bookY + BOOK_H / 2 - 8;
        RitualChrome.drawRitualCircle(g, cx, cy, r, 0xFF6E6868, true);

        String[] hint = { "Choose a chapter from the", "index, then an entry to read." };
        int hy = cy + r + 14;
        for (String line : hint) {
            // Lines are centred on the width of the text without the §o prefix.
            g.m_280056_(f, "§o" + line, bookX + (BOOK_W - f.m_92895_(line)) / 2, hy, 0xFF77716A, false);
            hy += 11;
        }
    }

    // ── Side panel ────────────────────────────────────────────────
    private void drawPanel(GuiGraphics g) {
        int px = panelX, py = panelY, pw = PANEL_W, ph = BOOK_H;
        g.m_280509_(px - 2, py - 2, px + pw + 2, py + ph + 2, 0xFF000000);
        g.m_280509_(px, py, px + pw, py + ph, 0xFF131313);
        g.m_280509_(px, py, px + pw, py + 1, 0xFF131313);

        Font f = Minecraft.m_91087_().f_91062_;
        int y = py + 4, btnH = 14;

        // ── Bold / Italic ──────────────────────────────────────
        g.m_280056_(f, "§7Format", px + 4, y, 0xFF6F6F6F, false);
        y += 9;
        // With PANEL_W 76 each button is (76-12)/2 = 32 px wide, with a 4 px gap.
        int btnW = (pw - 12) / 2;
        boolean[] active = {fmtBold, fmtItalic};
        String[] labels  = {"B", "I"};
        for (int i = 0; i < 2; i++) {
            int bx = px + 4 + i * (btnW + 4);
            int bg = active[i] ? 0xFF6E1814 : 0xFF1F1F1F;
            g.m_280509_(bx, y, bx + btnW, y + btnH, bg);
            g.m_280509_(bx, y, bx + btnW, y + 1, 0xFF131313);
            if (active[i])
                g.m_280509_(bx, y + btnH - 1, bx + btnW, y + btnH, 0xFF55FF55);
            int lw = f.m_92895_(labels[i]);
            g.m_280056_(f, labels[i], bx + (btnW - lw) / 2, y + 3,
                    active[i] ? 0xFF55FF55 : 0xFFCFCFCF, false);
        }
        y += btnH + 6;

        // ── Divider ────────────────────────────────────────────
        g.m_280509_(px + 4, y, px + pw - 4, y + 1, 0xFF131313);
        y += 4;

        // ── Color ──────────────────────────────────────────────
        g.m_280056_(f, "§7Color", px + 4, y, 0xFF6F6F6F, false);
        y += 9;

        // HSB wheel + brightness bar
        int wheelX = px + (pw - WHEEL_SIZE - BRI_BAR_W - 4) / 2;
        int wheelY = y;

        // Draw wheel
        for (int wy = 0; wy < WHEEL_SIZE; wy += 2) {
            for (int wx = 0; wx < WHEEL_SIZE; wx += 2) {
                float h2 = (float) wx / WHEEL_SIZE;
                float s2 = 1f - (float) wy / WHEEL_SIZE;
                int rgb = Color.HSBtoRGB(h2, s2, wheelBri);
                g.m_280509_(wheelX + wx, wheelY + wy, wheelX + wx + 2, wheelY + wy + 2, 0xFF000000 | rgb);
            }
        }
        // Wheel border
        g.m_280509_(wheelX - 1, wheelY - 1, wheelX + WHEEL_SIZE + 1, wheelY, 0xFF131313);
        g.m_280509_(wheelX - 1, wheelY + WHEEL_SIZE, wheelX + WHEEL_SIZE + 1, wheelY + WHEEL_SIZE + 1, 0xFF131313);
        g.m_280509_(wheelX - 1, wheelY, wheelX, wheelY + WHEEL_SIZE, 0xFF131313);
        g.m_280509_(wheelX + WHEEL_SIZE, wheelY, wheelX + WHEEL_SIZE + 1, wheelY + WHEEL_SIZE, 0xFF131313);

        // Wheel cursor
        int chX = wheelX + (int) (wheelHue * (WHEEL_SIZE - 1));
        int chY = wheelY + (int) ((1f - wheelSat) * (WHEEL_SIZE - 1));
        g.m_280509_(chX - 2, chY, chX + 3, chY + 1, 0xFFFFFFFF);
        g.m_280509_(chX, chY - 2, chX + 1, chY + 3, 0xFFFFFFFF);
        g.m_280509_(chX - 3, chY, chX - 2, chY + 1, 0xFF000000);
        g.m_280509_(chX + 3, chY, chX + 4, chY + 1, 0xFF000000);
        g.m_280509_(chX, chY - 3, chX + 1, chY - 2, 0xFF000000);
        g.m_280509_(chX, chY + 3, chX + 1, chY + 4, 0xFF000000);

        // Brightness bar
        int briX = wheelX + WHEEL_SIZE + 4;
        // One 1-px row per brightness step, from 1 at the top to 1/56 at the bottom.
        for (int by = 0; by < WHEEL_SIZE; by++) {
            float bv = 1f - (float) by / WHEEL_SIZE;
            int rgb = Color.HSBtoRGB(wheelHue, wheelSat, bv);
            g.m_280509_(briX, wheelY + by, briX + BRI_BAR_W, wheelY + by + 1, 0xFF000000 | rgb);
        }
        g.m_280509_(briX - 1, wheelY - 1, briX + BRI_BAR_W + 1, wheelY, 0xFF131313);
        g.m_280509_(briX - 1, wheelY + WHEEL_SIZE, briX + BRI_BAR_W + 1, wheelY + WHEEL_SIZE + 1, 0xFF131313);

        // Brightness indicator
        int briIY = wheelY + (int) ((1f - wheelBri) * (WHEEL_SIZE - 1));
        g.m_280509_(briX - 2, briIY, briX, briIY + 1, 0xFFFFFFFF);
        g.m_280509_(briX + BRI_BAR_W, briIY, briX + BRI_BAR_W + 2, briIY + 1, 0xFFFFFFFF);

        y += WHEEL_SIZE + 4;

        // Preview swatch + Set button
        int previewCol = Color.HSBtoRGB(wheelHue, wheelSat, wheelBri) & 0xFFFFFF;
        int swatchW = SWATCH_W;
        g.m_280509_(px + 4, y, px + 4 + swatchW, y + btnH, 0xFF000000 | previewCol);
        g.m_280509_(px + 4, y, px + 4 + swatchW, y + 1, 0x44FFFFFF);

        int setBtnX = px + 4 + swatchW + 3;
        // With PANEL_W 76 and SWATCH_W 16, Set is (76-16-15)/2 = 22 px wide. Off takes whatever is
        // left up to the right margin.
        int setBtnW = (pw - swatchW - 15) / 2;
        boolean applied = (fmtColor == previewCol);
        g.m_280509_(setBtnX, y, setBtnX + setBtnW, y + btnH,
                applied ? 0xFF6E1814 : 0xFF1F1F1F);
        int setLW = f.m_92895_("Set");
        g.m_280056_(f, "Set", setBtnX + Math.max(1, (setBtnW - setLW) / 2), y + 3,
                applied ? 0xFF55FF55 : 0xFFA0A0A0, false);

        // Off button
        int offBtnX = setBtnX + setBtnW + 2;
        int offBtnW = (px + pw - 4) - offBtnX;
        g.m_280509_(offBtnX, y, px + pw - 4, y + btnH, 0xFF1F1F1F);
        int offLW = f.m_92895_("Off");
        g.m_280056_(f, "Off", offBtnX + Math.max(1, (offBtnW - offLW) / 2), y + 3,
                fmtColor == 0xFFFFFFFF ? 0xFF6F6F6F : 0xFFA0A0A0, false);

        y += btnH + 6;

        // ── Divider ────────────────────────────────────────────
        g.m_280509_(px + 4, y, px + pw - 4, y + 1, 0xFF131313);
        y += 4;

        // ── Size ───────────────────────────────────────────────
        g.m_280056_(f, "§7Size", px + 4, y, 0xFF6F6F6F, false);
        // A whole scale shows as "1.0x", and other values as the float prints, e.g. "1.25x".
        String scaleStr = textScale == (int) textScale ? (int) textScale + ".0x" : textScale + "x";
        g.m_280056_(f, scaleStr, px + pw - 4 - f.m_92895_(scaleStr), y, 0xFF55FF55, false);
        y += 9;
        g.m_280509_(px + 4,  y, px + 20,      y + btnH, 0xFF1F1F1F);
        g.m_280056_(f, "-", px + 10, y + 3, 0xFFCFCFCF, false);
        g.m_280509_(px + 23, y, px + pw - 23, y + btnH, 0xFF6E1814);
        g.m_280056_(f, scaleStr, px + (pw - f.m_92895_(scaleStr)) / 2, y + 3, 0xFF55FF55, false);
        g.m_280509_(px + pw - 20, y, px + pw - 4, y + btnH, 0xFF1F1F1F);
        g.m_280056_(f, "+", px + pw - 16, y + 3, 0xFFCFCFCF, false);
        y += btnH + 6;

        // ── Divider ────────────────────────────────────────────
        g.m_280509_(px + 4, y, px + pw - 4, y + 1, 0xFF131313);
        y += 4;

        // ── Reset ──────────────────────────────────────────────
        g.m_280509_(px + 4, y, px + pw - 4, y + btnH, 0xFF1F1F1F);
        g.m_280509_(px + 4, y, px + pw - 4, y + 1, 0xFF131313);
        g.m_280056_(f, "Reset All", px + (pw - f.m_92895_("Reset All")) / 2, y + 3, 0xFFA0A0A0, false);
    }

    private boolean handlePanelClick(double mx, double my) {
        int px = panelX, py = panelY, pw = PANEL_W;
        int btnH = 14;
        int y = py + 4;
        y += 9; // skip "Format" label

        // Bold / Italic
        int btnW = (pw - 12) / 2;
        // The first region that matches wins and returns at once, so regions are tested in
        // top-to-bottom layout order.
        for (int i = 0; i < 2; i++) {
            int bx = px + 4 + i * (btnW + 4);
            if (mx >= bx && mx <= bx + btnW && my >= y && my <= y + btnH) {
                if (i == 0) fmtBold = !fmtBold; else fmtItalic = !fmtItalic;
                return true;
            }
        }
        // Hit areas are recomputed here from the same constants and step sizes drawPanel lays out,
        // with no shared record of positions. Any change to a size or spacing there has to be made
        // here as well.
        y += btnH + 6; y += 5; // divider
        y += 9; // "Color" label

        // Wheel click
        int wheelX = px + (pw - WHEEL_SIZE - BRI_BAR_W - 4) / 2;
        int wheelY = y;
        if (mx >= wheelX && mx <= wheelX + WHEEL_SIZE &&
            my >= wheelY && my <= wheelY + WHEEL_SIZE) {
            // Hue comes from x and saturation from y, inverted so the top row is full saturation.
            // With WHEEL_SIZE 56, a click 14 px right and 42 px down gives hue 0.25 and sat 0.25.
            wheelHue = (float)(mx - wheelX) / WHEEL_SIZE;
            wheelSat = 1f - (float)(my - wheelY) / WHEEL_SIZE;
            // The bounds test is inclusive, so a click on the far edge gives exactly 1, and the
            // clamp keeps both values in 0..1.
            wheelHue = Math.max(0,Math.min(1,wheelHue));
            wheelSat = Math.max(0,Math.min(1,wheelSat));
            draggingWheel = true; return true;
        }

        // Brightness bar click
        int briX = wheelX + WHEEL_SIZE + 4;
        if (mx >= briX && mx <= briX + BRI_BAR_W &&
            my >= wheelY && my <= wheelY + WHEEL_SIZE) {
            wheelBri = 1f - (float)(my - wheelY) / WHEEL_SIZE;
            wheelBri = Math.max(0,Math.min(1,wheelBri));
            draggingBri = true; return true;
        }

        y += WHEEL_SIZE + 4;

        // Set / Off buttons
        int swatchW = SWATCH_W;
        int setBtnX = px + 4 + swatchW + 3;
        int setBtnW = (pw - swatchW - 15) / 2;
        if (mx >= setBtnX && mx <= setBtnX + setBtnW &&
            my >= y && my <= y + btnH) {
            // Set keeps only the 24 RGB bits, so a colour chosen here never equals the 0xFFFFFFFF
            // "off" value, even pure white (0x00FFFFFF). drawPanel compares against this masked
            // form to light the Set button.
            fmtColor = Color.HSBtoRGB(wheelHue, wheelSat, wheelBri) & 0xFFFFFF;
            return true;
        }
        int offBtnX = setBtnX + setBtnW + 2;
        if (mx >= offBtnX && mx <= (px + pw - 4) &&
            my >= y && my <= y + btnH) {
            // 0xFFFFFFFF is the "no colour" marker. drawPanel greys the Off label while it is set.
            fmtColor = 0xFFFFFFFF; return true;
        }
        y += btnH + 6; y += 5; // divider
        y += 9; // "Size" label
        // The shown scale is taken from what stepJournal returns, not stepped locally.
        if (mx >= px + 4  && mx <= px + 20      && my >= y && my <= y + btnH) { textScale = TextScaleConfig.stepJournal(-1); return true; }
        if (mx >= px + pw - 20 && mx <= px + pw - 4 && my >= y && my <= y + btnH) { textScale = TextScaleConfig.stepJournal(+1); return true; }
        y += btnH + 6; y += 5; // divider

        // Reset
        if (mx >= px + 4 && mx <= px + pw - 4 && my >= y && my <= y + btnH) {
            fmtBold = false; fmtItalic = false; fmtColor = 0xFFFFFFFF;
            // Reset also stores the 1.0 scale, so it lasts beyond this screen.
            textScale = 1f; TextScaleConfig.setJournalScale(1f); return true;
        }
        return false;
    }

    // ── Helpers ───────────────────────────────────────────────────
    private List<Integer> bookmarkIndices() {
        // Returns positions in visible, not titles, so the result can go straight to the tile list
        // as indices.
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < visible.size(); i++)
            if (JournalBookmarks.isBookmarked(visible.get(i).title()))
                out.add(i);
        return out;
    }

}
