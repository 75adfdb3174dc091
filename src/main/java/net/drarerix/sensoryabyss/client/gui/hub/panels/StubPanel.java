package net.drarerix.sensoryabyss.client.gui.hub.panels;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubPanel;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Base class for "page-stub" hub panels.
 *
 * <h3>Shape</h3>
 * Each stub panel is a small page-of-a-book rendered fully inside the
 * content rect. It carries:
 * <ul>
 *   <li>A centered title header with an ornate divider in the category's accent color</li>
 *   <li>A short italic epigraph</li>
 *   <li>A watermark seal, drawn only when the content rect is large enough</li>
 *   <li>An "open this page" hotspot that opens the legacy Screen via
 *       {@code Minecraft.setScreen}</li>
 * </ul>
 *
 * <h3>Contract</h3>
 * Subclasses pass a Supplier that returns a fresh legacy Screen instance,
 * or null to open nothing. If the screen that ends up open is a
 * {@link HubReturnScreen}, it is told to return to the owning hub.
 */
@OnlyIn(Dist.CLIENT)
public abstract class StubPanel extends HubPanel {

    /**
     * May be null. description() then gives an empty string and render draws no epigraph.
     */
    private final String epigraph;
    /**
     * Must itself be non-null. It is called on every launch, so it should build a new Screen each
     * time; a null result opens nothing.
     */
    private final Supplier<Screen> legacyScreen;

    // Cached layout for hit-testing
    private int openHotX, openHotY, openHotW, openHotH;

    protected StubPanel(AbyssHubScreen hub, String epigraph, Supplier<Screen> legacyScreen) {
        super(hub);
        this.epigraph = epigraph;
        this.legacyScreen = legacyScreen;
    }

    @Override public String description() { return epigraph == null ? "" : epigraph; }

    @Override public void openPage() { launch(); }

    /**
     * Put the legacy Screen into the Minecraft screen slot. Used by
     * openPage() and the hotspot click.
     */
    private void launch() {
        // The supplier runs first. When it returns null the current screen stays, and the return
        // hook below applies to whatever screen is open.
        Screen legacy = legacyScreen.get();
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (legacy != null) mc.m_91152_(legacy);
        // This check comes after the screen change, so it tests the screen that ended up open, as
        // the class contract states.
        if (mc.f_91080_ instanceof HubReturnScreen hr) {
            hr.setReturnScreen(hub);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        // ── Page-of-a-book title ─────
        // Centered, lower-cased, bold italic between star glyphs.
        String titleStr = title().getString().toLowerCase();
        // Width is measured on the same formatted string that is drawn, so the bold-italic codes
        // are counted in the centring.
        String header = "§l§o✶  " + titleStr + "  ✶";
        int headerW = font.m_92895_(header);
        int headerX = contentX + (contentW - headerW) / 2;
        g.m_280056_(font, header, headerX, contentY + 6, 0xFFCFCFCF, false);

        // Ornate section divider under the header.
        HubTheme.drawOrnateDivider(g, font, contentX + 12, contentY + 22, contentW - 24, category().accentColor(), "✦");

        // ── Epigraph ─────
        // Italic, one centered line per newline-separated segment.
        if (epigraph != null && !epigraph.isEmpty()) {
            // Each segment gets its own italic code and sits 12 pixels below the last, starting 32
            // below the content top; two lines land at +32 and +44.
            String[] lines = epigraph.split("\n");
            int ty = contentY + 32;
            for (String line : lines) {
                String l = "§o" + line;
                int lw = font.m_92895_(l);
                g.m_280056_(font, l, contentX + (contentW - lw) / 2, ty, 0xFF6F6F6F, false);
                ty += 12;
            }
        }

        // ── Watermark seal ─────
        // Skipped on small cards where it would muddy the layout
        // (when the radius would fall below 22).
        int sealRadius = Math.min(Math.min(contentW, contentH) / 6, 56);
        // The radius is a sixth of the shorter side, capped at 56. A 200x120 rect gives 20, so no
        // seal is drawn; 240x180 gives 30. A shorter side of at least 132 is needed to draw it.
        if (sealRadius >= 22) {
            int sealCx = contentX + contentW / 2;
            int sealCy = contentY + contentH / 2 + 6;
            HubTheme.drawWatermarkSeal(g, sealCx, sealCy, sealRadius, category().accentColor());
        }

        // ── "Open this page" hotspot ─────
        // Sits at the bottom of the panel rect with a torn border.
        String openLabel = "open this page";
        int label_w = font.m_92895_(openLabel);
        // Label width plus 46 of padding, 20 tall, ending 22 above the content bottom to leave
        // room for the footnote. These fields feed mouseClicked; before the first render they are
        // zero, so no click can hit.
        openHotW = label_w + 46;
        openHotH = 20;
        openHotX = contentX + (contentW - openHotW) / 2;
        openHotY = contentY + contentH - openHotH - 22;

        // This is the same half-open test as mouseClicked, so the hover highlight and the click
        // area always agree.
        boolean hot = mouseX >= openHotX && mouseX < openHotX + openHotW
                && mouseY >= openHotY && mouseY < openHotY + openHotH;

        g.m_280509_(openHotX, openHotY, openHotX + openHotW, openHotY + openHotH,
                hot ? 0xFF131313 : 0xEE030303);
        HubTheme.drawTornBorder(g, openHotX, openHotY, openHotW, openHotH);
        if (hot) {
            g.m_280509_(openHotX, openHotY, openHotX + openHotW, openHotY + 1, 0xFF8E1C14);
            g.m_280509_(openHotX, openHotY + openHotH - 1, openHotX + openHotW, openHotY + openHotH, 0xFF8E1C14);
        }
        // Blood marks at both ends
        HubTheme.drawBloodMark(g, openHotX + 8, openHotY + 7);
        HubTheme.drawBloodMark(g, openHotX + openHotW - 12, openHotY + 7);

        int labelX = openHotX + (openHotW - label_w) / 2;
        g.m_280056_(font, "§o" + openLabel, labelX, openHotY + 6, hot ? 0xFFCFCFCF : 0xFF6F6F6F, false);

        // ── Footnote line: a small subscript reminder ─────
        String footnote = "§o— this entry remembers only what came before.";
        int fx = contentX + (contentW - font.m_92895_(footnote)) / 2;
        // Drawn 6 below the hotspot, which puts it 16 above the content bottom.
        g.m_280056_(font, footnote, fx, openHotY + openHotH + 6, 0xFF252525, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button (0) launches; other buttons return false and stay unhandled here.
        if (button != 0) return false;
        if (mouseX >= openHotX && mouseX < openHotX + openHotW
                && mouseY >= openHotY && mouseY < openHotY + openHotH) {
            launch();
            return true;
        }
        return false;
    }

    /** Shorthand for a literal text component. */
    protected static Component lit(String s) { return Component.m_237113_(s); }
}
