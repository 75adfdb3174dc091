/*
 * Browses config options: a sidebar lists the groups from ConfigCatalog, and the content area
 * lists section headers and ConfigRow rows, either for the selected group or, while a search query
 * is set, for matching options across all groups. m_7856_ computes the panel geometry, creates the
 * search box and footer buttons, and fills the entries list. rebuildEntries refills that list
 * whenever the query, group or changed-only filter changes. Each frame lays the entries out again
 * before drawing, so the row positions used for clicks, tooltips and arrow-key nudges match what
 * was last drawn.
 */
package net.drarerix.sensoryabyss.client.gui.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.drarerix.sensoryabyss.client.gui.GuiUtils;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.client.visual.AbyssPalette;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.config.ModConfig;
import org.lwjgl.glfw.GLFW;

/**
 * Settings browser: config groups in a sidebar, their options on the right,
 * with search and tooltips per option.
 */
@OnlyIn(Dist.CLIENT)
public class ConfigBrowserScreen extends Screen {

    /**
     * Pixel sizes for the outer inset, the band above the content, the footer band that holds the
     * buttons, and one sidebar group line.
     */
    private static final int MARGIN = 14;
    private static final int HEADER_H = 34;
    private static final int FOOTER_H = 28;
    private static final int GROUP_H = 15;

    /**
     * Recomputed in m_7856_ from the panel width, so 132 only holds until then.
     */
    private int sidebarW = 132;
    private final Screen parent;

    /**
     * Created anew in m_7856_ and null before that, which is why debugSearch checks it.
     */
    private EditBox search;
    /**
     * Kept outside the box so that re-running m_7856_ restores the typed text through
     * m_94144_(query).
     */
    private String query = "";
    private boolean changedOnly;
    /**
     * Index into ConfigCatalog.groups(); the non-search path of rebuildEntries clamps it into
     * range.
     */
    private int selectedGroup;
    /**
     * Scroll offsets are pixels subtracted from the starting y of content and sidebar.
     */
    private int contentScroll;
    private int sidebarScroll;
    /**
     * The row that accepted the last click; it gets drag events until the button is released, then
     * is cleared.
     */
    private ConfigRow dragged;

    /** One laid-out entry: a section header or an option row. */
    private record Entry(String header, String subtitle, ConfigRow row) {
    }

    /**
     * Flat list in display order, a header entry with a null row followed by one entry per visible
     * row; layout, drawing, hit tests, counting and reset all walk it in this order.
     */
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Keeps one ConfigRow per option across rebuilds; the accent is fixed when a row is first
     * created.
     */
    private final Map<ConfigOption, ConfigRow> rowCache = new HashMap<>();

    /**
     * Panel and content rectangles, all assigned in m_7856_ before anything reads them.
     */
    private int panelX, panelY, panelW, panelH;
    private int contentX, contentY, contentW, contentH;

    public ConfigBrowserScreen(Screen parent) {
        super(Component.m_237113_("Sensory Abyss Settings"));
        this.parent = parent;
    }

    /** Opens directly on the group with the given key. */
    public ConfigBrowserScreen(Screen parent, String groupKey) {
        // Linear search by key; if no group has the key, selectedGroup stays at 0.
        this(parent);
        List<ConfigGroup> groups = ConfigCatalog.groups();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).key().equals(groupKey)) {
                selectedGroup = i;
                break;
            }
        }
    }

    @Override
    protected void m_7856_() {
        // The catalog is built before rebuildEntries reads ConfigCatalog.groups() at the end of
        // this method.
        ConfigCatalog.build();
        panelX = MARGIN;
        panelY = MARGIN;
        panelW = f_96543_ - MARGIN * 2;
        panelH = f_96544_ - MARGIN * 2;
        // Sidebar scales with the panel width, within fixed bounds.
        sidebarW = Math.max(84, Math.min(150, panelW * 28 / 100));
        // Content starts 10 px right of the sidebar and ends 10 px before the panel edge, leaving
        // room for the scrollbar drawn at contentX + contentW + 2. Example: panelW 400 gives a
        // sidebar of 112 (28%), and 800 gives 224, capped to 150.
        contentX = panelX + sidebarW + 10;
        contentY = panelY + HEADER_H;
        contentW = panelW - sidebarW - 20;
        contentH = panelH - HEADER_H - FOOTER_H;

        // The search box is at most 210 wide and is right-aligned in the content column.
        int searchW = Math.min(210, contentW - 8);
        search = new EditBox(f_96547_, contentX + contentW - searchW, panelY + 10, searchW, 14,
                Component.m_237113_("Search"));
        search.m_94182_(false);
        search.m_94199_(64);
        search.m_94202_(0xFFCFCFCF);
        search.m_94144_(query);
        // Every text change resets content scroll and refills entries, so results track each
        // keystroke.
        search.m_94151_(s -> {
            query = s;
            contentScroll = 0;
            rebuildEntries();
        });
        m_142416_(search);
        int by = panelY + panelH - FOOTER_H + 4;
        m_142416_(new RitualButton(panelX + 8, by, 74, 18, Component.m_237113_("Back"),
                b -> m_7379_(), 0xFF454545));
        // The label and color read changedOnly only when the button is created, so the toggle
        // calls rebuild rather than just rebuildEntries.
        m_142416_(new RitualButton(panelX + 90, by, 108, 18,
                Component.m_237113_(changedOnly ? "Showing changed" : "Show changed only"), b -> {
            changedOnly = !changedOnly;
            contentScroll = 0;
            rebuild();
        }, changedOnly ? 0xFFA82820 : 0xFF454545));
        m_142416_(new RitualButton(panelX + panelW - 132, by, 124, 18,
                Component.m_237113_("Reset this section"), b -> resetVisible(),
                0xFF8E1C14));
        // Entries are filled last so they reflect the query and filter restored above.
        rebuildEntries();
    }

    private void rebuild() {
        m_232761_();
    }

    /**
     * Reuses the cached row for an option, so a later accent for the same option is ignored.
     */
    private ConfigRow rowFor(ConfigOption option, int accent) {
        return rowCache.computeIfAbsent(option, o -> new ConfigRow(o, accent));
    }

    // -- content ------------------------------------------------------------

    private void rebuildEntries() {
        // Cleared first; with no groups, entries stays empty and every drawing pass shows nothing.
        entries.clear();
        List<ConfigGroup> groups = ConfigCatalog.groups();
        if (groups.isEmpty()) {
            return;
        }
        // Search mode is chosen on the raw text, while matching uses the trimmed, lower-cased form
        // passed to matches.
        boolean searching = !query.isBlank();
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (searching) {
            // Search ignores selectedGroup and spans every group; a section appears only if at
            // least one option hits, and its rows take their own group's accent.
            for (ConfigGroup group : groups) {
                for (ConfigSection section : group.sections()) {
                    List<ConfigOption> hits = new ArrayList<>();
                    for (ConfigOption o : section.options()) {
                        // With changedOnly, options still at their default value are dropped.
                        if (o.matches(q) && !(changedOnly && o.isDefault())) {
                            hits.add(o);
                        }
                    }
                    if (hits.isEmpty()) {
                        continue;
                    }
                    entries.add(new Entry(section.breadcrumb(), section.comment(), null));
                    int accent = accentFor(group);
                    for (ConfigOption o : hits) {
                        entries.add(new Entry(null, null, rowFor(o, accent)));
                    }
                }
            }
            return;
        }
        // Clamps the index, e.g. selectedGroup 7 with 5 groups becomes 4; search mode returns
        // before this line.
        selectedGroup = Math.max(0, Math.min(selectedGroup, groups.size() - 1));
        ConfigGroup group = groups.get(selectedGroup);
        int accent = accentFor(group);
        for (ConfigSection section : group.sections()) {
            List<ConfigOption> shown = new ArrayList<>();
            for (ConfigOption o : section.options()) {
                if (!(changedOnly && o.isDefault())) {
                    shown.add(o);
                }
            }
            if (shown.isEmpty()) {
                continue;
            }
            entries.add(new Entry(section.breadcrumb(), section.comment(), null));
            for (ConfigOption o : shown) {
                entries.add(new Entry(null, null, rowFor(o, accent)));
            }
        }
    }

    private static int accentFor(ConfigGroup group) {
        // COMMON groups get one accent and every other owner type gets the second.
        return group.owner() == ModConfig.Type.COMMON ? 0xFF8E1C14 : 0xFF7A3868;
    }

    /**
     * Resets only options currently listed, so an active search or changed-only filter narrows
     * what is reset; non-editable options are skipped.
     */
    private void resetVisible() {
        for (Entry e : entries) {
            if (e.row() != null && e.row().option().isEditable()) {
                e.row().option().resetToDefault();
            }
        }
    }

    /** Lays out all entries for the current width; returns their total height. */
    private int layoutEntries() {
        // Starts 2 px below contentY, shifted up by scroll. A header is 13 px, or 22 px with a
        // non-blank subtitle, and a row reports its own height from layout. The total excludes
        // scroll.
        int y = contentY + 2 - contentScroll;
        int total = 0;
        for (Entry e : entries) {
            if (e.row() == null) {
                int hh = 13 + (e.subtitle() != null && !e.subtitle().isBlank() ? 9 : 0);
                total += hh;
                y += hh;
            } else {
                int rh = e.row().layout(f_96547_, contentX, y, contentW);
                total += rh;
                y += rh;
            }
        }
        return total;
    }

    // -- rendering ----------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        RitualChrome.rect(g, 0, 0, f_96543_, f_96544_, 0xF8020202); // dim the world
        HubTheme.drawParchmentPanel(g, panelX, panelY, panelW, panelH, 0xFFA82820);
        drawHeader(g);
        drawSidebar(g, mx, my);
        // Layout runs before drawing so row positions match this frame's width and scroll.
        int totalH = layoutEntries();
        // Allows 6 px of slack past the end, e.g. totalH 500 and contentH 300 give maxScroll 206.
        int maxScroll = Math.max(0, totalH - contentH + 6);
        // When content shrinks after filtering, scroll is pulled back and layout is rerun so drawn
        // rows and hit tests agree.
        if (contentScroll > maxScroll) {
            contentScroll = maxScroll;
            layoutEntries();
        }
        g.m_280588_(contentX, contentY, contentX + contentW, contentY + contentH);
        drawEntries(g, mx, my);
        g.m_280618_();
        drawScrollbar(g, contentX + contentW + 2, contentY, contentH, totalH, contentScroll);
        super.m_88315_(g, mx, my, pt); // search box + footer buttons
        // The tooltip is drawn last so it sits above widgets and rows.
        drawTooltip(g, mx, my);
    }

    private void drawHeader(GuiGraphics g) {
        g.m_280056_(f_96547_, "Sensory Abyss", panelX + 10, panelY + 9, 0xFFCFCFCF, false);
        // Shows the selected group's title, or while searching the number of listed rows, e.g. "1
        // match" or "3 matches".
        String sub = query.isBlank()
                ? (ConfigCatalog.groups().isEmpty() ? "" : ConfigCatalog.groups().get(selectedGroup).title())
                : countOptions() + " match" + (countOptions() == 1 ? "" : "es");
        g.m_280056_(f_96547_, sub, panelX + 10 + f_96547_.m_92895_("Sensory Abyss ") + 6, panelY + 9,
                0xFF6F6F6F, false);
        // Search field chrome.
        int sx = search.m_252754_() - 4, sy = search.m_252907_() - 3, sw = search.m_5711_() + 8, sh = 20;
        RitualChrome.rect(g, sx, sy, sw, sh, 0xEE030303);
        HubTheme.drawTornBorder(g, sx, sy, sw, sh);
        // The placeholder text appears only while the query is empty and the box is not m_93696_.
        if (query.isEmpty() && !search.m_93696_()) {
            g.m_280056_(f_96547_, "Search settings...", search.m_252754_(), search.m_252907_() + 3, 0xFF252525, false);
        }
        // Header rule.
        HubTheme.drawTornDivider(g, panelX + 8, panelY + HEADER_H - 4, panelW - 16);
    }

    private int countOptions() {
        int n = 0;
        for (Entry e : entries) {
            if (e.row() != null) {
                n++;
            }
        }
        return n;
    }

    private void drawSidebar(GuiGraphics g, int mx, int my) {
        int sx = panelX + 8, sy = contentY, sh = contentH;
        g.m_280588_(sx, sy, sx + sidebarW, sy + sh);
        List<ConfigGroup> groups = ConfigCatalog.groups();
        // An owner heading and 13 px are inserted each time a group's owner differs from the
        // previous group's, so each run of same-owner groups gets one heading.
        int y = sy - sidebarScroll;
        ModConfig.Type lastOwner = null;
        for (int i = 0; i < groups.size(); i++) {
            ConfigGroup group = groups.get(i);
            if (group.owner() != lastOwner) {
                lastOwner = group.owner();
                if (y + 10 > sy && y < sy + sh) {
                    String head = group.owner() == ModConfig.Type.COMMON ? "GAMEPLAY" : "CLIENT";
                    g.m_280056_(f_96547_, head, sx + 2, y + 2, 0xFF454545, false);
                }
                y += 13;
            }
            if (y + GROUP_H > sy && y < sy + sh) {
                // The selection highlight is suppressed while searching, since the content then
                // spans all groups.
                boolean selected = query.isBlank() && i == selectedGroup;
                boolean hot = mx >= sx && mx < sx + sidebarW && my >= y && my < y + GROUP_H;
                if (selected || hot) {
                    RitualChrome.rect(g, sx, y, sidebarW, GROUP_H,
                            selected ? HubTheme.alpha(accentFor(group), 60) : 0x660E0E0E);
                }
                int color = selected ? AbyssPalette.mix(accentFor(group), 0xFFA8A0A0, 0.75F)
                        : hot ? 0xFFCFCFCF : 0xFFA0A0A0;
                // The title width leaves 30 px on the right for the option count.
                GuiUtils.drawFitString(g, f_96547_, group.title(), sx + 4, y + 4, sidebarW - 30, 1F, color, false);
                String count = String.valueOf(group.optionCount());
                g.m_280056_(f_96547_, count, sx + sidebarW - 6 - f_96547_.m_92895_(count), y + 4,
                        0xFF252525, false);
            }
            y += GROUP_H;
        }
        g.m_280618_();
        RitualChrome.rect(g, panelX + sidebarW + 12, contentY, 1, contentH, 0xFF1E1E1E); // sidebar divider
    }

    private void drawEntries(GuiGraphics g, int mx, int my) {
        // Must mirror layoutEntries: same start y and header heights, while rows use the height
        // from the last layout.
        int y = contentY + 2 - contentScroll;
        for (Entry e : entries) {
            if (e.row() == null) {
                int hh = 13 + (e.subtitle() != null && !e.subtitle().isBlank() ? 9 : 0);
                if (y + hh > contentY && y < contentY + contentH) {
                    String head = e.header().toUpperCase(Locale.ROOT);
                    g.m_280056_(f_96547_, ConfigText.clip(f_96547_, head, contentW - 10), contentX + 4, y + 3,
                            0xFF6E6868, false);
                    if (e.subtitle() != null && !e.subtitle().isBlank()) {
                        g.m_280056_(f_96547_, ConfigText.clip(f_96547_, firstLine(e.subtitle()), contentW - 10),
                                contentX + 4, y + 13, 0xFF252525, false);
                    }
                }
                y += hh;
            } else {
                int rh = e.row().height();
                if (y + rh > contentY && y < contentY + contentH) {
                    e.row().render(g, f_96547_, mx, my);
                }
                y += rh;
            }
        }
    }

    /**
     * Only the first line of a section comment is shown under its header.
     */
    private static String firstLine(String s) {
        int nl = s.indexOf('\n');
        return nl < 0 ? s : s.substring(0, nl);
    }

    private void drawScrollbar(GuiGraphics g, int x, int y, int viewH, int totalH, int scroll) {
        // No bar when everything fits.
        if (totalH <= viewH) {
            return;
        }
        RitualChrome.rect(g, x, y, 2, viewH, 0xAA060606);
        // Example: viewH 300 and totalH 600 give barH 150 and maxScroll 300; scroll 150 puts the
        // bar at y + 75.
        int barH = Math.max(14, (int) (viewH * ((float) viewH / totalH)));
        int maxScroll = totalH - viewH;
        int barY = y + (int) ((viewH - barH) * Math.min(1F, (float) scroll / Math.max(1, maxScroll)));
        RitualChrome.rect(g, x, barY, 2, barH, 0xFF6E1814);
    }

    private void drawTooltip(GuiGraphics g, int mx, int my) {
        // Tooltips only for a pointer inside the content rectangle; the first row containing it
        // wins.
        if (mx < contentX || mx > contentX + contentW || my < contentY || my > contentY + contentH) {
            return;
        }
        for (Entry e : entries) {
            ConfigRow row = e.row();
            if (row != null && row.contains(mx, my)) {
                List<Component> lines = new ArrayList<>();
                for (String s : row.tooltip()) {
                    lines.add(Component.m_237113_(s));
                }
                g.m_280666_(f_96547_, lines, mx, my);
                return;
            }
        }
    }

    // -- input --------------------------------------------------------------

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (super.m_6375_(mx, my, button)) { // widgets first
            return true;
        }
        int sx = panelX + 8;
        // The hit test repeats drawSidebar's y walk, including the 13 px owner headings, so clicks
        // land on the group drawn there.
        if (mx >= sx && mx < sx + sidebarW && my >= contentY && my < contentY + contentH) {
            List<ConfigGroup> groups = ConfigCatalog.groups();
            int y = contentY - sidebarScroll;
            ModConfig.Type lastOwner = null;
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).owner() != lastOwner) {
                    lastOwner = groups.get(i).owner();
                    y += 13;
                }
                if (my >= y && my < y + GROUP_H) {
                    selectedGroup = i;
                    contentScroll = 0;
                    // Picking a group clears any search so the group view is shown.
                    if (!query.isBlank()) {
                        query = "";
                        search.m_94144_("");
                    }
                    rebuildEntries();
                    return true;
                }
                y += GROUP_H;
            }
        }
        // Clicks outside the content area are not handled.
        if (mx < contentX || mx > contentX + contentW || my < contentY || my > contentY + contentH) {
            return false;
        }
        for (Entry e : entries) {
            ConfigRow row = e.row();
            // The first row that consumes the click becomes the drag target.
            if (row != null && row.mouseClicked(mx, my, button)) {
                dragged = row;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // Drags go to the held row first; if it declines, normal handling continues.
        if (dragged != null && dragged.mouseDragged(mx, my)) {
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // The held row is told about the release whether or not the pointer is still over it.
        if (dragged != null) {
            dragged.mouseReleased();
            dragged = null;
        }
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // The sidebar's height is estimated as groups × GROUP_H plus 26, room for two 13 px owner
        // headings. A delta of 1 moves the sidebar 18 px and the content 22 px.
        boolean overSidebar = mx >= panelX + 8 && mx < panelX + 8 + sidebarW;
        if (overSidebar) {
            int total = ConfigCatalog.groups().size() * GROUP_H + 26;
            sidebarScroll = clampScroll(sidebarScroll - (int) (delta * 18), total, contentH);
        } else {
            // Layout is run here to get the current content height for clamping.
            contentScroll = clampScroll(contentScroll - (int) (delta * 22), layoutEntries(), contentH);
        }
        return true;
    }

    private static int clampScroll(int value, int totalH, int viewH) {
        // Uses the same 6 px slack as the render clamp; content shorter than the view, e.g. 200 in
        // 300, clamps scroll to 0.
        return Math.max(0, Math.min(value, Math.max(0, totalH - viewH + 6)));
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Left/right arrows nudge the hovered row unless the search box has focus.
        if ((key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_RIGHT) && !search.m_93696_()) {
            // Pointer coordinates are scaled by f_96543_ and f_96544_ over m_85443_ and m_85444_
            // to match the coordinates the rows were laid out in.
            double mx = f_96541_.f_91067_.m_91589_() * f_96543_ / f_96541_.m_91268_().m_85443_();
            double my = f_96541_.f_91067_.m_91594_() * f_96544_ / f_96541_.m_91268_().m_85444_();
            for (Entry e : entries) {
                ConfigRow row = e.row();
                if (row != null && row.contains((int) mx, (int) my)) {
                    // If the hovered row declines the nudge, the key falls through to the checks
                    // below.
                    if (row.nudge(key == GLFW.GLFW_KEY_RIGHT ? 1 : -1)) {
                        return true;
                    }
                }
            }
        }
        // Escape while the search box is focused only unfocuses it instead of being passed on.
        if (key == GLFW.GLFW_KEY_ESCAPE && search.m_93696_()) {
            search.m_93692_(false);
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    /** Sets the search query. */
    public void debugSearch(String text) {
        // Does nothing before m_7856_ has created the search box.
        if (search != null) {
            search.m_94144_(text);
        }
    }

    @Override
    public void m_7379_() {
        // Returns to the parent screen through f_96541_ when that is present.
        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        } else {
            super.m_7379_();
        }
    }

    @Override
    public boolean m_7043_() {
        return true;
    }
}
