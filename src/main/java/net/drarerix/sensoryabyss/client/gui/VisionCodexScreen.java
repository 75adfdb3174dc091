/*
 * Builds a client screen that lists each eye species the player has banked or carries, shows
 * details for the selected one, and turns clicks into EyeChannelPacket messages to the server.
 * Every render pass first rebuilds the rows from the capability data and the inventory. It then
 * draws the header, the left list and the right detail panel, with the six rooted slots and the
 * ten-slot wheel always drawn at the bottom of the detail panel. The render pass stores button and
 * slot rectangles in fields, and the click handler hit-tests against those stored values. A click
 * therefore always acts on the layout and selection of the most recent frame.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.blinded.EyeAttunement;
import net.drarerix.sensoryabyss.classes.blinded.EyeRegistry;
import net.drarerix.sensoryabyss.classes.blinded.EyeWear;
import net.drarerix.sensoryabyss.client.blinded.EyeIconRenderer;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.item.GougedEyesItem;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.EyeChannelPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Vision Codex — the Blinded's jar of banked and carried eyes. The left list
 * shows every species, the right panel reads the selected one and offers the
 * wear, single-eye and bank buttons, with the six rooted slots and the eye
 * wheel below.
 */
@OnlyIn(Dist.CLIENT)
public class VisionCodexScreen extends HubReturnScreen {

    /**
     * Panel size in pixels, overwritten by the scaled layout in m_7856_; the literals here only
     * hold until that runs.
     */
    private int panelW = 400, panelH = 260;
    /**
     * The divider sits one pixel right of the list column, so it must be recomputed whenever listW
     * changes.
     */
    private int listW = 150, divider = listW + 1, rowH = 20;
    private int titleH = 17, footerH = 14;
    private float scale = 1f;
    private int panelX, panelY;

    /**
     * An empty string means nothing is selected; the code compares with isEmpty() and never with
     * null.
     */
    private String selected = ""; // mobId in the detail panel
    /**
     * Index of the first list row drawn; rebuildRows and the scroll handler keep it between 0 and
     * rows.size() minus visibleRows().
     */
    private int scrollOffset = 0;
    /**
     * Species ids in display order, rebuilt on every render, so the list order and the click
     * mapping use the same ordering.
     */
    private final List<String> rows = new ArrayList<>();

    // Clickable hit boxes for the detail panel (set during render).
    private int wearX, wearY, wearW, wearH;
    private int oneX, oneY, oneW, oneH;   // single-eye (half-light) button
    private int bankX, bankY, bankW, bankH;
    /**
     * The rooted-row origin and slot size; permSlotW stays 0 until the first render, which blocks
     * root clicks before any layout exists.
     */
    private int permX, permY, permSlotW, permSlotH;
    /**
     * The wheel origin, slot size and gap, written by renderWheel and read back by the click
     * handler so that both use the same geometry.
     */
    private int wheelX, wheelY, wheelSlotW, wheelSlotH, wheelGap;

    public VisionCodexScreen() {
        super(Component.m_237113_("Vision Codex"));
    }

    /**
     * Returns null when there is no client player or the capability is absent; every caller checks
     * for null before reading eye data.
     */
    private static IPlayerClassData data() {
        var player = Minecraft.m_91087_().f_91074_;
        if (player == null) return null;
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
    }

    @Override
    protected void m_7856_() {
        // Every size is the base size times the scale, with a floor. For example, at scale 0.8:
        // panelW = max(300, 320) = 320, panelH = max(215, 208) = 215, listW = 120, rowH = 16.
        scale = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        panelW = Math.max(300, (int)(400 * scale));
        panelH = Math.max(215, (int)(260 * scale));
        listW = Math.max(115, (int)(150 * scale));
        divider = listW + 1;
        rowH = Math.max(16, (int)(20 * scale));
        titleH = Math.max(12, (int)(17 * scale));
        footerH = Math.max(10, (int)(14 * scale));
        // Centres the panel on the screen; a screen narrower than the panel gives a negative
        // panelX.
        panelX = (this.f_96543_ - panelW) / 2;
        panelY = (this.f_96544_ - panelH) / 2;
        // The rows are rebuilt after the layout because the scroll clamp depends on visibleRows(),
        // which reads the new panelH and rowH.
        rebuildRows();
    }

    /** Banked eyes plus any species carried in the inventory, sorted by
     *  channel name. If the selection is gone, the top row takes it. */
    private void rebuildRows() {
        // Without capability data the list stays empty and the selection is left as it was.
        rows.clear();
        var cd = data();
        if (cd == null) return;
        // A LinkedHashSet merges banked and carried ids, so a species that is both banked and
        // carried appears only once.
        LinkedHashSet<String> union = new LinkedHashSet<>(cd.getEyeCountMap().keySet());
        union.addAll(carriedSpecies());
        rows.addAll(union);
        // Rows sort by display name, with unregistered ids falling back to their raw id. Species
        // with equal names keep their union order because List.sort is stable.
        rows.sort(Comparator.comparing(VisionCodexScreen::channelName));
        // If the selected species has left the list, for example after its last carried stack is
        // dropped, the first row becomes the selection, or empty if no rows remain.
        if (selected.isEmpty() || !rows.contains(selected))
            selected = rows.isEmpty() ? "" : rows.get(0);
        // Clamps the scroll when the list shrinks. For example, with 14 rows and 11 visible, max
        // is 3, so an offset of 5 drops to 3.
        int max = Math.max(0, rows.size() - visibleRows());
        if (scrollOffset > max) scrollOffset = max;
    }

    /** mobId → total carried eye items of that species. */
    private static Map<String, Integer> carriedBySpecies() {
        // A LinkedHashMap keeps the species in the order they are first met in the inventory
        // slots.
        Map<String, Integer> out = new LinkedHashMap<>();
        var player = Minecraft.m_91087_().f_91074_;
        // An empty map, not null, so callers can call keySet and getOrDefault without a check.
        if (player == null) return out;
        var inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            var st = inv.m_8020_(i);
            // The merge adds each stack's m_41613_ value to the species total, so several stacks
            // of one species add up. Stacks with an empty id or an id unknown to EyeRegistry are
            // skipped.
            if (!(st.m_41720_() instanceof GougedEyesItem)) continue;
            String id = GougedEyesItem.mobId(st);
            // only species the eye registry knows
            if (!id.isEmpty() && EyeRegistry.get(id) != null)
                out.merge(id, st.m_41613_(), Integer::sum);
        }
        return out;
    }

    /** Species currently carried in the inventory. */
    private static Set<String> carriedSpecies() {
        // Rescans the whole inventory on each call, so the result is current but not cached.
        return carriedBySpecies().keySet();
    }

    /** How many of this species you carry right now. */
    private static int carried(String mobId) {
        // Also a full inventory scan per call; it returns 0 for any species not carried.
        return carriedBySpecies().getOrDefault(mobId, 0);
    }

    private int visibleRows() {
        // Rows that fit between the title and the footer, never fewer than one. At scale 1: (260 -
        // 17 - 14 - 4) / 20 = 11.
        return Math.max(1, (panelH - titleH - footerH - 4) / rowH);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Rebuilt every frame so that banking, picking up or dropping eyes shows up without
        // reopening the screen.
        rebuildRows(); // carried and banked state can change while the screen is open
        m_280273_(g);
        HubTheme.drawParchmentPanel(g, panelX - 2, panelY - 2, panelW + 4, panelH + 4, 0xFF8E1C14);
        var cd = data();
        var mc = Minecraft.m_91087_();

        // header
        g.m_280056_(f_96547_, "\u25C9 Vision Codex", panelX + 8, panelY + 6, 0xFFCFCFCF, false);
        // Counts the non-empty entries among the six permanent slots to fill the "n/6 rooted"
        // text.
        int rooted = 0;
        if (cd != null) for (int i = 0; i < 6; i++)
            if (!cd.getPermanentEye(i).isEmpty()) rooted++;
        String head = rows.size() + (rows.size() == 1 ? " species" : " species") + " \u00B7 " + rooted + "/6 rooted";
        // Right-aligns the summary: its x is the panel's right edge minus the text width minus 8.
        g.m_280056_(f_96547_, head, panelX + panelW - f_96547_.m_92895_(head) - 8, panelY + 6, 0xFF6F6F6F, false);
        HubTheme.drawTornDivider(g, panelX + 4, panelY + titleH - 2, panelW - 8);
        // The vertical divider runs from just under the title to the footer, matching the height
        // the list and detail share.
        HubTheme.drawTornVerticalDivider(g, panelX + divider, panelY + titleH - 1, panelH - titleH - footerH);
        HubTheme.drawTornDivider(g, panelX + 4, panelY + panelH - footerH, panelW - 8);
        g.m_280056_(f_96547_, "\u00A78[ESC] Close   \u00A78Root maxed eyes below \u2014 the six need no wearing",
                panelX + 8, panelY + panelH - footerH + 4, 0xFF454545, false);

        // The list is drawn before the detail panel, and the detail panel resets and re-stores the
        // button rectangles that clicks use.
        renderEyeList(g, mouseX, mouseY, cd);
        renderDetail(g, mouseX, mouseY, cd);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    // ── left: eye list ───────────────────────────────────────────────────────

    private void renderEyeList(GuiGraphics g, int mouseX, int mouseY,
                                IPlayerClassData cd) {
        // Uses the same lx and topY as the list hit-test in the click handler; changing one
        // without the other misaligns clicks.
        int lx = panelX + 3, topY = panelY + titleH + 2;
        var mc = Minecraft.m_91087_();
        // With no rows, the placeholder text is drawn whether or not capability data exists.
        if (rows.isEmpty()) {
            GuiUtils.drawFitString(g, f_96547_, "\u00A77The jar is empty.", lx + 4, topY + 6,
                    listW - 12, 1f, 0xFFFFFF, false);
            GuiUtils.drawFitString(g, f_96547_,"\u00A78Bleed prey and tap [C],", lx + 4, topY + 18,
                    listW - 12, 1f, 0xFFFFFF, false);
            GuiUtils.drawFitString(g, f_96547_,"\u00A78or take quietly from", lx + 4, topY + 28,
                    listW - 12, 1f, 0xFFFFFF, false);
            GuiUtils.drawFitString(g, f_96547_,"\u00A78the held and unaware.", lx + 4, topY + 38,
                    listW - 12, 1f, 0xFFFFFF, false);
            return;
        }
        // Rows need both the capability and the level, because the permanence threshold is read
        // from the level.
        if (cd == null || mc.f_91073_ == null) return;
        // Draws at most visibleRows() rows starting at the scroll offset, stopping early at the
        // end of the list.
        int end = Math.min(scrollOffset + visibleRows(), rows.size());
        for (int i = scrollOffset; i < end; i++) {
            String mobId = rows.get(i);
            EyeRegistry.EyeChannel ch = EyeRegistry.get(mobId);
            if (ch == null) continue;
            // A row with no registry entry is skipped above, but its vertical slot is still
            // counted, so the rows below it keep their positions.
            int sy = topY + (i - scrollOffset) * rowH;
            boolean hovered = mouseX >= lx && mouseX < lx + listW - 4
                    && mouseY >= sy && mouseY < sy + rowH;
            boolean isSel = mobId.equals(selected);
            boolean socketed = EyeWear.isSocketed(cd, mobId);
            boolean isRooted = EyeWear.permanentSlotOf(cd, mobId) >= 0;
            int eyes = cd.getEyeCount(mobId);
            int threshold = EyeAttunement.permanenceThreshold(mc.f_91073_, mobId);
            // The threshold comes from EyeAttunement per species. Reaching it marks the eye as
            // maxed, which is the state the rooting text refers to.
            boolean maxed = eyes >= threshold;

            int accent = (socketed || isRooted)
                    ? 0xFFA8A0A0
                    : (ch.alignment() == EyeRegistry.Alignment.LIGHT ? 0xFFA8A0A0 : 0xFF584060);
            RitualChrome.drawCarvedTile(g, lx, sy, listW - 4, rowH - 2, accent, hovered, isSel);

            int carriedN = carried(mobId);
            String state = (isRooted ? "\u00A76\u2726"                  // rooted — always active
                    : maxed ? "\u00A7e\u2727"               // maxed — root candidate
                    : eyes + "\u00A78/" + threshold)        // attuning
                    + (carriedN > 0 ? " \u00A7e+" + carriedN : "");
            // § codes are removed before measuring, since they take no width. For example, "3§8/8"
            // measures as "3/8".
            int stateW = f_96547_.m_92895_(state.replaceAll("\u00A7.", ""));
            // species icon on the row
            EyeIconRenderer.draw(g, mobId, lx + 4, sy + 2, rowH - 6);
            // The mark shows the wear state: ✦ for rooted, ◉ when the pair is worn, ◐ when only a
            // single eye is socketed.
            String mark = isRooted ? "\u00A76\u2726 "
                    : socketed
                    ? (EyeWear.isPairWorn(cd, mobId) ? "\u00A76\u25C9 " : "\u00A76\u25D0 ")
                    : "\u00A77";
            String name = mark + alignSymbol(ch) + " \u00A7f" + ch.displayName();
            // The name gets the width left after the icon, the padding and the state text, so a
            // long name shrinks instead of overlapping the counter.
            GuiUtils.drawFitString(g, f_96547_, name, lx + rowH + 2, sy + rowH / 2 - 4,
                    listW - rowH - 12 - stateW, 1f, 0xFFFFFF, false);
            // The state text is right-aligned using the stripped width measured above.
            g.m_280056_(f_96547_, state, lx + listW - 10 - stateW, sy + rowH / 2 - 4,
                    0xFFFFFF, false);

            // progress bar toward the permanence threshold along the bottom
            int barW = listW - 12;
            // The fill is the ratio capped at 1, times the bar width. For example, at scale 1 the
            // bar is 138 wide, and 3 of 8 eyes gives round(51.75) = 52; any count at or above the
            // threshold fills it.
            int fill = Math.min(barW, Math.round(barW * Math.min(1f, eyes / (float) threshold)));
            RitualChrome.rect(g, lx + 4, sy + rowH - 4, barW, 1, 0xFF252525);
            if (fill > 0) RitualChrome.rect(g, lx + 4, sy + rowH - 4, fill,
                    1, maxed ? 0xFFA8A0A0 : 0xFF4E5A40);
        }
        // scroll arrows
        if (scrollOffset > 0)
            g.m_280056_(f_96547_, "\u00A77\u25B2", lx + listW - 14, topY + 2, 0xFFFFFF, false);
        // The down arrow shows only while rows remain below the visible window; the up arrow shows
        // only when the offset is above 0.
        if (scrollOffset + visibleRows() < rows.size())
            g.m_280056_(f_96547_, "\u00A77\u25BC", lx + listW - 14,
                    topY + visibleRows() * rowH - 10, 0xFFFFFF, false);
    }

    // ── right: the eye you're reading ────────────────────────────────────────

    private void renderDetail(GuiGraphics g, int mouseX, int mouseY,
                               IPlayerClassData cd) {
        // The same dx and maxRight formulas are repeated in renderPermRow and renderWheel, so all
        // three line up in one column.
        int dx = panelX + divider + 8, maxRight = panelX + panelW - 8;
        int dy = panelY + titleH + 6;
        var mc = Minecraft.m_91087_();
        // Zeroing the widths first means early-return paths leave no clickable wear, single or
        // bank button, because every button click requires a width greater than 0.
        wearW = oneW = bankW = 0;

        // Without data, a level or a selection, only the prompt, the rooted row and the wheel are
        // drawn.
        if (cd == null || mc.f_91073_ == null || selected.isEmpty()) {
            GuiUtils.drawFitString(g, f_96547_, "\u00A77Take an eye and it will be read here.",
                    dx, dy, maxRight - dx, 1f, 0xFFFFFF, false);
            // the six and the wheel are always drawn, eye or no eye
            renderPermRow(g, mouseX, mouseY, cd);
            renderWheel(g, mouseX, mouseY, cd);
            return;
        }
        // An unregistered selected id gets no detail text, but the bottom rows are still drawn.
        EyeRegistry.EyeChannel ch = EyeRegistry.get(selected);
        if (ch == null) {
            renderPermRow(g, mouseX, mouseY, cd);
            renderWheel(g, mouseX, mouseY, cd);
            return;
        }

        int eyes = cd.getEyeCount(selected);
        // maxed, socketed, pairWorn and rootedSlot decide the text lines, the button labels and
        // whether the buttons can be clicked.
        int threshold = EyeAttunement.permanenceThreshold(mc.f_91073_, selected);
        boolean maxed = eyes >= threshold;
        boolean socketed = EyeWear.isSocketed(cd, selected);
        boolean pairWorn = EyeWear.isPairWorn(cd, selected);
        int rootedSlot = EyeWear.permanentSlotOf(cd, selected);
        int cooldown = cd.getEyeCooldown(selected);
        // Uses the entity type's name when the id resolves, and otherwise shows the raw id.
        String species = EntityType.m_20632_(selected)
                .map(t -> t.m_20676_().getString()).orElse(selected);
        EyeIconRenderer.draw(g, selected, dx, dy - 2, 12);
        g.m_280056_(f_96547_, "\u00A7l" + ch.displayName(), dx + 15, dy,
                ch.alignment() == EyeRegistry.Alignment.LIGHT ? 0xFFA8A0A0 : 0xFF584060, false);
        String right = alignSymbolPlain(ch) + " " + species;
        // Right-aligned to maxRight, on the same baseline as the channel name.
        g.m_280056_(f_96547_, right, maxRight - f_96547_.m_92895_(right), dy, 0xFF6F6F6F, false);
        dy += 11;
        RitualChrome.drawBoneDivider(g, dx, dy + 2, maxRight - dx,
                HubTheme.alpha(0xFF6E6868, 90));
        dy += 9;

        // ── attunement ─────────────────────────────────────────────────────
        String eyeLine;
        // Exactly one attunement line is chosen, with rooted checked before maxed, so a rooted eye
        // never shows the MAXED text.
        if (rootedSlot >= 0) {
            eyeLine = "\u00A76\u2726 ROOTED \u00A77\u2014 always active, " + eyes + " eyes deep";
        } else if (maxed) {
            eyeLine = "\u00A7e\u2727 MAXED \u00A77\u2014 may be rooted below"
                    + " \u00B7 " + eyes + " eyes";
        } else {
            eyeLine = "\u00A77Eyes: \u00A7f" + eyes + " \u00A78/ " + threshold + " \u00A77to root eligibility";
        }
        GuiUtils.drawFitString(g, f_96547_, eyeLine, dx, dy, maxRight - dx, 1f, 0xFFFFFF, false);
        dy += 11;

        // gouge window from EyeAttunement.executeThreshold
        float exec = EyeAttunement.executeThreshold(mc.f_91073_, cd, selected);
        // The fraction becomes a rounded percentage. For example, 0.25 becomes "25%".
        GuiUtils.drawFitString(g, f_96547_,
                "\u00A77Gouge window vs them: \u00A7c" + Math.round(exec * 100f) + "%"
                        + "\u00A78 + one strike of your weapon", dx, dy, maxRight - dx, 1f, 0xFFFFFF, false);
        dy += 11;
        if (rootedSlot < 0) {
            // Tick counts are floored to whole seconds. For example, 130 ticks shows as 6s. Rooted
            // eyes skip this line.
            int dSec = EyeAttunement.channelDurationTicks(mc.f_91073_, cd, selected) / 20;
            int oneSec = EyeAttunement.singleEyeDurationTicks(mc.f_91073_, cd, selected) / 20;
            int cSec = EyeAttunement.channelCooldownTicks(mc.f_91073_, cd, selected) / 20;
            GuiUtils.drawFitString(g, f_96547_,
                    "\u00A77Pair \u00A7f" + dSec + "s\u00A77 \u00B7 one eye \u00A7f" + oneSec
                            + "s\u00A77 at half light \u00B7 dark \u00A7f" + cSec + "s\u00A77 after",
                    dx, dy, maxRight - dx, 1f, 0xFFFFFF, false);
            dy += 11;
        }
        // The depth line appears only once the threshold is reached and is formatted to two
        // decimals.
        if (maxed) {
            float depth = EyeAttunement.attunementDepth(mc.f_91073_, cd, selected);
            GuiUtils.drawFitString(g, f_96547_,
                    "\u00A77Attunement: \u00A7f" + String.format("%.2f", depth)
                            + "\u00A78 \u2014 keeps deepening, uncapped", dx, dy, maxRight - dx, 1f, 0xFFFFFF, false);
            dy += 11;
        }
        // tearing out a rooted eye costs a fraction of the collection
        if (rootedSlot >= 0) {
            double frac = Config.COMMON.blindedPermTearLossFraction.get();
            // The loss is the eye count times the configured fraction, rounded, but never below 1
            // when the fraction is positive. For example, 10 eyes at 0.25 gives round(2.5) = 3; 2
            // eyes at 0.25 gives 0.5, which rounds to 1; a fraction of 0 or less gives 0 and hides
            // the line.
            int loss = frac <= 0 ? 0
                    : Math.max(1, Math.round(eyes * (float) frac));
            if (loss > 0) {
                GuiUtils.drawFitString(g, f_96547_,
                        "\u00A78Tearing it out ruins \u00A7c" + loss
                                + (loss == 1 ? " eye" : " eyes") + "\u00A78 of the collection.",
                        dx, dy, maxRight - dx, 1f, 0xFFFFFF, false);
                dy += 11;
            }
        } else if (cooldown > 0 && !socketed) {
            // Rounds the remaining cooldown up to whole seconds. For example, 21 ticks shows as
            // 2s. The line is hidden while the eye is socketed.
            GuiUtils.drawFitString(g, f_96547_, "\u00A78Still dark for "
                            + ((cooldown + 19) / 20) + "s.", dx, dy, maxRight - dx, 1f, 0xFFFFFF, false);
            dy += 11;
        }

        // description — shown only once the eye has been worn
        dy += 3;
        // The description stays hidden until hasWornEye reports the species, and it is cut to its
        // first two wrapped lines.
        if (cd.hasWornEye(selected)) {
            var descLines = f_96547_.m_92923_(Component.m_237113_(ch.desc()), maxRight - dx);
            for (int i = 0; i < descLines.size() && i < 2; i++) {
                g.m_280649_(f_96547_, descLines.get(i), dx, dy, 0xFFA0A0A0, false); dy += 10;
            }
        } else {
            g.m_280056_(f_96547_, "\u00A78Wear it once \u2014 the sight will write itself here.",
                    dx, dy, 0xFF454545, false); dy += 10;
        }
        dy += 4;

        // ── action buttons ────────────────────────────────────────────────
        boolean canWear = eyes > 0 && rootedSlot < 0 && (socketed || cooldown <= 0);
        final int btnH = 16;
        // Full-pair button.
        wearX = dx; wearY = dy; wearH = btnH;
        // canWear above needs eyes, no rooted slot, and either a socketed eye or no cooldown, so
        // an eye already socketed can still be taken out while dark. For width: at scale 1 the
        // column is 233 wide, so (233 - 12) / 3 + 14 = 87, under the cap of 92.
        wearW = Math.min(92, (maxRight - dx - 12) / 3 + 14);
        boolean wearHover = mouseX >= wearX && mouseX < wearX + wearW
                && mouseY >= wearY && mouseY < wearY + wearH;
        boolean wearLive = pairWorn;
        // The accent shows three states: light when the pair is live, red when wearable, grey when
        // blocked.
        int accent = wearLive ? 0xFFA8A0A0 : canWear ? 0xFF8E1C14 : 0xFF8E8E8E;
        RitualChrome.drawCarvedTile(g, wearX, wearY, wearW, wearH, accent, wearHover, wearLive);
        // Labels are checked in order: rooted, then pair worn, then no eyes, then wearable, then
        // dark.
        String wearLabel = rootedSlot >= 0 ? "\u25C9 Rooted"
                : pairWorn ? "\u25C9 Remove pair"
                : eyes <= 0 ? "\u25C9 Bank first"
                : canWear ? "\u25C9 Wear the pair"
                : "\u25C9 Dark \u2014 wait";
        GuiUtils.drawFitCenteredString(g, f_96547_, wearLabel, wearX + wearW / 2, wearY + 4,
                wearW - 8, 1f, (wearHover || wearLive) ? 0xFFCFCFCF : 0xFFA0A0A0, false);

        // Single-eye button: one eye at half light. Hidden for rooted eyes
        // or when there is no room for it.
        oneX = wearX + wearW + 6; oneY = dy; oneH = btnH;
        // Continuing the scale-1 example, 233 - 93 - 4 leaves 136, so the cap of 84 applies.
        oneW = Math.min(84, maxRight - oneX - 4);
        // A slot of 40 pixels or less, or a rooted eye, hides the button, and oneW = 0 then
        // disables its click.
        if (oneW > 40 && rootedSlot < 0) {
            boolean oneHover = mouseX >= oneX && mouseX < oneX + oneW
                    && mouseY >= oneY && mouseY < oneY + oneH;
            // The single-eye state is live when the species is socketed but not as a pair.
            boolean oneLive = socketed && !pairWorn;
            int oneAccent = oneLive ? 0xFFA8A0A0 : canWear ? 0xFF8E1C14 : 0xFF8E8E8E;
            RitualChrome.drawCarvedTile(g, oneX, oneY, oneW, oneH, oneAccent, oneHover, oneLive);
            String oneLabel = oneLive ? "\u25D0 Take it out" : "\u25D0 Wear one";
            GuiUtils.drawFitCenteredString(g, f_96547_, oneLabel, oneX + oneW / 2, oneY + 4,
                    oneW - 8, 1f, (oneHover || oneLive) ? 0xFFCFCFCF : 0xFFA0A0A0, false);
        } else oneW = 0;

        // Bank: fold the carried eyes of this species into the collection.
        // Shown only while some are carried and there is room for it.
        int carriedN = carried(selected);
        if (carriedN > 0) {
            // The bank button follows the single-eye button when it is present, and otherwise
            // follows the wear button. In the scale-1 example it starts 183 into the column,
            // leaving 50 pixels, which is just enough to show it.
            bankX = (oneW > 0 ? oneX + oneW : wearX + wearW) + 6; bankY = dy; bankH = btnH;
            bankW = Math.min(110, maxRight - bankX);
            if (bankW > 40) {
                boolean bankHover = mouseX >= bankX && mouseX < bankX + bankW
                        && mouseY >= bankY && mouseY < bankY + bankH;
                RitualChrome.drawCarvedTile(g, bankX, bankY, bankW, bankH, 0xFF4E5A40, bankHover, false);
                GuiUtils.drawFitCenteredString(g, f_96547_, "\u25C9 Bank \u00A7e+" + carriedN, bankX + bankW / 2, bankY + 4,
                        bankW - 8, 1f, bankHover ? 0xFFCFCFCF : 0xFFA0A0A0, false);
            } else bankW = 0;
        }

        // permanent slots + wheel live below the detail, on every path
        renderPermRow(g, mouseX, mouseY, cd);
        renderWheel(g, mouseX, mouseY, cd);
    }

    /** "37s"/"4m" — ticks as seconds, or as minutes from two minutes up. */
    private static String fmtTicks(int ticks) {
        // Rounds ticks up to seconds, then switches to whole minutes at 120 s. For example, 2399
        // ticks gives 120 s, shown as "2m"; 2380 ticks gives "119s".
        int s = (ticks + 19) / 20;
        return s >= 120 ? (s / 60) + "m" : s + "s";
    }

    /** The six rooted slots — click a slot to root the selected eye there,
        click the slot holding it to free it. */
    private void renderPermRow(GuiGraphics g, int mouseX, int mouseY,
                                IPlayerClassData cd) {
        int dx = panelX + divider + 8, maxRight = panelX + panelW - 8;
        int gap = 3;
        // Six slots with five 3-pixel gaps. At scale 1: (233 - 15) / 6 = 36 pixels per slot.
        permSlotW = (maxRight - dx - 5 * gap) / 6;
        permSlotH = 15;
        permX = dx;
        // Equals wheelY minus the slot height minus 13, so the rooted row sits above the wheel's
        // label. At scale 1 it is 169 pixels below panelY, and the wheel starts at 197.
        permY = panelY + panelH - footerH - 30 - 3 - 16 - permSlotH - 13;
        g.m_280056_(f_96547_, "\u00A76THE ROOTED SIX \u00A78\u2014 always active, maxed eyes only",
                dx, permY - 10, 0xFF6F6F6F, false);
        for (int i = 0; i < 6; i++) {
            int sx = permX + i * (permSlotW + gap);
            // With no data every slot reads as empty and is drawn with the dash label.
            String bound = cd == null ? "" : cd.getPermanentEye(i);
            EyeRegistry.EyeChannel ch = bound.isEmpty() ? null : EyeRegistry.get(bound);
            boolean hovered = mouseX >= sx && mouseX < sx + permSlotW
                    && mouseY >= permY && mouseY < permY + permSlotH;
            // The highlighted slot is the one already holding the selected species; clicking it
            // sends an unroot.
            boolean holdsSelected = !bound.isEmpty() && bound.equals(selected);
            int accent = ch == null ? 0xFF8E8E8E : 0xFFA8A0A0;
            RitualChrome.drawCarvedTile(g, sx, permY, permSlotW, permSlotH, accent, hovered, holdsSelected);
            String label = ch == null
                    ? "\u00A78\u2014"
                    : "\u00A76\u2726 " + ch.displayName();
            GuiUtils.drawFitCenteredString(g, f_96547_, label, sx + permSlotW / 2, permY + 4,
                    permSlotW - 6, 1f, 0xFFFFFF, false);
        }
    }

    /** The eye wheel: ten slots in two rows of five. Click a slot to bind the
     *  selected eye, click the slot holding it to clear it. */
    private void renderWheel(GuiGraphics g, int mouseX, int mouseY, IPlayerClassData cd) {
        int dx = panelX + divider + 8, maxRight = panelX + panelW - 8;
        wheelGap = 3;
        wheelSlotW = (maxRight - dx - 4 * wheelGap) / 5;
        wheelSlotH = 15;
        // wheelY leaves room for two 15-pixel rows, the gap and 16 pixels above the footer. At
        // scale 1 the rows span 197–212 and 215–230.
        wheelX = dx;
        // two rows at the bottom of the detail panel, under the rooted six
        wheelY = panelY + panelH - footerH - 2 * wheelSlotH - wheelGap - 16;
        g.m_280056_(f_96547_, "\u00A77THE WHEEL \u00A78\u2014 hold C \u00B7 release = pair \u00B7 sneak = one eye",
                dx, wheelY - 10, 0xFF6F6F6F, false);

        int cols = 5;
        for (int i = 0; i < 10; i++) {
            // Slot i maps to column i % 5 and row i / 5, so slots 0–4 fill the top row. The click
            // handler uses the same mapping.
            int col = i % cols, row = i / cols;
            int sx = wheelX + col * (wheelSlotW + wheelGap);
            int sy = wheelY + row * (wheelSlotH + wheelGap);
            // Slot ids that are not in the registry draw as empty slots.
            String bound = cd == null ? "" : cd.getEyeWheelSlot(i);
            EyeRegistry.EyeChannel ch = bound.isEmpty() ? null : EyeRegistry.get(bound);
            boolean hovered = mouseX >= sx && mouseX < sx + wheelSlotW
                    && mouseY >= sy && mouseY < sy + wheelSlotH;
            boolean holdsSelected = !bound.isEmpty() && bound.equals(selected);

            // Empty slots are grey; bound slots are coloured by LIGHT alignment versus any other
            // alignment.
            int accent = ch == null ? 0xFF8E8E8E
                    : ch.alignment() == EyeRegistry.Alignment.LIGHT
                    ? 0xFFA8A0A0 : 0xFF584060;
            RitualChrome.drawCarvedTile(g, sx, sy, wheelSlotW, wheelSlotH, accent, hovered, holdsSelected);
            String label = ch == null
                    ? "\u00A78\u2014"
                    : alignSymbol(ch) + " \u00A7f" + ch.displayName();
            GuiUtils.drawFitCenteredString(g, f_96547_, label, sx + wheelSlotW / 2, sy + 4,
                    wheelSlotW - 6, 1f, 0xFFFFFF, false);
        }
    }

    // ── input ────────────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only the left button is handled here; other buttons go straight to the superclass.
        if (button != 0) return super.m_6375_(mx, my, button);
        var cd = data();
        // left list — select
        int lx = panelX + 3, topY = panelY + titleH + 2;
        // The hit-test repeats the list geometry from renderEyeList; it only changes the selection
        // and sends nothing.
        int end = Math.min(scrollOffset + visibleRows(), rows.size());
        for (int i = scrollOffset; i < end; i++) {
            int sy = topY + (i - scrollOffset) * rowH;
            if (mx >= lx && mx < lx + listW - 4 && my >= sy && my < sy + rowH) {
                selected = rows.get(i);
                return true;
            }
        }
        // These rectangles come from the last render, and a width of 0 means the button was not
        // drawn then.
        if (wearW > 0 && mx >= wearX && mx < wearX + wearW && my >= wearY && my < wearY + wearH
                && cd != null && !selected.isEmpty()) {
            // Wear the full pair, or take it out.
            ModNetworking.sendToServer(EyeChannelPacket.wearPair(selected));
            return true;
        }
        if (oneW > 0 && mx >= oneX && mx < oneX + oneW && my >= oneY && my < oneY + oneH
                && cd != null && !selected.isEmpty()) {
            // Wear one eye, or take it out.
            ModNetworking.sendToServer(EyeChannelPacket.wearSingle(selected));
            return true;
        }
        // The bank click does not require capability data, only a selection and a drawn button.
        if (bankW > 0 && mx >= bankX && mx < bankX + bankW && my >= bankY && my < bankY + bankH
                && !selected.isEmpty()) {
            // Bank: fold the carried eyes of this species into the collection.
            ModNetworking.sendToServer(EyeChannelPacket.bank(selected));
            return true;
        }
        // permanent slots — root the selected eye, or unroot it if this slot holds it
        if (cd != null && permSlotW > 0 && my >= permY && my < permY + permSlotH) {
            // The root hit-test hard-codes the 3-pixel gap used by renderPermRow, and the y band
            // was already checked above.
            for (int i = 0; i < 6; i++) {
                int sx = permX + i * (permSlotW + 3);
                if (mx < sx || mx >= sx + permSlotW) continue;
                String bound = cd.getPermanentEye(i);
                // Clicking the slot that already holds the selection unroots it; any other slot
                // asks the server to root the selection there.
                if (!selected.isEmpty() && bound.equals(selected)) {
                    ModNetworking.sendToServer(EyeChannelPacket.setPermanent(i, "")); // unroot
                } else if (!selected.isEmpty()) {
                    ModNetworking.sendToServer(EyeChannelPacket.setPermanent(i, selected)); // root
                }
                // A click inside a slot is consumed even with no selection, when no packet is
                // sent.
                return true;
            }
        }
        // wheel slots — bind the selected eye, or toggle it off
        if (cd != null && wheelSlotW > 0) {
            // The wheel hit-test reuses the geometry stored by renderWheel.
            for (int i = 0; i < 10; i++) {
                int col = i % 5, row = i / 5;
                int sx = wheelX + col * (wheelSlotW + wheelGap);
                int sy = wheelY + row * (wheelSlotH + wheelGap);
                if (mx < sx || mx >= sx + wheelSlotW || my < sy || my >= sy + wheelSlotH) continue;
                String bound = cd.getEyeWheelSlot(i);
                // Clicking the slot that holds the selection sends a clear for that slot only.
                if (!selected.isEmpty() && bound.equals(selected)) {
                    ModNetworking.sendToServer(EyeChannelPacket.setSlot(i, "")); // toggle off
                } else if (!selected.isEmpty()) {
                    // clear the eye from any other slot first, then bind it here
                    for (int j = 0; j < 10; j++)
                        if (j != i && cd.getEyeWheelSlot(j).equals(selected))
                            ModNetworking.sendToServer(EyeChannelPacket.setSlot(j, ""));
                    // The other slots holding this species are cleared first, using client-side
                    // data, so one click does not leave it bound in two slots.
                    ModNetworking.sendToServer(EyeChannelPacket.setSlot(i, selected));
                }
                return true;
            }
        }
        // Clicks that miss every region fall through to the superclass.
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Same bound as rebuildRows, so scrolling cannot move past the last full window.
        int max = Math.max(0, rows.size() - visibleRows());
        // Positive delta scrolls up. The result is clamped as a double and then truncated. For
        // example, offset 3 with delta 0.5 gives 2.5, which becomes 2.
        scrollOffset = (int) Math.max(0, Math.min(max, scrollOffset - delta));
        return true;
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    private static String channelName(String mobId) {
        // The row sort uses this as its key, so unregistered ids sort by their raw id.
        EyeRegistry.EyeChannel ch = EyeRegistry.get(mobId);
        return ch == null ? mobId : ch.displayName();
    }

    private static String alignSymbol(EyeRegistry.EyeChannel ch) {
        // Each symbol ends with §r so the colour does not carry into the text that follows.
        return switch (ch.alignment()) {
            case LIGHT -> "\u00A7e\u2600\u00A7r";
            case DARK  -> "\u00A79\u263E\u00A7r";
            case TWIN  -> "\u00A7d\u262F\u00A7r";
        };
    }

    private static String alignSymbolPlain(EyeRegistry.EyeChannel ch) {
        // The same symbols without colour codes, for text drawn in a single fixed colour.
        return switch (ch.alignment()) {
            case LIGHT -> "\u2600";
            case DARK  -> "\u263E";
            case TWIN  -> "\u262F";
        };
    }

    @Override public boolean m_7043_() { return false; }
}
