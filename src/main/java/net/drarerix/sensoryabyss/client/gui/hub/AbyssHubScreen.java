/*
 * Draws a full-screen open-book hub on the client, with a decorative left column and spine, and a
 * right page that shows either a grid of panel tiles (with the selected panel's description, name
 * and open button) or one panel hosted inline. The layout method sizes the book and builds panels
 * from the HubPanelRegistry factories. It then keeps only those whose isVisible passes for the
 * local player, and restores the selection from the static pinnedPanelId, which outlives each
 * screen instance. Each tick re-filters visibility, which can drop the selection or close the
 * inline panel. Rendering records the tile, back-bar and open-button rects that click handling
 * then hit-tests, so clicks act on the last drawn frame.
 */
package net.drarerix.sensoryabyss.client.gui.hub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.client.gui.GuiUtils;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.client.hud.chrome.BakedPlate;
import net.drarerix.sensoryabyss.client.hud.chrome.Ink;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class AbyssHubScreen extends Screen {

    // --- Layout fractions (w/h = 2:1, so page = uniform scale) ---
    private static final float PAGE_X = 0.250f, PAGE_W = 0.700f;
    private static final float PAGE_Y = 0.270f, PAGE_H = 0.545f;   // 0.270→0.815
    private static final float HDR_TOP = 0.075f, HDR_BOT = 0.165f; // dedication band
    private static final float NAME_Y = 0.212f;
    /**
     * Top of the open button as a fraction of book height; the grid stops 6 px above this or above
     * the page bottom, whichever is higher.
     */
    private static final float OPEN_Y = 0.840f;

    // Ink ramp for text on the page (ARGB).
    private static final int INK_PAGE = 0xffa0a0a0;        // wavering ash — general text
    private static final int INK_PAGE_STRONG = 0xffcfcfcf; // focused name / hover
    private static final int INK_PAGE_SOFT = 0xff6f6f6f;   // hints / disabled

    // Number of columns in the highlight grid.
    private static final int GRID_COLS = 4;

    private static final int PLATE_PAD = 6;
    private BakedPlate framePlate;
    private BakedPlate plaquePlate;
    private static final Map<String, BakedPlate> TILE_CACHE = new HashMap<>();
    private static final int TILE_CACHE_CAP = 160;

    /**
     * Book rectangle in screen pixels, recomputed on every layout pass.
     */
    private int hubX, hubY, hubW, hubH;
    /**
     * Right-page area derived from the book rect by the PAGE_ fractions, also readable through the
     * public accessors at the end.
     */
    private int contentX, contentY, contentW, contentH;

    /**
     * Panels from the latest layout pass; visiblePanels is their ordered subset passing isVisible
     * and sets both grid order and the fallback selection.
     */
    private final List<HubPanel> allPanels = new ArrayList<>();
    private final List<HubPanel> visiblePanels = new ArrayList<>();
    private HubPanel selectedPanel;
    /**
     * Static, so the selected panel's class name carries over to later screens; select only
     * overwrites it for non-null targets.
     */
    private static String pinnedPanelId;

    // Inline panel currently opened (drawn inside the right page).
    private HubPanel openedPanel;
    /**
     * Back-bar rect, written by renderBackButton each inline frame and read by the click handler;
     * it stays zero until the first inline frame is drawn.
     */
    private int backX, backY, backW, backH;

    // Highlight-grid scroll state (rows) + computed tile rects for hit-testing.
    private int gridScrollRow = 0;
    // A row the next grid layout scrolls into view, or -1; only the layout knows how many rows show.
    private int revealRow = -1;
    /**
     * Rebuilt on each right-page render and holding only tiles drawn that frame, with heights cut
     * to the viewport, so hit tests match what is on screen.
     */
    private final List<GridRect> gridRects = new ArrayList<>();

    /** A laid-out highlight tile. */
    private record GridRect(int x, int y, int w, int h, HubPanel panel) {
        /**
         * Half-open bounds, so a point on the right or bottom edge belongs to the neighbouring
         * tile, not this one.
         */
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    // cached "open this page" button rect
    private int openX, openY, openW, openH;

    /** Ink that offsets every fill by (dx, dy). */
    private static Ink shifted(Ink base, int dx, int dy) {
        // Example: shifted(base, 2, 1) turns fill(0, 0, 10, 10, c) into base.fill(2, 1, 12, 11,
        // c).
        return (x0, y0, x1, y1, c) -> base.fill(x0 + dx, y0 + dy, x1 + dx, y1 + dy, c);
    }

    public AbyssHubScreen() {
        super(Component.m_237113_("Abyss"));
    }

    public static void open() {
        // Builds a fresh hub and passes it to the client; selection returns through the static
        // pin, not through any state on the old instance.
        Minecraft.m_91087_().m_91152_(new AbyssHubScreen());
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Fixed 2:1 open-book (width = 2×height), fit to screen.
        hubW = clamp((int) (f_96543_ * 0.80f), 520, 900);
        hubH = hubW / 2;
        if (hubH > f_96544_ * 0.92f) {
            hubH = (int) (f_96544_ * 0.92f);
            hubW = hubH * 2;
        }
        hubX = (f_96543_ - hubW) / 2;
        hubY = (f_96544_ - hubH) / 2;

        // Example: a 736x368 book puts content at hubX+184, hubY+99, sized 515x201.
        contentX = hubX + Math.round(hubW * PAGE_X);
        contentY = hubY + Math.round(hubH * PAGE_Y);
        contentW = Math.round(hubW * PAGE_W);
        contentH = Math.round(hubH * PAGE_H);

        // Panels are recreated on every layout pass, each factory receiving this screen; a factory
        // returning null leaves its panel out.
        allPanels.clear();
        for (HubPanelRegistry.Factory factory : HubPanelRegistry.all()) {
            HubPanel panel = factory.create(this);
            if (panel != null) allPanels.add(panel);
        }
        // The previous pass's instance is not among the new panels; the pin restores it below.
        selectedPanel = null;
        // Runs after the selection is cleared so no stale instance is kept, and before the pin
        // lookup so only visible panels are candidates.
        refreshVisibility();

        // Close button on the top-right of the frame.
        m_142416_(new RitualButton(hubX + hubW - 12 - 10, hubY + 8,
                12, 12, Component.m_237113_("✕"), b -> m_7379_()));

        // Restore the pinned selection.
        HubPanel target = null;
        // Matching is by class name, so the pin finds the new instance of the same panel; if that
        // panel is hidden, the first visible one is used.
        if (pinnedPanelId != null) {
            for (HubPanel p : visiblePanels) {
                if (panelId(p).equals(pinnedPanelId)) { target = p; break; }
            }
        }
        if (target == null && !visiblePanels.isEmpty()) target = visiblePanels.get(0);
        // select also re-pins, so a fallback choice replaces the old pin.
        select(target);
        ensureSelectedVisible();
    }

    /** Rebuild the visible panel list and drop a selection or opened page
     *  that is no longer visible. */
    private void refreshVisibility() {
        // The player may be null here; what happens then is left to each panel's isVisible.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        visiblePanels.clear();
        for (HubPanel panel : allPanels) {
            if (panel.isVisible(player)) visiblePanels.add(panel);
        }
        // Falling back through select also moves the pin to the first visible panel.
        if (selectedPanel != null && !visiblePanels.contains(selectedPanel)) {
            select(visiblePanels.isEmpty() ? null : visiblePanels.get(0));
        }
        if (openedPanel != null && !visiblePanels.contains(openedPanel)) closeInline();
        // Keeps the scroll row within the new row count when panels disappear.
        clampScroll();
    }

    /** Host a page inside the right page (full content area below the back bar). */
    private void openInline(HubPanel p) {
        openedPanel = p;
        // The panel gets the content area minus a 16 px strip at the top, where the 13 px back bar
        // is drawn.
        p.onActivate(contentX, contentY + 16, contentW, contentH - 16);
    }

    private void closeInline() {
        // Deactivation runs before the field is cleared and only when a panel is open, so a second
        // call does nothing.
        if (openedPanel != null) openedPanel.onDeactivate();
        openedPanel = null;
    }

    private void select(HubPanel target) {
        selectedPanel = target;
        // A null target clears the selection but leaves the pin as it was.
        if (target != null) pinnedPanelId = panelId(target);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Visibility is rechecked every tick, so a panel can vanish mid-session; only one panel
        // ticks, the inline one if open, otherwise the selected one.
        refreshVisibility();
        if (openedPanel != null) {
            openedPanel.tick();
        } else if (selectedPanel != null) {
            selectedPanel.tick();
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Theatrical near-black darkening.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xF8020202);

        // The accent follows the open panel, else the selected one, and tints the frame and wax
        // seal.
        int accent = frameAccent();
        RitualChrome.drawGrandFrame(g, hubX, hubY, hubW, hubH, accent);
        renderOrnamentColumn(g, accent);

        // Inline mode skips the right page, so gridRects keeps the last grid frame; the click
        // handler ignores it while a panel is open.
        if (openedPanel != null) {
            openedPanel.render(g, mouseX, mouseY, partialTick);
            renderBackButton(g, mouseX, mouseY);
            super.m_88315_(g, mouseX, mouseY, partialTick);
            return;
        }

        renderRightPage(g, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // full unclipped tooltip for a (possibly truncated) grid title under the cursor
        GridRect hov = gridAt(mouseX, mouseY);
        // The tooltip appears only when the title is wider than the tile width minus 6, the same
        // limit the grid text was fitted to, so it shows exactly for squeezed titles.
        if (hov != null && f_96547_.m_92895_(hov.panel().title().getString()) > hov.w() - 6) {
            g.m_280557_(f_96547_, hov.panel().title(), mouseX, mouseY);
        }
    }

    private int frameAccent() {
        HubPanel ref = openedPanel != null ? openedPanel : selectedPanel;
        // Fallback accent when nothing is selected or open.
        return ref != null ? ref.category().accentColor() : 0xFF8E1C14;
    }

    // ---------------- Overlay ornaments (left page + spine) ----------------

    private void renderOrnamentColumn(GuiGraphics g, int accent) {
        // The column spans 3.5% to 21.5% of book width, left of the spine vine drawn at 22.8%.
        int colX = hubX + Math.round(hubW * 0.035f);
        int colW = Math.round(hubW * 0.18f);
        int colCx = colX + colW / 2;
        int top = hubY + Math.round(hubH * 0.085f);
        int bot = hubY + hubH - Math.round(hubH * 0.075f);

        // Small heraldic title over the runic circle.
        String title = "§o✦ the abyss ✦";
        g.m_280056_(f_96547_, title, colCx - f_96547_.m_92895_(title) / 2, top - 2, INK_PAGE_SOFT, false);

        // Iron chains hanging at each margin.
        int chain = HubTheme.alpha(0xFF6E6868, 0x4E);
        RitualChrome.drawHangingChain(g, colX + 1, top + 10, bot, chain);
        RitualChrome.drawHangingChain(g, colX + colW - 2, top + 10, bot, chain);

        // Runic circle summoned in the margin.
        int r = Math.max(14, Math.min(26, colW / 2 - 10));
        RitualChrome.drawRitualCircle(g, colCx, top + 16 + r, r, 0xFF6E6868, true);

        // Bone shelf + candles.
        int shelfY = hubY + Math.round(hubH * 0.640f);
        RitualChrome.drawBoneDivider(g, colX + 8, shelfY, colW - 16, HubTheme.alpha(0xFF8E8E8E, 0x6E));
        // Candle heights scale with book height, each with its own minimum.
        RitualChrome.drawCandle(g, colCx - colW / 4, shelfY, Math.max(10, hubH / 24), 3L);
        RitualChrome.drawCandle(g, colCx + 2, shelfY, Math.max(14, hubH / 17), 7L);
        RitualChrome.drawCandle(g, colCx + colW / 4 + 3, shelfY, Math.max(8, hubH / 30), 11L);

        // Wax seal stamp at the lower margin.
        RitualChrome.drawWaxSeal(g, colCx, bot - 13, Math.max(8, hubW / 70), 0xFF6E4A22, accent);

        // Thorn-vine guarding the centre spine.
        int divX = hubX + Math.round(hubW * 0.228f);
        RitualChrome.drawThornVine(g, divX, hubY + 14, hubH - 28, true,
                HubTheme.alpha(0xFF6E6868, 0x34), RitualChrome.seed(divX, hubY, 3, hubH));
    }

    // ---------------- Inline-page back bar ----------------

    private void renderBackButton(GuiGraphics g, int mx, int my) {
        // The rect is stored again on each inline frame so a click hits exactly what was drawn.
        backW = 44; backH = 13;
        backX = contentX; backY = contentY;
        boolean hot = mx >= backX && mx < backX + backW && my >= backY && my < backY + backH;
        RitualChrome.drawCarvedTile(g, backX, backY, backW, backH, 0xFF8E1C14, hot, false);
        g.m_280056_(f_96547_, "‹ back", backX + 6, backY + 3, hot ? 0xFFC02818 : INK_PAGE, false);
    }

    // ---------------- Right page (dedication + name + open + grid) ----------------

    private void renderRightPage(GuiGraphics g, int mouseX, int mouseY) {
        // Cleared first, so an earlier frame or a skipped grid leaves no stale hit areas.
        gridRects.clear();
        Font f = f_96547_;
        int x = contentX, y = contentY, w = contentW, h = contentH;
        int accent = frameAccent();

        // Dedication band (faint etched plaque).
        int bandTop = hubY + Math.round(hubH * HDR_TOP);
        int bandBot = hubY + Math.round(hubH * HDR_BOT);
        RitualChrome.drawPlaque(g, x, bandTop - 3, w, (bandBot - bandTop) + 6, accent);
        if (selectedPanel != null) {
            // Newlines become spaces so wrap sees one paragraph; at most two 10 px lines show,
            // centred vertically in the band.
            List<String> lines = wrap(f, selectedPanel.description().replace("\n", " "), w - 16);
            int n = Math.min(2, lines.size());
            // Example: a 368 px book gives a band of 28..61 (33 px); two lines take 20, so text
            // starts 6 px below the band top.
            int ty = bandTop + Math.max(0, ((bandBot - bandTop) - n * 10) / 2);
            for (int i = 0; i < n; i++) {
                String ln = lines.get(i);
                // When the text needs more than two lines, the second line gets an ellipsis and is
                // clipped to fit, marking the cut.
                if (i == 1 && lines.size() > 2) ln = clip(f, ln + "…", w - 16);
                // Centring measures the line without the italic prefix.
                g.m_280056_(f, "§o" + ln, x + (w - f.m_92895_(ln)) / 2, ty, INK_PAGE_STRONG, false);
                ty += 10;
            }
        }

        // Section name (fits its line; only truncates if the page is pathologically narrow).
        int nameY = hubY + Math.round(hubH * NAME_Y);
        if (selectedPanel != null) {
            String nm = "» " + selectedPanel.title().getString() + " «";
            // The divider follows the name width, capped at the same page-width-minus-8 limit the
            // name is fitted to.
            int nmW = Math.min(f.m_92895_(nm), w - 8);
            int nx = x + (w - nmW) / 2;
            GuiUtils.drawFitCenteredString(g, f, nm, x + w / 2, nameY, w - 8, 1.0f, INK_PAGE_STRONG, false);
            RitualChrome.drawBoneDivider(g, nx - 4, nameY + 12, nmW + 8, HubTheme.alpha(0xFF6E6868, 0x66));
        }

        // "Open this page" call-to-action (only for a selected page).
        openW = Math.min(170, w - 24); openH = 16;
        openX = x + (w - openW) / 2;
        openY = hubY + Math.round(hubH * OPEN_Y);
        // Hover counts only when a panel is selected, matching the click rule.
        boolean openHot = mouseX >= openX && mouseX < openX + openW
                && mouseY >= openY && mouseY < openY + openH && selectedPanel != null;
        RitualChrome.drawCarvedTile(g, openX, openY, openW, openH,
                selectedPanel != null ? accent : 0xFF1E1E1E, openHot, false);
        String openLabel = "§oopen this page";
        g.m_280056_(f_96547_, openLabel, openX + (openW - f.m_92895_(openLabel)) / 2, openY + 4,
                selectedPanel == null ? INK_PAGE_SOFT : (openHot ? 0xFFC02818 : INK_PAGE_STRONG), false);

        // Highlight grid fills the remaining content above the open button.
        int gx = x, gy = y + 4, gw = w;
        // Example, with hubY 0: page 99..300, openY 309, so gh = min(300, 309) - 6 - 103 = 191.
        int gh = (Math.min(y + h, openY) - 6) - gy;
        renderGrid(g, mouseX, mouseY, gx, gy, gw, gh);
    }

    /** 4-col grid of panel tiles, scrolled a row at a time, clipped to the page. */
    private void renderGrid(GuiGraphics g, int mouseX, int mouseY, int gx, int gy, int gw, int gh) {
        // Below 20 px or with no panels nothing is drawn and gridRects stays empty, so grid clicks
        // find nothing.
        if (gh < 20 || visiblePanels.isEmpty()) {
            return;
        }
        int gap = 6;
        // Example: gw 515 gives tiles of (515 - 30) / 4 = 121; icon clamp(97, 22, 42) = 42; tile
        // height 62; stride 68.
        int tileW = (gw - gap * (GRID_COLS + 1)) / GRID_COLS;
        int iconSz = clamp(tileW - 24, 22, 42);
        int nameH = 10;
        int tileH = iconSz + nameH + 10;
        int rowStride = tileH + gap;
        // One extra gap lets the last row fit without its trailing gap; example: (191 + 6) / 68 =
        // 2 rows, never fewer than 1.
        int rowsVisible = Math.max(1, (gh + gap) / rowStride);
        // Ceiling division: 9 panels make 3 rows.
        int totalRows = (visiblePanels.size() + GRID_COLS - 1) / GRID_COLS;
        int maxScroll = Math.max(0, totalRows - rowsVisible);
        // A pending reveal raises the scroll just enough to put revealRow on the bottom visible
        // row, then is consumed; with 2 rows visible, revealRow 4 gives at least 3.
        if (revealRow >= 0) { gridScrollRow = Math.max(gridScrollRow, revealRow - rowsVisible + 1); revealRow = -1; }
        // Clamped after the reveal, and to maxScroll rather than the last row, so the view never
        // scrolls past full rows.
        gridScrollRow = clamp(gridScrollRow, 0, maxScroll);

        // Drawing is clipped to the grid viewport so partly scrolled tiles are cut, until the
        // matching call after the loop.
        g.m_280588_(gx, gy, gx + gw, gy + gh);
        Font f = f_96547_;
        for (int i = 0; i < visiblePanels.size(); i++) {
            int r = i / GRID_COLS, c = i % GRID_COLS;
            int tx = gx + gap + c * (tileW + gap);
            int ty = gy + (r - gridScrollRow) * rowStride;
            // Only tiles wholly outside the viewport are skipped; partly visible ones are drawn
            // and clipped.
            if (ty + tileH < gy || ty > gy + gh) continue; // off-scroll

            HubPanel p = visiblePanels.get(i);
            boolean sel = (p == selectedPanel);
            // Hover uses the tile's visible part only, so the hidden part of a cut tile does not
            // react.
            boolean hov = mouseX >= tx && mouseX < tx + tileW
                    && mouseY >= Math.max(ty, gy) && mouseY < Math.min(ty + tileH, gy + gh);
            int tileAccent = p.category().accentColor();
            RitualChrome.drawCarvedTile(g, tx, ty, tileW, tileH, tileAccent, hov, sel);

            // Sigil icon (centred, upper part).
            int ix = tx + (tileW - iconSz) / 2, iy = ty + 4;
            int primary = (!sel && !hov) ? HubTheme.alpha(0xFF8E8E8E, 0xC8) : 0xFFA8A0A0;
            RitualChrome.drawSigil(g, ix, iy, iconSz, sigilFor(p), primary, tileAccent);

            // Title under the icon (fits the tile; full-string tooltip on hover covers overflow).
            String nm = p.title().getString();
            int nameYp = ty + 4 + iconSz + 2;
            GuiUtils.drawFitCenteredString(g, f, nm, tx + tileW / 2, nameYp, tileW - 6, 1.0f,
                    (sel || hov) ? INK_PAGE_STRONG : INK_PAGE, false);

            // The hit rect is cut to the viewport the same way, so clicks outside the grid never
            // select a hidden tile part.
            int hy0 = Math.max(ty, gy), hy1 = Math.min(ty + tileH, gy + gh);
            gridRects.add(new GridRect(tx, hy0, tileW, hy1 - hy0, p));
        }
        g.m_280618_();

        // Faint scroll chevrons when there are hidden rows.
        if (maxScroll > 0) {
            int cxr = gx + gw - 6;
            if (gridScrollRow > 0) {
                g.m_280056_(f, "▲", cxr, gy, INK_PAGE_SOFT, false);
            }
            if (gridScrollRow < maxScroll) {
                g.m_280056_(f, "▼", cxr, gy + gh - 8, INK_PAGE_SOFT, false);
            }
        }
    }

    // ---------------- Input ----------------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Inline order: back bar first, then the panel, then the screen's own widgets such as the
        // close button.
        if (openedPanel != null) {
            if (button == 0 && mouseX >= backX && mouseX < backX + backW
                    && mouseY >= backY && mouseY < backY + backH) {
                closeInline();
                return true;
            }
            if (openedPanel.mouseClicked(mouseX, mouseY, button)) return true;
            return super.m_6375_(mouseX, mouseY, button);
        }

        if (button == 0) {
            // Open the selected page
            if (selectedPanel != null && mouseX >= openX && mouseX < openX + openW
                    && mouseY >= openY && mouseY < openY + openH) {
                // A page either renders inside the content area or opens itself through openPage.
                if (selectedPanel.opensInline()) openInline(selectedPanel);
                else selectedPanel.openPage();
                return true;
            }
            // Select from the highlight grid
            GridRect hit = gridAt(mouseX, mouseY);
            if (hit != null) { select(hit.panel()); return true; }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (openedPanel != null) {
            if (openedPanel.mouseScrolled(mouseX, mouseY, delta)) return true;
            return super.m_6050_(mouseX, mouseY, delta);
        }
        // Scroll the highlight grid when over it (1 row per notch).
        if (mouseX >= contentX && mouseX < contentX + contentW
                && mouseY >= contentY && mouseY < contentY + contentH) {
            // signum turns any delta into one row: positive scrolls up, negative scrolls down,
            // whatever its size.
            gridScrollRow -= (int) Math.signum(delta);
            // This bound allows scrolling up to the last row; the next renderGrid narrows it to
            // maxScroll.
            clampScroll();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Release, drag, key and character input go only to an inline panel first; anything it
        // declines falls through to the default handling.
        if (openedPanel != null && openedPanel.mouseReleased(mouseX, mouseY, button)) return true;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (openedPanel != null && openedPanel.mouseDragged(mx, my, button, dx, dy)) return true;
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (openedPanel != null && openedPanel.keyPressed(keyCode, scanCode, modifiers)) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (openedPanel != null && openedPanel.charTyped(codePoint, modifiers)) return true;
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public void m_7379_() {
        // Any inline panel is deactivated before the screen closes, including via the close
        // button, which calls this method.
        closeInline();
        super.m_7379_();
    }

    // ---------------- Helpers ----------------

    private static int clamp(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }

    private void clampScroll() {
        int totalRows = (visiblePanels.size() + GRID_COLS - 1) / GRID_COLS;
        // Example: 9 panels make 3 rows, so the row is kept within 0..2.
        gridScrollRow = Math.max(0, Math.min(gridScrollRow, Math.max(0, totalRows - 1)));
    }

    /** Scroll so the selected tile is on-screen (called on open). */
    private void ensureSelectedVisible() {
        if (selectedPanel == null) return;
        // A selected panel missing from the visible list leaves scrolling unchanged.
        int idx = visiblePanels.indexOf(selectedPanel);
        if (idx < 0) return;
        int row = idx / GRID_COLS;
        // Lowers the scroll to the selected row here; renderGrid raises it just enough to bring
        // a row below the view in.
        gridScrollRow = clamp(gridScrollRow, 0, row); // bring row into view from the top-ish
        revealRow = row;
    }

    private GridRect gridAt(double mx, double my) {
        // The first match in drawing order wins; tiles do not overlap, so at most one matches.
        for (GridRect r : gridRects) if (r.contains(mx, my)) return r;
        return null;
    }

    private List<String> wrap(Font f, String text, int maxW) {
        List<String> out = new ArrayList<>();
        // Null or empty text yields one empty line, so callers always get at least one entry.
        if (text == null || text.isEmpty()) { out.add(""); return out; }
        StringBuilder cur = new StringBuilder();
        for (String word : text.split(" ")) {
            String test = cur.isEmpty() ? word : cur + " " + word;
            // A word too wide on its own still gets its own line unbroken, since a break needs a
            // non-empty current line.
            if (f.m_92895_(test) > maxW && cur.length() > 0) {
                out.add(cur.toString());
                cur = new StringBuilder(word);
            } else {
                cur = new StringBuilder(test);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    private static String clip(Font f, String s, int maxW) {
        if (f.m_92895_(s) <= maxW) return s;
        String e = "…";
        while (s.length() > 1 && f.m_92895_(s + e) > maxW) s = s.substring(0, s.length() - 1);
        return s + e;
    }

    /** Per-page emblem for the highlight grid (keyed by panel class). */
    private static RitualChrome.Sigil sigilFor(HubPanel p) {
        // Matching is by simple class name; any class not listed gets DAGGER.
        return switch (p.getClass().getSimpleName()) {
            case "StatsPanel" -> RitualChrome.Sigil.WARD;
            case "ClassMasteryPanel", "SubclassMasteryPanel" -> RitualChrome.Sigil.SOULGEM;
            case "MutationPanel" -> RitualChrome.Sigil.MAW;
            case "AccessoryPanel" -> RitualChrome.Sigil.RELIQUARY;
            case "JournalPanel" -> RitualChrome.Sigil.CODEX;
            case "SpellbookPanel" -> RitualChrome.Sigil.SCRIPT;
            case "PetPartyPanel" -> RitualChrome.Sigil.BEAST;
            case "PartyPanel" -> RitualChrome.Sigil.BOND;
            default -> RitualChrome.Sigil.DAGGER;
        };
    }

    private static String panelId(HubPanel p) {
        // The fully qualified class name is the identity, so all instances of one panel class
        // share a pin.
        return p.getClass().getName();
    }

    public int contentX() { return contentX; }
    public int contentY() { return contentY; }
    public int contentW() { return contentW; }
    public int contentH() { return contentH; }
}
