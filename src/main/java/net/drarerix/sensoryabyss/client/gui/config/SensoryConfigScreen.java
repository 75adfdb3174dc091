/*
 * Builds a scrollable settings page as a flat list of Item blocks: an optional read-only notice,
 * one preset strip per ConfigCuration family, the two world difficulty cards, and a header
 * followed by option rows for each non-empty feature. On every frame and scroll, layout() asks
 * each item to measure itself at the content width and stacks the items top to bottom, offset by
 * scroll. Only items that overlap the content band are drawn. Clicks go to items whose vertical
 * span holds the pointer, and a row that accepts a click becomes the drag target until the button
 * is released. The same layout pass drives scroll clamping and the scrollbar, so each item's y and
 * h always come from the latest measure.
 */
package net.drarerix.sensoryabyss.client.gui.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.client.visual.AbyssPalette;
import net.drarerix.sensoryabyss.difficulty.ClientDifficultyState;
import net.drarerix.sensoryabyss.difficulty.DifficultyCategory;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.RequestDifficultyScreenPacket;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * "Sensory Abyss" settings hub: preset strips, world difficulty cards and per-feature option rows.
 * Gameplay settings are shown read-only when the common config cannot be edited.
 */
@OnlyIn(Dist.CLIENT)
public class SensoryConfigScreen extends Screen {

    /**
     * MARGIN insets the panel on all four sides; HEADER_H and FOOTER_H are reserved above and
     * below the scrolled content band.
     */
    private static final int MARGIN = 14;
    private static final int HEADER_H = 32;
    private static final int FOOTER_H = 28;

    private final Screen parent;

    private int panelX, panelY, panelW, panelH;
    private int contentX, contentY, contentW, contentH;
    /**
     * Pixels the content is shifted upward; the scroll handler keeps it in 0..maxScroll, and
     * rendering pulls it back if the content later shrinks.
     */
    private int scroll;

    private final List<Item> items = new ArrayList<>();
    /**
     * Keyed by option, so rebuilding the item list reuses the same ConfigRow object for an option
     * instead of creating a new one.
     */
    private final Map<ConfigOption, ConfigRow> rowCache = new HashMap<>();
    /**
     * Row that accepted the last click; it receives drag events until the mouse button is
     * released.
     */
    private ConfigRow dragged;

    public SensoryConfigScreen(Screen parent) {
        super(Component.m_237113_("Sensory Abyss"));
        this.parent = parent;
    }

    // ------------------------------------------------------------------ Items

    private abstract static class Item {
        /**
         * Top edge in screen coordinates (already shifted by scroll) and height, written during
         * layout and read by click routing and visibility culling.
         */
        int y, h;

        /**
         * Must set h and return it; it runs before every render at the current width, so
         * implementations also cache wrapped text here.
         */
        abstract int measure(Font font, int width);

        abstract void render(GuiGraphics g, Font font, int x, int width, int mx, int my);

        /**
         * Returning false lets the screen keep trying the remaining items.
         */
        boolean click(double mx, double my, int button, int x, int width) {
            return false;
        }
    }

    /** World difficulty category cards. Clicking an unlocked card asks the server to open the
     *  difficulty screen for that category. */
    private static final class DifficultyItem extends Item {
        private static final int GAP = 6;
        private static final DifficultyCategory[] CATS =
                { DifficultyCategory.CLASS_PROGRESSION,
                        DifficultyCategory.MOB_DIFFICULTY };

        private static String label(DifficultyCategory c) {
            return c == DifficultyCategory.CLASS_PROGRESSION
                    ? "Class progression" : "Mob difficulty";
        }

        /**
         * Each entry is {x, y, width, height, category index}, refilled on every render and only
         * for unlocked cards, so clicks can hit only cards last drawn as unlocked.
         */
        private final List<int[]> hitboxes = new ArrayList<>();

        @Override
        int measure(Font font, int width) {
            h = 46;
            return 46;
        }

        @Override
        void render(GuiGraphics g, Font font, int x, int width, int mx, int my) {
            hitboxes.clear();
            // With width 400: tileW = (400 - 6) / 2 = 197, so the second card starts at x + 203.
            int tileW = (width - GAP) / CATS.length;
            for (int i = 0; i < CATS.length; i++) {
                var cat = CATS[i];
                int tx = x + i * (tileW + GAP);
                boolean locked = ClientDifficultyState.isLocked(cat);
                var mode = ClientDifficultyState.getMode(cat);
                // Locked cards never highlight; cards are 38 tall inside the 46 measured, leaving
                // 8 px below them.
                boolean hover = !locked && mx >= tx && mx < tx + tileW && my >= y && my < y + 38;
                RitualChrome.rect(g, tx, y, tileW, 38, locked ? 0xAA060606 : (hover ? 0xFF7A3868 : 0xAA060606));
                RitualChrome.rect(g, tx, y, 2, 38, locked ? 0xFF454545 : 0xFFA82820);
                g.m_280056_(font, label(cat), tx + 8, y + 6, 0xFF6F6F6F, false);
                g.m_280056_(font, mode.displayName(), tx + 8, y + 17, 0xFFCFCFCF, false);
                g.m_280056_(font, locked ? "locked by this modpack" : "click to change",
                        tx + 8, y + 27, 0xFF454545, false);
                if (!locked) hitboxes.add(new int[] { tx, y, tileW, 38, i });
            }
        }

        @Override
        boolean click(double mx, double my, int button, int x, int width) {
            // Uses the boxes from the most recent render, not fresh geometry from x and width.
            for (int[] box : hitboxes) {
                if (mx >= box[0] && mx < box[0] + box[2] && my >= box[1] && my < box[1] + box[3]) {
                    ModNetworking.sendToServer(
                            new RequestDifficultyScreenPacket(CATS[box[4]]));
                    return true;
                }
            }
            return false;
        }
    }

    /** A compact in-flow section header: upper-case label followed by a torn divider. */
    private static final class HeaderItem extends Item {
        private final String title;

        HeaderItem(String title) {
            this.title = title;
        }

        @Override
        int measure(Font font, int width) {
            this.h = 20;
            return 20;
        }

        @Override
        void render(GuiGraphics g, Font font, int x, int width, int mx, int my) {
            String head = title.toUpperCase(Locale.ROOT);
            g.m_280056_(font, head, x + 2, y + 6, 0xFF6E6868, false);
            int tw = font.m_92895_(head);
            // The divider starts 10 px past the title text, and its width is floored at zero so a
            // long title cannot yield a negative width.
            HubTheme.drawTornDivider(g, x + tw + 10, y + 10, Math.max(0, width - tw - 14));
        }
    }

    /** Wraps a single ConfigRow. */
    private static final class RowItem extends Item {
        private final ConfigRow row;

        RowItem(ConfigRow row) {
            this.row = row;
        }

        ConfigRow row() {
            return row;
        }

        @Override
        int measure(Font font, int width) {
            // Lays the row out at the origin only to learn its height at this width; render lays
            // it out again at its real position.
            return this.h = row.layout(font, 0, 0, width);
        }

        @Override
        void render(GuiGraphics g, Font font, int x, int width, int mx, int my) {
            row.layout(font, x, y, width);
            row.render(g, font, mx, my);
        }

        @Override
        boolean click(double mx, double my, int button, int x, int width) {
            return row.mouseClicked(mx, my, button);
        }
    }

    /** Preset strip generated from a {@link ConfigCuration} family. */
    private static final class PresetItem extends Item {
        private static final int GAP = 6;
        private static final int MIN_TILE_W = 118;

        private final ConfigCuration.Family family;
        private List<List<String>> blurbs = List.of();
        private int tileW, tileH, perRow;
        private List<String> titleBlurb = List.of();

        PresetItem(ConfigCuration.Family family) {
            this.family = family;
        }

        @Override
        int measure(Font font, int width) {
            int n = family.presets().size();
            // Tiles per row is how many MIN_TILE_W tiles plus gaps fit, capped at the preset count
            // and at least one; width 400 gives 406 / 124 = 3.
            this.perRow = Math.max(1, Math.min(n, (width + GAP) / (MIN_TILE_W + GAP)));
            // Width 400 with 3 per row gives (400 - 12) / 3 = 129 per tile.
            this.tileW = (width - GAP * (perRow - 1)) / perRow;
            List<List<String>> wrapped = new ArrayList<>();
            int maxLines = 1;
            for (ConfigCuration.Preset p : family.presets()) {
                List<String> lines = ConfigText.wrap(font, p.blurb(), tileW - 10, 4);
                wrapped.add(lines);
                maxLines = Math.max(maxLines, lines.size());
            }
            this.blurbs = wrapped;
            // Every tile uses the tallest wrapped blurb (at most 4 lines); 3 lines give 16 + 27 +
            // 6 = 49.
            this.tileH = 16 + maxLines * 9 + 6;

            this.titleBlurb = ConfigText.wrap(font, family.blurb(), width - 4, 2);
            // Ceiling division: 4 presets at 3 per row need 2 rows, so with a two-line family
            // blurb h = 12 + 18 + 2 * 55 + 8 = 148.
            int rows = (n + perRow - 1) / perRow;
            this.h = 12 + titleBlurb.size() * 9 + rows * (tileH + GAP) + 8;
            return h;
        }

        /**
         * Shared by render and click so hit areas line up with where the tiles are drawn.
         */
        private int tileTop() {
            return y + 12 + titleBlurb.size() * 9;
        }

        @Override
        void render(GuiGraphics g, Font font, int x, int width, int mx, int my) {
            g.m_280056_(font, family.title(), x + 2, y, 0xFFA8A0A0, false);
            int by = y + 11;
            for (String line : titleBlurb) {
                g.m_280056_(font, line, x + 2, by, 0xFF6F6F6F, false);
                by += 9;
            }
            int top = tileTop();
            for (int i = 0; i < family.presets().size(); i++) {
                ConfigCuration.Preset preset = family.presets().get(i);
                int tx = x + (i % perRow) * (tileW + GAP);
                int ty = top + (i / perRow) * (tileH + GAP);
                boolean active = preset.isActive();
                boolean blocked = preset.isBlocked();
                boolean hot = !blocked && mx >= tx && mx < tx + tileW && my >= ty && my < ty + tileH;
                // Blocked takes precedence over active, so a blocked preset is grey even when
                // active.
                int accent = blocked ? 0xFF454545 : (active ? 0xFFA82820 : 0xFF8E1C14);
                RitualChrome.drawCarvedTile(g, tx, ty, tileW, tileH, accent, hot, active);
                int titleColor = blocked ? 0xFF252525
                        : (active ? AbyssPalette.mix(accent, 0xFFA8A0A0, 0.8f) : 0xFFCFCFCF);
                g.m_280056_(font, ConfigText.clip(font, preset.title(), tileW - 10),
                        tx + 5, ty + 4, titleColor, false);
                int ly = ty + 15;
                for (String line : blurbs.get(i)) {
                    g.m_280056_(font, line, tx + 5, ly, blocked ? 0xFF252525 : 0xFF6F6F6F, false);
                    ly += 9;
                }
            }
        }

        @Override
        boolean click(double mx, double my, int button, int x, int width) {
            int top = tileTop();
            // Recomputes tile positions from the perRow and tileW set by the last measure.
            for (int i = 0; i < family.presets().size(); i++) {
                int tx = x + (i % perRow) * (tileW + GAP);
                int ty = top + (i / perRow) * (tileH + GAP);
                if (mx >= tx && mx < tx + tileW && my >= ty && my < ty + tileH) {
                    ConfigCuration.Preset preset = family.presets().get(i);
                    // A blocked tile consumes nothing and applies nothing, so the screen goes on
                    // to the other items.
                    if (preset.isBlocked()) return false;
                    preset.apply();
                    return true;
                }
            }
            return false;
        }
    }

    /** Friendly notice (read-only server, etc.). */
    private static final class NoticeItem extends Item {
        private final String text;
        private List<String> lines = List.of();

        NoticeItem(String text) {
            this.text = text;
        }

        @Override
        int measure(Font font, int width) {
            // Text wraps 16 px narrower than the item to leave room for the accent bar and
            // padding; 3 lines give h = 8 + 27 + 10 = 45.
            this.lines = ConfigText.wrap(font, text, width - 16, 4);
            return this.h = 8 + lines.size() * 9 + 10;
        }

        @Override
        void render(GuiGraphics g, Font font, int x, int width, int mx, int my) {
            // The box is drawn 8 px shorter than h, leaving a gap before the next item.
            int boxH = h - 8;
            RitualChrome.rect(g, x, y, width, boxH, 0xAA060606);
            RitualChrome.rect(g, x, y, 2, boxH, 0xFFA82820);
            int ty = y + 5;
            for (String line : lines) {
                g.m_280056_(font, line, x + 8, ty, 0xFFA0A0A0, false);
                ty += 9;
            }
        }
    }

    // ------------------------------------------------------------------ Layout

    @Override
    protected void m_7856_() {
        // The catalog is built and the curation checked before anything below reads
        // ConfigCatalog.allOptions or ConfigCuration.
        ConfigCatalog.build();
        ConfigCuration.validate();
        this.panelX = MARGIN;
        this.panelY = MARGIN;
        // The panel fills the f_96543_ by f_96544_ area minus MARGIN on each side; content is
        // inset 12 on the left and 26 in total, leaving room for the scrollbar at contentX +
        // contentW + 8.
        this.panelW = f_96543_ - MARGIN * 2;
        this.panelH = f_96544_ - MARGIN * 2;
        this.contentX = panelX + 12;
        this.contentY = panelY + HEADER_H;
        this.contentW = panelW - 26;
        this.contentH = panelH - HEADER_H - FOOTER_H;

        // Buttons sit 4 px into the footer strip.
        int by = panelY + panelH - FOOTER_H + 4;
        m_142416_(new RitualButton(panelX + 8, by, 74, 18, Component.m_237113_("Back"), b -> m_7379_(),
                0xFF454545));

        // The count is read when the buttons are added, so the label shows the option total at
        // that moment.
        int count = ConfigCatalog.allOptions().size();
        m_142416_(new RitualButton(panelX + panelW - 178, by, 170, 18,
                Component.m_237113_("All settings (" + count + ")"),
                b -> f_96541_.m_91152_(new ConfigBrowserScreen(this)),
                0xFF7A3868));

        // The item list is rebuilt on each run, while rowCache keeps row objects across rebuilds.
        buildItems();
    }

    private void buildItems() {
        items.clear();
        // The notice is added only when the common config cannot be edited, and it goes above
        // everything else.
        if (!ConfigWriter.canEditCommon()) {
            items.add(new NoticeItem(
                    "You are on someone else's server, so the gameplay settings below belong to it and are shown read-only. "
                            + "Your own client settings — visuals, comfort, HUD — still apply and can be changed here."));
        }
        // One-tap preset strips generated from ConfigCuration.
        for (ConfigCuration.Family family : ConfigCuration.families()) {
            items.add(new PresetItem(family));
        }
        // World difficulty category cards, backed by client-side difficulty state.
        items.add(new HeaderItem("World difficulty"));
        items.add(new DifficultyItem());

        // One header per ConfigCuration feature followed by its option rows; empty features are skipped.
        for (ConfigCuration.Feature feature : ConfigCuration.features()) {
            List<ConfigOption> options = feature.resolve();
            if (options.isEmpty()) continue;
            items.add(new HeaderItem(feature.title()));
            for (ConfigOption option : options) {
                items.add(new RowItem(rowCache.computeIfAbsent(option,
                        o -> new ConfigRow(o, 0xFF8E1C14))));
            }
        }
    }

    private int layout() {
        // Example: with scroll 30 and contentY 46, the first item sits at y = 20, above the
        // content top. total counts the 4 px top pad plus every height but not scroll, so it is
        // the full content height.
        int y = contentY + 4 - scroll;
        int total = 4;
        for (Item item : items) {
            int h = item.measure(f_96547_, contentW);
            item.y = y;
            y += h;
            total += h;
        }
        return total;
    }

    // ------------------------------------------------------------------ Render

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        RitualChrome.rect(g, 0, 0, f_96543_, f_96544_, 0xF8020202);
        HubTheme.drawParchmentPanel(g, panelX, panelY, panelW, panelH, 0xFFA82820);

        // Header: "Sensory Abyss" + "Settings".
        g.m_280056_(f_96547_, "Sensory Abyss", panelX + 12, panelY + 10, 0xFFCFCFCF, false);
        g.m_280056_(f_96547_, "Settings", panelX + 12 + f_96547_.m_92895_("Sensory Abyss ") + 6, panelY + 10, 0xFF6F6F6F,
                false);
        HubTheme.drawTornDivider(g, panelX + 8, panelY + HEADER_H - 6, panelW - 16);

        int total = layout();
        // Adds 8 px of bottom slack: total 600 with contentH 300 gives maxScroll 308.
        int maxScroll = Math.max(0, total - contentH + 8);
        // If the content shrank since the last scroll, the offset is pulled back to the end and
        // items are repositioned before drawing.
        if (scroll > maxScroll) {
            scroll = maxScroll;
            layout();
        }
        g.m_280588_(contentX - 4, contentY, contentX + contentW + 6, contentY + contentH);
        for (Item item : items) {
            // Items wholly above or below the content band are skipped; partly visible ones are
            // still drawn.
            if (item.y + item.h <= contentY || item.y >= contentY + contentH) continue;
            item.render(g, f_96547_, contentX, contentW, mx, my);
        }
        g.m_280618_();

        if (total > contentH) {
            RitualChrome.rect(g, contentX + contentW + 8, contentY, 2, contentH, 0xAA060606);
            // The thumb is proportional with a 14 px minimum: contentH 300 and total 600 give barH
            // 150, and scroll 154 of 308 puts barY at contentY + 75. Math.max(1, …) avoids
            // dividing by zero.
            int barH = Math.max(14, (int) (contentH * ((float) contentH / total)));
            int barY = contentY + (int) ((contentH - barH) * ((float) scroll / Math.max(1, maxScroll)));
            RitualChrome.rect(g, contentX + contentW + 8, barY, 2, barH, 0xFF6E1814);
        }

        super.m_88315_(g, mx, my, pt);

        for (Item item : items) {
            // Only the first row under the pointer gets a tooltip, and only while the pointer is
            // inside the content band, so rows hidden past the edges cannot trigger one.
            if (item instanceof RowItem ri && ri.row().contains(mx, my)
                    && my >= contentY && my <= contentY + contentH) {
                List<Component> lines = new ArrayList<>();
                for (String s : ri.row().tooltip()) lines.add(Component.m_237113_(s));
                g.m_280666_(f_96547_, lines, mx, my);
                break;
            }
        }
    }

    // ------------------------------------------------------------------ Interaction

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // The footer buttons get first chance; content items only see clicks inside the content
        // band.
        if (super.m_6375_(mx, my, button)) return true;
        if (my < contentY || my > contentY + contentH) return false;
        for (Item item : items) {
            // Items are matched by vertical span only; each item does its own horizontal checks.
            if (my < item.y || my >= item.y + item.h) continue;
            if (item.click(mx, my, button, contentX, contentW)) {
                // Only rows become drag targets; preset and difficulty clicks do not.
                if (item instanceof RowItem ri) dragged = ri.row();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // The captured row gets the drag even if the pointer has left it; the event passes on only
        // when the row declines.
        if (dragged != null && dragged.mouseDragged(mx, my)) return true;
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Any release clears the drag target, wherever the pointer is.
        if (dragged != null) {
            dragged.mouseReleased();
            dragged = null;
        }
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // A fresh layout gives the current total; one notch of delta 1 moves 22 px toward the top,
        // then clamps with the same maximum as render.
        int total = layout();
        scroll = Math.max(0, Math.min(scroll - (int) (delta * 22), Math.max(0, total - contentH + 8)));
        return true;
    }

    @Override
    public void m_7379_() {
        // Goes back to the screen passed to the constructor when f_96541_ is available.
        if (f_96541_ != null) f_96541_.m_91152_(parent);
        else super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return true;
    }
}
