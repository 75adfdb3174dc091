package net.drarerix.sensoryabyss.client.gui.theme;

import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The plain screens' shorthand for the hub's theme: panels, dividers and borders are drawn by
 * {@link HubTheme}, and the close button is the hub's carved ✕ {@link RitualButton}.
 */
@OnlyIn(Dist.CLIENT)
public final class GuiTheme {

    private GuiTheme() {}

    /** The ✕ close button in the top-right corner of a panel that starts at (panelX, panelY). */
    public static Button closeButton(int panelX, int panelY, int panelWidth, Runnable onClose) {
        int size = HubTheme.CLOSE_BTN_SIZE;
        return new RitualButton(panelX + panelWidth - size - 6, panelY + 6, size, size,
                Component.m_237113_("✕"), b -> onClose.run());
    }

    /** A themed panel with its accent line and corner sigils. */
    public static void drawPanel(GuiGraphics g, int x, int y, int w, int h, int accent) {
        HubTheme.drawParchmentPanel(g, x, y, w, h, accent);
    }

    /** A horizontal divider rule. */
    public static void drawDivider(GuiGraphics g, int x, int y, int w) {
        HubTheme.drawTornDivider(g, x, y, w);
    }

    /** A 1 px border in the given color around the rect. */
    public static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    /** A recessed trough filled from the left to pct (0..1) in the given color. */
    public static void drawProgressBar(GuiGraphics g, int x, int y, int w, int h, float pct, int color) {
        g.m_280509_(x, y, x + w, y + h, HubTheme.PARCHMENT_DEEP);
        int fill = (int) (w * Math.max(0f, Math.min(1f, pct)));
        if (fill > 0) g.m_280509_(x, y, x + fill, y + h, color);
        drawBorder(g, x, y, w, h, HubTheme.TORN_EDGE);
    }
}
