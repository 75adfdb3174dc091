/*
 * Shows a confirmation screen for one curse and lets the player accept it or back out. The
 * constructor looks up the curse's spec. Init wraps the spec's name, reward, curse and severing
 * summaries into bodyLines and places two buttons near the panel's bottom. Render draws a
 * parchment panel sized from those same lines, then the buttons. Accepting sends an
 * AcceptBurdenPacket carrying the curse id to the server. panelH measures bodyLines, so init must
 * fill them before placing the buttons, and panelH's spacing must stay in step with render's loop.
 */
package net.drarerix.sensoryabyss.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.item.cursed.CurseRegistry;
import net.drarerix.sensoryabyss.item.cursed.CursedItem;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.AcceptBurdenPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

@OnlyIn(Dist.CLIENT)
public class AcceptBurdenScreen extends Screen {

    /**
     * Unscaled width; wrap measures against PANEL_WIDTH - 24 (296 px) without scaling, while
     * render clips each line to the scaled panel width.
     */
    private static final int PANEL_WIDTH  = 320;
    private static final int PANEL_HEIGHT = 240;
    private static final int LINE_GAP     = 4;

    private final ResourceLocation curseId;
    /**
     * Null when the registry has no spec for the id; init then shows a single grey "Unknown
     * curse." line instead of the four sections.
     */
    @Nullable private final CursedItem spec;
    private final List<Component> bodyLines = new ArrayList<>();

    public AcceptBurdenScreen(ResourceLocation curseId) {
        super(Component.m_237113_("Accept the Burden"));
        this.curseId = curseId;
        this.spec    = CurseRegistry.specOf(curseId);
    }

    public static void open(ResourceLocation curseId) {
        Minecraft mc = Minecraft.m_91087_();
        // While an AcceptBurdenScreen is showing, further opens are ignored, even for a different
        // curse id, so repeated triggers never stack screens.
        if (mc.f_91080_ instanceof AcceptBurdenScreen) return;
        mc.m_91152_(new AcceptBurdenScreen(curseId));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Cleared first so the lines do not double when init runs again, for example after a
        // resize.
        bodyLines.clear();
        if (spec != null) {
            bodyLines.addAll(wrap("§l§4" + spec.getDisplayName(), PANEL_WIDTH - 24));
            // Empty components act as spacers; panelH and render both detect them by their empty
            // string and give them a shorter step than text lines.
            bodyLines.add(Component.m_237119_());
            bodyLines.addAll(wrap("§l§aReward", PANEL_WIDTH - 24));
            bodyLines.addAll(wrap("§f" + spec.getRewardSummary(), PANEL_WIDTH - 24));
            bodyLines.add(Component.m_237119_());
            bodyLines.addAll(wrap("§l§cCurse", PANEL_WIDTH - 24));
            bodyLines.addAll(wrap("§f" + spec.getCurseSummary(), PANEL_WIDTH - 24));
            bodyLines.add(Component.m_237119_());
            bodyLines.addAll(wrap("§l§7Severing", PANEL_WIDTH - 24));
            bodyLines.addAll(wrap("§7" + spec.getSeveringSummary(), PANEL_WIDTH - 24));
        } else {
            bodyLines.add(Component.m_237113_("§7Unknown curse.").m_130940_(ChatFormatting.GRAY));
        }

        // Scale-aware buttons anchored near the panel's bottom (which grows
        // with the UI scale).
        float s = uiScale();
        int cx = this.f_96543_ / 2;
        int ph = panelH(s);
        int panelY = (this.f_96544_ - ph) / 2;
        int buttonY = panelY + ph - sc(28, s);
        int bw = (int) (144 * s);
        int gap = sc(16, s);
        int bh = Math.max(20, (int) (20 * s));
        // Centers the button pair: at s = 1.5, bw = 216 and gap = sc(16, 1.5) = 24, so startX = cx
        // - 228 and both buttons sit 42 px above the panel's bottom.
        int startX = cx - (2 * bw + gap) / 2;
        this.m_142416_(new RitualButton(startX, buttonY, bw, bh,
                Component.m_237113_("§4Accept the Burden"), b -> onAccept(), 0xFFC02818));
        this.m_142416_(new RitualButton(startX + bw + gap, buttonY, bw, bh,
                Component.m_237113_("Set It Down"), b -> m_7379_()));
    }

    /* adaptive UI scale (shared formula) */
    private float uiScale() { return GuiUtils.computeScale(this.f_96543_, this.f_96544_); }
    /**
     * Rounds up and never returns below 1, e.g. sc(4, 0.3) = ceil(1.2) = 2 and sc(1, 0.5) = 1, so
     * small gaps never vanish.
     */
    private static int sc(int n, float scale) { return Math.max(1, (int) Math.ceil(n * scale)); }

    /** Panel width grows with the UI scale while the screen allows. */
    private int panelW(float s) { return Math.min(this.f_96543_ - 20, (int) (PANEL_WIDTH * s)); }
    /** Panel height grows to fit the scaled wrapped body. */
    private int panelH(float s) {
        int lineH = GuiUtils.lineHeight(s);
        int content = sc(26, s);
        // Line height is L; with s = 1, three text lines and one spacer give content = 26 + 3(L +
        // 1) + (4 + L/2) + 40.
        for (var line : bodyLines) content += line.getString().isEmpty() ? sc(4, s) + lineH / 2 : lineH + sc(1, s);
        content += sc(40, s);
        // Result is at least 120·s, then capped at the screen height minus 16.
        return Math.min(this.f_96544_ - 16, Math.max((int) (120 * s), content));
    }

    private void onAccept() {
        // The packet is sent before the screen closes; nothing here waits for a reply.
        ModNetworking.sendToServer(new AcceptBurdenPacket(curseId));
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        float s = uiScale();

        int cx = this.f_96543_ / 2;
        int pw = panelW(s);
        int ph = panelH(s);
        int panelX = cx - pw / 2;
        int panelY = (this.f_96544_ - ph) / 2;

        HubTheme.drawParchmentPanel(guiGraphics, panelX, panelY, pw, ph, 0xFF8E1C14);

        GuiUtils.drawFitCenteredString(guiGraphics, this.f_96547_, "§lAccept the Burden", cx, panelY + sc(8, s),
                pw - sc(24, s), s, 0xFF8E1C14, false);

        int textY = panelY + sc(26, s);
        int lineH = GuiUtils.lineHeight(s);
        int maxTextW = pw - sc(24, s);
        for (Component line : bodyLines) {
            // Same step as panelH uses for spacers, so the text ends where the measured height
            // expects.
            if (line.getString().isEmpty()) { textY += sc(4, s) + lineH / 2; continue; }
            GuiUtils.drawFitString(guiGraphics, this.f_96547_, line.getString(),
                    panelX + sc(12, s), textY, maxTextW, s, 0xFFFFFFFF, false);
            textY += lineH + sc(1, s);   // textY is a GUI coord — inter-line gap scales with the rest
        }

        // Reset blending before the buttons render.
        RenderSystem.disableBlend();
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override public boolean m_7043_() { return false; }

    private List<Component> wrap(String raw, int maxPx) {
        List<Component> out = new ArrayList<>();
        // Before a font is available the whole string stays one unwrapped line.
        if (this.f_96547_ == null) {
            out.add(Component.m_237113_(raw));
            return out;
        }
        StringBuilder current = new StringBuilder();
        // Greedy wrap on single spaces: words join while the measured width fits, and a word wider
        // than maxPx alone still gets its own unbroken line.
        for (String word : raw.split(" ")) {
            String candidate = current.length() == 0 ? word : current + " " + word;
            if (this.f_96547_.m_92895_(candidate) > maxPx) {
                // Skips emitting an empty line when the very first word already overflows.
                if (current.length() > 0) out.add(Component.m_237113_(current.toString()));
                current = new StringBuilder(word);
            } else {
                current = new StringBuilder(candidate);
            }
        }
        if (current.length() > 0) out.add(Component.m_237113_(current.toString()));
        return out;
    }
}
