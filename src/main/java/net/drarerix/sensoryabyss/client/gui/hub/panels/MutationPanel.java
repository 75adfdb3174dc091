/*
 * Lets a player on a corruption path with a tier above zero choose how the mutation looks, drawn
 * inside the hub content area. Each render rebuilds the row and reset rectangles, draws the player
 * model with CorruptionMutationLayer.previewVariant set briefly, and notes the hovered row.
 * mouseClicked tests those stored rectangles and calls apply. apply writes the local capability
 * and sends the choice to the server, with -1 meaning the path default.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.drarerix.sensoryabyss.client.gui.hub.HubPanel;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.renderer.layer.CorruptionMutationLayer;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SetMutationVariantPacket;
import net.drarerix.sensoryabyss.progression.CorruptionPath;
import net.drarerix.sensoryabyss.progression.MutationVariant;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * "Mutation" — choose how the player's corruption mutation reads on the
 * body: the variants of the current path render as a live model preview
 * beside a single-column list. Rendered inline in the hub's content slot.
 * Hidden until the player has walked a corruption path.
 */
@OnlyIn(Dist.CLIENT)
public class MutationPanel extends HubPanel {

    // Per-frame hit rects for the variant rows (rebuilt each render).
    private final List<Row> rows = new ArrayList<>();
    private int resetX0, resetY0, resetX1, resetY1;
    /** Hovered row, drawn as a live preview instead of the committed variant. */
    private MutationVariant hovered;

    public MutationPanel(AbyssHubScreen hub) { super(hub); }

    @Override public HubCategory category() { return HubCategory.CHARACTER; }
    @Override public Component   title()    { return Component.m_237113_("mutation"); }
    /** Renders inline in the hub content slot. */
    @Override public boolean     opensInline() { return true; }

    @Override public String description() {
        return "the corruption shows on the body in its own shape.\n"
             + "choose how each mutation wears on you.";
    }

    /**
     * Uses the same path and tier test as render's early exit, so the panel is hidden whenever
     * render would draw nothing.
     */
    @Override public boolean isVisible(net.minecraft.client.player.LocalPlayer player) {
        if (player == null) return false;
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(cap ->
            cap.getCorruptionPath() != CorruptionPath.NONE && cap.getCorruptionTier() > 0
        ).orElse(false);
    }

    @Override public void onDeactivate() {
        CorruptionMutationLayer.previewVariant = null;   // never leak a preview out
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Minecraft mc   = Minecraft.m_91087_();
        Font      font = mc.f_91062_;
        LocalPlayer player = mc.f_91074_;
        // rows is emptied before any early return, so with no player, data or path nothing from an
        // earlier frame stays clickable as a variant row.
        rows.clear();
        if (player == null) return;
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (data == null) return;

        CorruptionPath path = data.getCorruptionPath();
        int tier = data.getCorruptionTier();
        if (path == CorruptionPath.NONE || tier <= 0) return;

        MutationVariant committed = data.getMutationVariant();
        // A committed variant counts only if its parentPath is the current path. A null choice, or
        // one left over from another path, falls back to defaultForPath, and that default is
        // marked as worn.
        MutationVariant effective = (committed != null && committed.parentPath == path)
                ? committed : MutationVariant.defaultForPath(path);

        // ── heading ──────────────────────────────────────────────────────
        String header = "\u00a7l\u00a7o\u2736  the shape it took  \u2736";
        int hw = font.m_92895_(header);
        // The header x is contentX plus half of contentW minus hw; for example, contentW 300 and
        // hw 120 give contentX + 90.
        g.m_280056_(font, header, contentX + (contentW - hw) / 2, contentY + 6, 0xFFCFCFCF, false);
        HubTheme.drawOrnateDivider(g, font, contentX + 12, contentY + 22, contentW - 24,
                category().accentColor(), "\u2726");

        int top    = contentY + 30;
        // The left column takes 42 percent of the content width, with a floor of 90 pixels. A
        // contentW of 300 gives 126, while a contentW of 200 gives 84, which is raised to 90.
        int leftW  = Math.max(90, (int)(contentW * 0.42f));
        // Hovered row previews live; otherwise the committed/effective form.
        MutationVariant shown = (hovered != null) ? hovered : effective;

        // ── live model preview (parchment inset) ─────────────────────────
        int previewX = contentX + 4;
        int previewY = top;
        int previewW = leftW - 8;
        int previewH = contentH - 38;
        HubTheme.drawParchmentInset(g, previewX, previewY, previewW, previewH);

        // The entity is anchored at its feet, near the bottom of the inset,
        // and scaled to fit the inset height.
        int anchorX = previewX + previewW / 2;
        int anchorY = previewY + (int)(previewH * 0.86f);
        // The scale is a third of the inset height, held between 22 and 52. A height of 162 gives
        // 54, capped to 52, and a height of 60 gives 20, raised to 22.
        int scale   = Math.max(22, Math.min(previewH / 3, 52));
        // The cursor is clamped into the inset bounds before the offsets passed to the entity draw
        // are computed. A pointer outside the inset gives the same offsets as the nearest inset
        // edge.
        float lookX = Math.max(previewX, Math.min(previewX + previewW, mouseX));
        float lookY = Math.max(previewY, Math.min(previewY + previewH, mouseY));

        // The static field holds the shown variant only around this one draw call. The finally
        // block clears it even when drawing throws, and the catch swallows the error.
        CorruptionMutationLayer.previewVariant = shown;
        try {
            InventoryScreen.m_274545_(g, anchorX, anchorY, scale,
                    anchorX - lookX, (anchorY - previewH * 0.5f) - lookY, player);
        } catch (Throwable ignored) {
            // rendering glue must never throw into the frame
        } finally {
            CorruptionMutationLayer.previewVariant = null;
        }

        // tier caption beneath the figure
        String tierCap = "\u00a77tier " + Math.min(tier, 3) + " \u00a78\u00b7 \u00a77" + path.displayName;
        int tcw = font.m_92895_(tierCap);
        g.m_280056_(font, tierCap, previewX + (previewW - tcw) / 2, previewY + previewH - 11,
                0xFF6F6F6F, false);

        // ── variant list (right column) ──────────────────────────────────
        int listX = contentX + leftW + 4;
        int listW = contentW - leftW - 8;
        int rowH  = 24;
        int y = top;
        // Reset before the loop so that a cursor outside every row leaves no hovered variant for
        // the description below or for the next frame's preview.
        hovered = null;

        // Rows stack down from top in steps of rowH plus a 3-pixel gap, at top, top+27, top+54 and
        // so on. Because of the gaps, at most one row can be hot.
        for (MutationVariant v : MutationVariant.variantsForPath(path)) {
            int x0 = listX, y0 = y, x1 = listX + listW, y1 = y + rowH;
            boolean hot    = mouseX >= x0 && mouseX < x1 && mouseY >= y0 && mouseY < y1;
            boolean active = v == effective;
            if (hot) hovered = v;

            g.m_280509_(x0, y0, x1, y1, hot ? 0xFF131313 : 0xEE030303);
            if (active) {
                g.m_280509_(x0, y0, x0 + 2, y1, 0xFFA8A0A0);
            } else if (hot) {
                g.m_280509_(x0, y0, x0 + 1, y1, 0xFF8E1C14);
            }

            // accent swatch + name + one-line subtitle
            int sw = 10;
            int sx = x0 + 6, sy = y0 + (rowH - sw) / 2;
            // OR-ing in the top byte forces full alpha, so accentColor is used as a plain RGB
            // value.
            int argb = 0xFF000000 | v.accentColor;
            g.m_280509_(sx - 1, sy - 1, sx + sw + 1, sy + sw + 1, 0xFF111111);
            g.m_280509_(sx, sy, sx + sw, sy + sw, argb);

            int textX = sx + sw + 8;
            int nameColor = active ? 0xFFA8A0A0 : (hot ? 0xFFCFCFCF : 0xFFA0A0A0);
            g.m_280056_(font, v.displayName, textX, y0 + 4, nameColor, false);
            String sub = active ? "\u00a7a\u2713 worn" : ("\u00a78" + v.texturePrefix);
            g.m_280056_(font, sub, textX, y0 + 14, active ? 0xFF7CB36A : 0xFF454545, false);

            rows.add(new Row(v, x0, y0, x1, y1));
            y += rowH + 3;
        }

        // reset-to-default row
        resetX0 = listX; resetY0 = y; resetX1 = listX + listW; resetY1 = y + 16;
        boolean resetHot = mouseX >= resetX0 && mouseX < resetX1
                        && mouseY >= resetY0 && mouseY < resetY1;
        g.m_280509_(resetX0, resetY0, resetX1, resetY1,
                resetHot ? 0xFF131313 : 0xEE030303);
        String resetLbl = "\u00a7o\u21ba default (" + MutationVariant.defaultForPath(path).displayName + ")";
        g.m_280056_(font, resetLbl, resetX0 + 6, resetY0 + 4,
                resetHot ? 0xFFCFCFCF : 0xFF6F6F6F, false);
        y = resetY1 + 8;

        // full description of the previewed/worn variant, wrapped
        MutationVariant descV = (hovered != null) ? hovered : effective;
        HubTheme.drawTornDivider(g, listX, y - 4, listW);
        for (FormattedCharSequence line : font.m_92923_(
                Component.m_237113_("\u00a77" + descV.description), listW)) {
            g.m_280649_(font, line, listX, y, 0xFF6F6F6F, false);
            y += 10;
        }
        String hint = "\u00a78\u00a7oclick a form to take it on";
        // The hint is placed 4 pixels under the description but no lower than 11 pixels above the
        // content bottom.
        g.m_280056_(font, hint, listX, Math.min(contentY + contentH - 11, y + 4), 0xFF252525, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return false;

        // Rows are tested before the reset area. The first row containing the point is applied,
        // and the click is reported as handled.
        for (Row r : rows) {
            if (mouseX >= r.x0() && mouseX < r.x1() && mouseY >= r.y0() && mouseY < r.y1()) {
                apply(player, r.variant());
                return true;
            }
        }
        if (mouseX >= resetX0 && mouseX < resetX1 && mouseY >= resetY0 && mouseY < resetY1) {
            // A null variant clears the local choice and is sent as -1, so render falls back to
            // defaultForPath.
            apply(player, null);
            return true;
        }
        return false;
    }

    /** Optimistic local write + server sync, then a click sound. */
    private void apply(LocalPlayer player, MutationVariant variant) {
        // The capability is written before the packet is sent, so the next frame already shows the
        // new choice. If the capability is absent, only the packet goes out.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .ifPresent(cap -> cap.setMutationVariant(variant));
        ModNetworking.sendToServer(new SetMutationVariantPacket(
                variant != null ? variant.ordinal() : -1));
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                SoundEvents.f_12490_.m_203334_(), 1.0f, 0.4f));
    }

    /**
     * A half-open rectangle for one variant row, as laid out by the last render.
     */
    private record Row(MutationVariant variant, int x0, int y0, int x1, int y1) {}
}
