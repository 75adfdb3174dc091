/*
 * Shows a confirmation panel for a cursed-pet pact and, when the player accepts, sends the variant
 * id and target entity id to the server. open creates the screen, and m_7856_ rebuilds bodyLines
 * from the variant's summaries before adding the two buttons. panelH and m_88315_ both walk
 * bodyLines with the same spacing rules, so the measured panel and the drawn text agree. The
 * buttons are placed using panelH, so bodyLines must be filled before the button layout is
 * computed.
 */
package net.drarerix.sensoryabyss.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.entity.cursed.CursedPetVariant;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.AcceptPactPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

/**
 * Confirm-pact screen, sized with the shared GUI scale.
 */
@OnlyIn(Dist.CLIENT)
public class AcceptPactScreen extends Screen {

    private static final int PANEL_WIDTH = 320;
    private static final int PANEL_HEIGHT = 260;
    private static final int LINE_GAP = 4;

    /**
     * Null when no variant was resolved; the body then shows one placeholder line, and accepting
     * sends nothing.
     */
    @Nullable private final CursedPetVariant variant;
    private final int targetEntityId;

    /**
     * Wrapped body text built in m_7856_. An empty Component marks a spacer, which panelH and the
     * render loop advance by a smaller gap than a text line.
     */
    private final List<Component> bodyLines = new ArrayList<>();

    public AcceptPactScreen(@Nullable CursedPetVariant variant, int targetEntityId) {
        super(Component.m_237113_("Accept the Pact"));
        this.variant = variant;
        this.targetEntityId = targetEntityId;
    }

    /** Open the confirm screen for a variant and target. */
    public static void open(String variantId, int targetEntityId) {
        Minecraft mc = Minecraft.m_91087_();
        // Returns early when an AcceptPactScreen is already current, so a repeated open call does
        // not replace the screen already showing.
        if (mc.f_91080_ instanceof AcceptPactScreen) return;
        mc.m_91152_(new AcceptPactScreen(CursedPetVariant.fromId(variantId), targetEntityId));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Cleared first because every run of this method appends all sections again; without this,
        // a second run would double the text.
        bodyLines.clear();

        if (variant != null) {
            // Each section is a heading plus its body, wrapped to a fixed 296 px (PANEL_WIDTH -
            // 24) and followed by an empty spacer; the last section has no trailing spacer.
            bodyLines.addAll(wrap("\u00A7l\u00A74" + variant.getDisplayName(), PANEL_WIDTH - 24));
            bodyLines.add(Component.m_237119_());

            bodyLines.addAll(wrap("\u00A7l\u00A7aPerk", PANEL_WIDTH - 24));
            bodyLines.addAll(wrap("\u00A7f" + variant.getPerkSummary(), PANEL_WIDTH - 24));
            bodyLines.add(Component.m_237119_());

            bodyLines.addAll(wrap("\u00A7l\u00A7cCon", PANEL_WIDTH - 24));
            bodyLines.addAll(wrap("\u00A7f" + variant.getConSummary(), PANEL_WIDTH - 24));
            bodyLines.add(Component.m_237119_());

            bodyLines.addAll(wrap("\u00A7l\u00A77Recipe", PANEL_WIDTH - 24));
            bodyLines.addAll(wrap("\u00A77" + variant.getRecipeSummary(), PANEL_WIDTH - 24));
            bodyLines.add(Component.m_237119_());

            bodyLines.addAll(wrap("\u00A7l\u00A77Found", PANEL_WIDTH - 24));
            bodyLines.addAll(wrap("\u00A77" + variant.getSpawnSummary(), PANEL_WIDTH - 24));
        } else {
            bodyLines.add(Component.m_237113_("\u00A77Unknown pact.").m_130940_(ChatFormatting.GRAY));
        }

        // At s = 1 each button is 144 px wide with a 16 px gap, so the pair spans 304 px and
        // startX = cx - 152. buttonY sits 28 px above the panel's bottom edge, and bh never drops
        // below 20.
        float s = uiScale();
        int cx = this.f_96543_ / 2;
        int ph = panelH(s);
        int panelY = (this.f_96544_ - ph) / 2;
        int buttonY = panelY + ph - sc(28, s);
        int bw = (int) (144 * s);
        int gap = sc(16, s);
        int bh = Math.max(20, (int) (20 * s));
        int startX = cx - (2 * bw + gap) / 2;

        this.m_142416_(new RitualButton(startX, buttonY, bw, bh,
            Component.m_237113_("\u00A74Accept the Pact"),
            btn -> onAccept(),
            0xFFC02818
        ));

        this.m_142416_(new RitualButton(startX + bw + gap, buttonY, bw, bh,
            Component.m_237113_("Decline"),
            btn -> m_7379_()
        ));
    }

    private float uiScale() { return GuiUtils.computeScale(this.f_96543_, this.f_96544_); }

    /**
     * Scales a pixel length, rounding up and never going below 1: sc(8, 0.5) is 4, and sc(1, 0.3)
     * is 1.
     */
    private static int sc(int n, float scale) { return Math.max(1, (int) Math.ceil(n * scale)); }

    /**
     * The scaled width is capped at f_96543_ - 20.
     */
    private int panelW(float s) { return Math.min(this.f_96543_ - 20, (int) (PANEL_WIDTH * s)); }

    /**
     * Adds the same vertical advances the render loop uses, plus a 26 px header and 40 px for the
     * buttons. With a line height of 10 at s = 1, twelve text lines and four spacers give 26 +
     * 12*11 + 4*9 + 40 = 234. The result is at least 120*s but at most f_96544_ - 16, and the cap
     * wins when both limits apply.
     */
    private int panelH(float s) {
        int lineH = GuiUtils.lineHeight(s);
        int content = sc(26, s);
        for (Component line : bodyLines) {
            if (line.getString().isEmpty()) {
                content += sc(LINE_GAP, s) + lineH / 2;
            } else {
                content += lineH + sc(1, s);
            }
        }
        content += sc(40, s); // button row + bottom padding
        return Math.min(this.f_96544_ - 16, Math.max((int) (120 * s), content));
    }

    private void onAccept() {
        // The packet goes out only when the variant is known; the screen closes in both cases.
        if (variant != null) {
            ModNetworking.sendToServer(
                new AcceptPactPacket(variant.getId(), targetEntityId));
        }
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        this.m_280273_(graphics);
        float s = uiScale();
        int cx = this.f_96543_ / 2;
        // Panel size is recomputed every frame from the current scale, using the same formulas the
        // button layout used in m_7856_.
        int pw = panelW(s);
        int ph = panelH(s);
        int panelX = cx - pw / 2;
        int panelY = (this.f_96544_ - ph) / 2;
        HubTheme.drawParchmentPanel(graphics, panelX, panelY, pw, ph,
            0xFF8E1C14);
        GuiUtils.drawFitCenteredString(graphics, f_96547_, "\u00A7lAccept the Pact",
            cx, panelY + sc(8, s), pw - sc(24, s), s, 0xFF8E1C14, false);

        int textY = panelY + sc(26, s);
        int lineH = GuiUtils.lineHeight(s);
        int maxTextW = pw - sc(24, s);
        for (Component line : bodyLines) {
            // Spacers advance by exactly the amount panelH counts for them. A change here must be
            // mirrored in panelH, or the text and the button row will no longer line up.
            if (line.getString().isEmpty()) { textY += sc(LINE_GAP, s) + lineH / 2; continue; }
            GuiUtils.drawFitString(graphics, f_96547_, line.getString(),
                panelX + sc(12, s), textY, maxTextW, s, 0xFFFFFFFF, false);
            textY += lineH + sc(1, s);
        }
        RenderSystem.disableBlend();

        // Called last, so the buttons are drawn over the panel.
        super.m_88315_(graphics, mouseX, mouseY, delta);
    }

    @Override public boolean m_7043_() { return false; }

    /**
     * Greedy word wrap: each word joins the current line while the measured candidate fits within
     * maxPx; otherwise the current line is emitted and the word starts a new one. A single word
     * wider than maxPx still gets a line of its own. When f_96547_ is null, the raw string comes
     * back as one unwrapped line. Splitting is on single spaces, so a double space yields an empty
     * word that adds an extra space to the candidate.
     */
    private List<Component> wrap(String raw, int maxPx) {
        List<Component> out = new ArrayList<>();
        if (this.f_96547_ == null) { out.add(Component.m_237113_(raw)); return out; }
        StringBuilder current = new StringBuilder();
        for (String word : raw.split(" ")) {
            String candidate = current.length() == 0 ? word : current + " " + word;
            if (this.f_96547_.m_92895_(candidate) > maxPx) {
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
