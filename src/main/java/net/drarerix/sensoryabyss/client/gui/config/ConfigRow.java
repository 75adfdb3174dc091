package net.drarerix.sensoryabyss.client.gui.config;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.client.gui.GuiUtils;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.visual.AbyssPalette;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * One setting inside a section: its name, a plain-English description, and a control suited to
 * the kind of value it holds.
 *
 * <p>The help text becomes a detail line here rather than only a hover tooltip, so the description
 * is readable without pointing at every row. Controls are bordered tiles in the hub's carved
 * language so they read as part of the interface.
 */
@OnlyIn(Dist.CLIENT)
public final class ConfigRow {

    /** Control block height. */
    private static final int CONTROL_H = 14;
    /** Width of the per-row "reset to default" mark. */
    private static final int RESET_W = 11;
    /** Inner padding between the row edges and its contents. */
    private static final int PAD = 7;
    /** Never let a description run longer than this many lines; the rest stays in the tooltip. */
    private static final int MAX_HELP_LINES = 3;
    /** Narrowest a control block may get. */
    private static final int CONTROL_MIN = 54;
    /** Widest a control block may get, keeping the description readable on a wide panel. */
    private static final int CONTROL_MAX = 104;

    private final ConfigOption option;
    private final int accent;

    private int x;
    private int y;
    private int w;
    private int h;

    private int controlW = CONTROL_MAX;
    private List<String> helpLines = List.of();
    private int wrappedFor = -1;
    private boolean dragging;

    public ConfigRow(ConfigOption option, int accent) {
        this.option = option;
        this.accent = accent;
    }

    public ConfigOption option() { return option; }

    public int height() { return h; }

    /** Lay the row out for its width and return the height it took. Wraps its help lines. */
    public int layout(Font font, int x, int y, int w) {
        this.x = x;
        this.y = y;
        this.w = w;
        // The control takes a bounded slice of the row; the text gets the rest.
        this.controlW = Math.max(CONTROL_MIN, Math.min(CONTROL_MAX, w * 3 / 10));
        int textW = textWidth();
        // Help is re-wrapped only when the text column width changes. A wrappedFor of -1 means the
        // first layout always wraps.
        if (textW != wrappedFor) {
            wrappedFor = textW;
            helpLines = wrap(font, textW);
        }
        // Each help line adds 9. With no help the row is 19 tall, enough for the control at y+3
        // with height 14. Three lines give 7+6+27+6 = 46.
        this.h = PAD + 6 + helpLines.size() * 9 + 6;
        return h;
    }

    private int textWidth() {
        // With w=200 and a 60-wide control this is 200-14-60-11-8 = 107.
        return w - PAD * 2 - controlW - RESET_W - 8;
    }

    private List<String> wrap(Font font, int maxW) {
        // Below 40 px no brief is shown at all. The tooltip still carries the full help.
        if (option.help().isEmpty() || maxW < 40) return List.of();
        List<String> out = new ArrayList<>();
        for (String para : option.help()) {
            // Each paragraph is wrapped only into the lines still left. The check below holds the
            // total at MAX_HELP_LINES whatever the wrap returns.
            for (String line : ConfigText.wrap(font, para, maxW, MAX_HELP_LINES - out.size())) {
                if (out.size() >= MAX_HELP_LINES) return out;
                out.add(line);
            }
            if (out.size() >= MAX_HELP_LINES) break;
        }
        return out;
    }

    /** Draw the row: name, brief, and its control, framed like the hub's carved surfaces. */
    public void render(GuiGraphics g, Font font, int mouseX, int mouseY) {
        boolean hovered = contains(mouseX, mouseY);
        boolean editable = option.isEditable();

        if (hovered) {
            RitualChrome.rect(g, x, y, w, h, 0x660E0E0E);
        }

        // Label, clipped to the text column.
        int labelColor = editable ? 0xFFCFCFCF : 0xFF454545;
        g.m_280056_(font, ConfigText.clip(font, option.label(), textWidth()),
                x + PAD, y + PAD - 3, labelColor, false);

        // The plain-English brief, under the name.
        int ly = y + PAD + 8;
        for (String line : helpLines) {
            g.m_280056_(font, line, x + PAD, ly, 0xFF6F6F6F, false);
            ly += 9;
        }

        ConfigWriter.Block block = ConfigWriter.blockReason(option);
        // This same x is recomputed in mouseClicked and mouseDragged. All three must stay in step
        // or clicks miss what is drawn.
        int controlX = x + w - PAD - controlW;
        int controlY = y + 3;

        // A blocked row returns early. It never draws a control or a reset mark.
        if (block != ConfigWriter.Block.NONE) {
            // A locked control says why in words instead of drawing a dead widget. The current
            // value stays visible, dimmed.
            String note = ConfigWriter.blockMessage(block);
            String shown = option.displayValue();
            g.m_280056_(font, shown, controlX + controlW - font.m_92895_(shown),
                    controlY + 1, 0xFF454545, false);
            // The note sits under the value, and only if it fits.
            int nw = font.m_92895_(note);
            // The note may spill left by RESET_W+6. Blocked rows never draw a reset mark, so that
            // slot is free.
            if (nw <= controlW + RESET_W + 6) {
                g.m_280056_(font, note, controlX + controlW - nw, controlY + 12, 0xFF252525, false);
            }
            return;
        }

        switch (option.kind()) {
            case BOOLEAN -> drawToggle(g, font, controlX, controlY, mouseX, mouseY);
            case INT, LONG, DOUBLE -> {
                if (option.hasRange()) drawSlider(g, font, controlX, controlY, mouseX, mouseY);
                else drawReadout(g, font, controlX, controlY);
            }
            case ENUM -> drawCycler(g, font, controlX, controlY, mouseX, mouseY);
            default -> drawReadout(g, font, controlX, controlY);
        }

        // The mark sits left of the control with a 3 px gap. mouseClicked tests the same
        // rectangle.
        if (!option.isDefault()) {
            drawResetMark(g, controlX - RESET_W - 3, controlY, mouseX, mouseY);
        }
    }

    /** An ON/OFF pill, tinted with the accent when on. */
    private void drawToggle(GuiGraphics g, Font font, int cx, int cy, int mx, int my) {
        boolean on = option.asBoolean();
        int tw = 40;
        int tx = cx + controlW - tw;
        boolean hot = inRect(mx, my, tx, cy, tw, CONTROL_H);
        RitualChrome.drawCarvedTile(g, tx, cy, tw, CONTROL_H, on ? accent : 0xFF454545, hot, false);
        String text = on ? "ON" : "OFF";
        int color = on ? AbyssPalette.mix(accent, 0xFFA8A0A0, 0.7f) : 0xFF6F6F6F;
        g.m_280056_(font, text, tx + (tw - font.m_92895_(text)) / 2, cy + 3, color, false);
    }

    /** A slider with the range showing twice over: the bar's fill and the readout. */
    private void drawSlider(GuiGraphics g, Font font, int cx, int cy, int mx, int my) {
        int tx = cx;
        int tw = controlW;
        boolean hot = inRect(mx, my, tx, cy, tw, CONTROL_H) || dragging;
        RitualChrome.rect(g, tx, cy, tw, CONTROL_H, 0xEE030303);
        HubTheme.drawTornBorder(g, tx, cy, tw, CONTROL_H);

        double t = fraction();
        // The fill spans the inner width, tw-2, inside a 1 px border on each side.
        int fill = (int) Math.round(t * (tw - 2));
        if (fill > 0) {
            RitualChrome.rect(g, tx + 1, cy + 1, fill, CONTROL_H - 2,
                    HubTheme.alpha(accent, hot ? 150 : 105));
        }
        // The handle: a bright notch at the end of the fill.
        int handleX = tx + 1 + Math.max(0, Math.min(tw - 4, fill - 1));
        RitualChrome.rect(g, handleX, cy + 1, 3, CONTROL_H - 2, hot ? 0xFFA8A0A0 : 0xFF6E6868);

        String text = option.displayValue();
        g.m_280056_(font, text, tx + (tw - font.m_92895_(text)) / 2, cy + 3,
                hot ? 0xFFCFCFCF : 0xFFA0A0A0, false);
    }

    /** An enum as a left/right cycler, not a combo box. */
    private void drawCycler(GuiGraphics g, Font font, int cx, int cy, int mx, int my) {
        boolean hot = inRect(mx, my, cx, cy, controlW, CONTROL_H);
        RitualChrome.drawCarvedTile(g, cx, cy, controlW, CONTROL_H, accent, hot, false);
        String text = option.displayValue();
        float fit = GuiUtils.fitScale(font, text, controlW - 8, 1.0f);
        GuiUtils.drawCenteredScaledString(g, font, text, cx + controlW / 2, cy + 3, fit,
                hot ? AbyssPalette.mix(accent, 0xFFA8A0A0, 0.7f) : 0xFFA0A0A0);
    }

    private void drawReadout(GuiGraphics g, Font font, int cx, int cy) {
        GuiUtils.drawFitRightString(g, font, option.displayValue(), cx + controlW, cy + 3,
                controlW, 1.0f, 0xFFA0A0A0, false);
    }

    /** A small diamond to pull this one setting back to its default. */
    private void drawResetMark(GuiGraphics g, int rx, int ry, int mx, int my) {
        boolean hot = inRect(mx, my, rx, ry, RESET_W, CONTROL_H);
        RitualChrome.drawCarvedTile(g, rx, ry, RESET_W, CONTROL_H, 0xFF8E1C14, hot, false);
        RitualChrome.diamond(g, rx + RESET_W / 2, ry + 7, 2, hot ? 0xFFA8A0A0 : 0xFFA82820);
    }

    /** Handle a click. True when this row used it (so siblings are not also poked). */
    public boolean mouseClicked(double mx, double my, int button) {
        // Returning false leaves the click free for sibling rows.
        if (!contains((int) mx, (int) my)) return false;
        if (!option.isEditable()) return false;

        int controlX = x + w - PAD - controlW;
        int controlY = y + 3;

        // Reset is tested before the kind-specific controls.
        if (!option.isDefault() && inRect((int) mx, (int) my,
                controlX - RESET_W - 3, controlY, RESET_W, CONTROL_H)) {
            option.resetToDefault();
            return true;
        }

        switch (option.kind()) {
            case BOOLEAN -> {
                // Must match the toggle width in drawToggle.
                int tw = 40;
                if (inRect((int) mx, (int) my, controlX + controlW - tw, controlY, tw, CONTROL_H)) {
                    option.set(!option.asBoolean());
                    return true;
                }
            }
            case INT, LONG, DOUBLE -> {
                if (option.hasRange() && inRect((int) mx, (int) my, controlX, controlY,
                        controlW, CONTROL_H)) {
                    // A press on the track starts a drag and moves the value to the pointer at
                    // once. Only mouseReleased clears the drag.
                    dragging = true;
                    setFromMouse(mx, controlX);
                    return true;
                }
            }
            case ENUM -> {
                if (inRect((int) mx, (int) my, controlX, controlY, controlW, CONTROL_H)) {
                    // Button 1 steps back through the constants, any other button forward.
                    cycle(button == 1 ? -1 : 1);
                    return true;
                }
            }
            default -> { /* read-only rows take no clicks */ }
        }
        return false;
    }

    /** Apply an in-progress slider drag. */
    public boolean mouseDragged(double mx, double my) {
        if (!dragging) return false;
        // Drags go on even after the pointer leaves the row, because only the flag is checked.
        setFromMouse(mx, x + w - PAD - controlW);
        return true;
    }

    public void mouseReleased() {
        dragging = false;
    }

    /** Step the value one notch in the given direction. */
    public boolean nudge(int direction) {
        if (!option.isEditable()) return false;
        switch (option.kind()) {
            case BOOLEAN -> {
                option.set(!option.asBoolean());
                return true;
            }
            case INT, LONG, DOUBLE -> {
                if (!option.hasRange()) return false;
                // 1% of the range per nudge for decimals, one whole step for integer settings.
                double span = option.max() - option.min();
                double step = option.kind() == ConfigOption.Kind.DOUBLE
                        ? Math.max(span / 100.0, 0.0001) : 1.0;
                option.set(option.numberFrom(option.asNumber() + step * direction));
                return true;
            }
            case ENUM -> {
                cycle(direction);
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    private void cycle(int direction) {
        Object[] consts = option.enumConstants();
        if (consts == null || consts.length == 0) return;
        Object cur = option.get();
        int idx = 0;
        // If the current value matches no constant, cycling starts from index 0.
        for (int i = 0; i < consts.length; i++) if (consts[i].equals(cur)) { idx = i; break; }
        // floorMod wraps both ways: index 0 stepping by -1 among 4 constants gives 3.
        int next = Math.floorMod(idx + direction, consts.length);
        option.set(consts[next]);
    }

    private void setFromMouse(double mx, int trackX) {
        // The track's inner span maps to 0..1. With controlW 60, a pointer 30 px past trackX gives
        // 29/58 = 0.5.
        double t = (mx - trackX - 1) / (controlW - 2.0);
        t = Math.max(0.0, Math.min(1.0, t));
        option.set(option.numberFrom(option.min() + t * (option.max() - option.min())));
    }

    private double fraction() {
        double span = option.max() - option.min();
        // A zero or inverted range shows an empty bar instead of dividing by zero.
        if (span <= 0) return 0.0;
        return Math.max(0.0, Math.min(1.0, (option.asNumber() - option.min()) / span));
    }

    public boolean contains(int mx, int my) {
        return inRect(mx, my, x, y, w, h);
    }

    private static boolean inRect(int mx, int my, int rx, int ry, int rw, int rh) {
        // Half-open: the right and bottom edges fall outside the rectangle.
        return mx >= rx && mx < rx + rw && my >= ry && my < ry + rh;
    }

    /** Hover text: label, full help, default, range, any lock reason and the dotted path. */
    public List<String> tooltip() {
        List<String> out = new ArrayList<>();
        out.add(option.label());
        // All help paragraphs are listed here, not capped at MAX_HELP_LINES as the row's brief is.
        out.addAll(option.help());
        out.add("Default: " + defaultDisplay());
        if (option.hasRange()) {
            out.add("Range: " + ConfigOption.formatDouble(option.min()) + " to "
                    + ConfigOption.formatDouble(option.max()));
        }
        ConfigWriter.Block block = ConfigWriter.blockReason(option);
        if (block != ConfigWriter.Block.NONE) {
            out.add(ConfigWriter.blockMessage(block));
        }
        // The dotted path last, so the setting can be found in the .toml.
        out.add(option.dotted());
        return out;
    }

    private String defaultDisplay() {
        Object d = option.defaultValue();
        if (d instanceof Boolean b) return b ? "On" : "Off";
        if (d instanceof Number n) return ConfigOption.formatDouble(n.doubleValue());
        if (d instanceof Enum<?> e) return ConfigLabels.humanise(e.name());
        return String.valueOf(d);
    }
}
