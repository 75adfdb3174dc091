/*
 * Shows the blocks the player has worn, read from the PLAYER_CLASS_DATA capability, as a panel
 * with a tier-filtered, scrollable list on the left and details for the selected block on the
 * right. m_7856_ computes every layout size from the screen scale and then calls rebuildList,
 * which fills allBlocks. Rendering, clicks, scrolling and keys all index into that list through
 * selectedIndex and scrollOffset. A tier-button click changes tierFilter and rebuilds the list,
 * while wear values and mastery thresholds are reread from the capability on every frame. The
 * detail column routes the block's stats for the player's subclass through MaterialStatApplier.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.NumbClass;
import net.drarerix.sensoryabyss.classes.numb.MaterialStat;
import net.drarerix.sensoryabyss.classes.numb.MaterialStatApplier;
import net.drarerix.sensoryabyss.classes.numb.MaterialStatRegistry;
import net.drarerix.sensoryabyss.classes.numb.NumbProgression;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class MaterialCodexScreen extends HubReturnScreen {

    /**
     * These are design sizes at scale 1. m_7856_ overwrites every one of them, so these initial
     * values only hold before the first layout pass.
     */
    private int panelW = 380;
    private int panelH = 230;
    private int listW = 140;
    private int divider = listW + 1;
    private int detailXOff = divider + 8;
    private int slotH = 22;
    private int iconSz = 16;
    private int titleH = 17;
    private int footerH = 14;

    // Render scale: GUI dimensions and text are multiplied by these factors.
    private float scale = 1.0f;
    /**
     * textScale is set in m_7856_ to at least 1, so text keeps native size or larger even when the
     * panel itself shrinks below its design size.
     */
    private float textScale = 1.0f;
    private int tierBtnW = 16;
    private int tierBtnGap = 2;
    private int tierBtnH = 11;

    /**
     * Holds block ids that passed the tier filter, sorted by tier and then by id. selectedIndex
     * and scrollOffset are positions in this list.
     */
    private final List<String> allBlocks = new ArrayList<>();
    private int selectedIndex = 0;
    private int scrollOffset = 0;

    private int panelX, panelY;
    /**
     * A value of -1 means no filter. Values 0 to 5 match the six tier buttons and keep only blocks
     * of that tier.
     */
    private int tierFilter = -1;

    public MaterialCodexScreen() {
        super(Component.m_237113_("Material Codex"));
    }

    @Override
    protected void m_7856_() {
        scale = GuiUtils.computeScale(f_96543_, f_96544_);

        textScale = Math.max(1.0f, scale);

        // Each size is its design value times scale, raised to a floor. For example, scale 0.5
        // gives panelW 190, which the floor lifts to 260, while scale 1.5 gives 570.
        panelW  = Math.max(260, (int)(380 * scale));
        panelH  = Math.max(170, (int)(230 * scale));
        listW   = Math.max(100, (int)(140 * scale));
        divider = listW + 1;
        // detailXOff must always be greater than divider so detail never overlaps list
        detailXOff = divider + Math.max(4, (int)(8 * scale));
        slotH   = Math.max(16,  (int)(22 * scale));
        iconSz  = Math.max(12,  (int)(16 * scale));
        titleH  = Math.max(12,  (int)(17 * scale));
        footerH = Math.max(10,  (int)(14 * scale));
        // Tier buttons scale with textScale rather than scale, so the "T0".."T5" labels, drawn at
        // textScale, still fit inside them.
        tierBtnW   = Math.max(16, (int)(16  * textScale));
        tierBtnGap = Math.max(2,  (int)(2   * textScale));
        tierBtnH   = Math.max(11, (int)(11  * textScale));

        // The panel is centred in the f_96543_ by f_96544_ area, and every other coordinate is an
        // offset from panelX and panelY.
        panelX = (f_96543_ - panelW) / 2;
        panelY = (f_96544_ - panelH) / 2;

        // This must run after the sizes above, because rebuildList clamps scrollOffset using
        // visibleSlots, which reads panelH, titleH, footerH, tierBtnH and slotH.
        rebuildList();
    }

    private void drawText(GuiGraphics g, String text, int x, int y, int color) {
        GuiUtils.drawScaledString(g, f_96547_, text, x, y, textScale, color);
    }

    private int textWidth(String text) {
        // The raw font width is multiplied by textScale to match GuiUtils.drawScaledString, so
        // right-aligned text lines up.
        return (int)(f_96547_.m_92895_(text) * textScale);
    }

    /**
     * Converts a design pixel count to text-scaled pixels, never below 1. For example, textScale
     * 1.5 turns 10 into 15.
     */
    private int ts(int designPx) { return Math.max(1, (int)(designPx * textScale)); }

    /**
     * Only blocks with positive wear ticks and a non-negative tier from NumbClass.getMaterialTier
     * are kept, and then the tierFilter is applied.
     */
    private void rebuildList() {
        allBlocks.clear();
        var player = Minecraft.m_91087_().f_91074_;
        var data = player == null ? null
                : player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (data != null) {
            for (var entry : data.getMaterialWearTicksMap().entrySet()) {
                if (entry.getValue() == null || entry.getValue() <= 0) continue;
                String blockId = entry.getKey();
                int tier = NumbClass.getMaterialTier(blockId);
                if (tier < 0) continue;
                if (tierFilter >= 0 && tier != tierFilter) continue;
                allBlocks.add(blockId);
            }
        }
        allBlocks.sort(Comparator.comparingInt(NumbClass::getMaterialTier)
                .thenComparing(s -> s));
        // Clamps the selection after the list shrinks. For example, selectedIndex 7 with 3
        // remaining blocks becomes 2, and an empty list gives 0.
        if (selectedIndex >= allBlocks.size()) selectedIndex = Math.max(0, allBlocks.size() - 1);
        int maxVis = visibleSlots();
        // The largest valid offset is size minus the visible slots. For example, 12 blocks with 8
        // slots allows offsets 0 to 4, and fewer blocks than slots forces 0.
        if (scrollOffset > Math.max(0, allBlocks.size() - maxVis))
            scrollOffset = Math.max(0, allBlocks.size() - maxVis);
    }

    private int visibleSlots() {
        // The list gets the height between the title and the footer, minus the filter row and a 3
        // px gap, divided into rows. At scale 1 this is (230-17-14-11-3)/22 = 8 rows.
        return (panelH - titleH - footerH - tierBtnH - 3) / slotH;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        m_280273_(g);

        HubTheme.drawParchmentPanel(g, panelX - 2, panelY - 2, panelW + 4, panelH + 4, -7434610);

        drawText(g, "◆ Material Codex", panelX + 8, panelY + 6, -3158065);

        var player = Minecraft.m_91087_().f_91074_;
        var data = player == null ? null
                : player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (data != null) {
            // The header shows total wear hours and the mastered count across all materials,
            // right-aligned by subtracting its own scaled width.
            double totalH = NumbProgression.ticksToHours(data.getTotalMaterialWearTicks());
            int mastered = countMastered(data);
            String head = String.format("§7%.1fh · %d mastered", totalH, mastered);
            drawText(g, head, panelX + panelW - textWidth(head) - 6, panelY + 5, 16777215);
        }

        HubTheme.drawTornDivider(g, panelX + 4, panelY + titleH - 2, panelW - 8);
        HubTheme.drawTornVerticalDivider(g, panelX + divider, panelY + titleH - 1, panelH - titleH - footerH);
        HubTheme.drawTornDivider(g, panelX + 4, panelY + panelH - footerH, panelW - 8);
        drawText(g, "§8[ESC / J] Close   §8Click row = select   §8Click tier = filter",
                panelX + 6, panelY + panelH - footerH + 4, 16777215);

        // The filter row, list and detail are drawn after the panel and dividers so they sit on
        // top. The super call comes last, so anything the parent draws lands above them.
        renderTierFilterRow(g, mouseX, mouseY);
        renderList(g, mouseX, mouseY, data);
        renderDetail(g, data);

        super.m_88315_(g, mouseX, mouseY, pt);
    }

    private void renderTierFilterRow(GuiGraphics g, int mouseX, int mouseY) {
        // This x/y origin and the button stride must match the hit test in m_6375_, or clicks
        // would land on the wrong tier.
        int rx = panelX + 3;
        int ry = panelY + titleH + 2;
        int btnW = tierBtnW;
        int btnH = tierBtnH;
        int gap  = tierBtnGap;

        boolean allSel = tierFilter == -1;
        boolean allHov = mouseX >= rx && mouseX < rx + btnW && mouseY >= ry && mouseY < ry + btnH;
        RitualChrome.drawCarvedTile(g, rx, ry, btnW, btnH, -7434610, allHov, allSel);
        drawText(g, "All", rx + 2, ry + 2, -3158065);
        rx += btnW + gap;

        // The six tiers 0..5 are fixed here and repeated in m_6375_, so both places must change
        // together.
        for (int t = 0; t <= 5; t++) {
            boolean sel = tierFilter == t;
            boolean hov = mouseX >= rx && mouseX < rx + btnW && mouseY >= ry && mouseY < ry + btnH;
            RitualChrome.drawCarvedTile(g, rx, ry, btnW, btnH, -7434610, hov, sel);
            // The label is centred by halving the space left after its scaled width.
            int labelX = rx + (btnW - textWidth("T" + t)) / 2;
            drawText(g, "T" + t, labelX, ry + 2, -3158065);
            rx += btnW + gap;
        }
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY, IPlayerClassData data) {
        int lx = panelX + 3;
        // The first row starts below the title, the filter row and a 5 px gap. m_6375_ uses the
        // same topY for row hit testing.
        int topY = panelY + titleH + tierBtnH + 5;
        int maxVisible = visibleSlots();
        int textPadY = ts(3);
        int lineAdvance = ts(10);

        // With an empty list, a hint is drawn in place of rows, and the wording depends on whether
        // a tier filter is active.
        if (allBlocks.isEmpty()) {
            String msg = tierFilter >= 0
                    ? "§7No T" + tierFilter + " blocks absorbed yet."
                    : "§7No blocks absorbed yet.";
            drawText(g, msg, lx + 2, topY + ts(4), 16777215);
            drawText(g, "§8Hold §f[V]§8 on a block to absorb", lx + 2, topY + ts(4) + lineAdvance,
                    16777215);
            drawText(g, "§8and reveal its stats.", lx + 2, topY + ts(4) + 2 * lineAdvance,
                    16777215);
            return;
        }

        // end is clamped so the last page can show fewer rows than maxVisible.
        int end = Math.min(scrollOffset + maxVisible, allBlocks.size());
        for (int i = scrollOffset; i < end; i++) {
            String blockId = allBlocks.get(i);
            int visIdx = i - scrollOffset;
            int sy = topY + visIdx * slotH;
            // The hover area is listW - 4 wide, the same width as the tile drawn below.
            boolean hovered = mouseX >= lx && mouseX < lx + listW - 4 && mouseY >= sy && mouseY < sy + slotH;
            boolean selected = (i == selectedIndex);

            RitualChrome.drawCarvedTile(g, lx, sy, listW - 4, slotH - 1, -7434610, hovered, selected);

            int tier = NumbClass.getMaterialTier(blockId);
            // The icon is centred vertically in the tile, which is slotH - 1 tall.
            renderBlockIcon(g, lx + 3, sy + (slotH - 1 - iconSz) / 2, blockId);

            String name = prettyName(blockId);
            String tag  = "§8T" + tier;
            // Names default to grey and turn white once the worn ticks reach the difficulty-scaled
            // mastery threshold for the block's tier.
            String color = "§7";
            if (data != null) {
                long w = data.getMaterialWearTicks(blockId);
                long mt = DifficultyScaling.scaleClassThresholdClient(NumbProgression.masteryTicksFor(Math.max(0, tier)));
                if (w >= mt) color = "§f";
                else if (w > 0) color = "§7";
            }
            // The name column leaves room for the icon plus 18 px at the right for the tier tag,
            // and drawFitString keeps the name within that width.
            int nameColW = (listW - 4) - iconSz - 18;
            GuiUtils.drawFitString(g, f_96547_, color + name,
                    lx + iconSz + 7, sy + textPadY, nameColW, textScale, 16777215, false);
            // Tags are placed at a fixed x measured from the width of "T9", so every tag starts at
            // the same column.
            drawText(g, tag, lx + listW - 4 - textWidth("T9"), sy + textPadY, 16777215);

            if (data != null) {
                long w = data.getMaterialWearTicks(blockId);
                long mt = DifficultyScaling.scaleClassThresholdClient(NumbProgression.masteryTicksFor(Math.max(0, tier)));
                // Requiring mt > 0 keeps the division below from running with a zero threshold.
                if (mt > 0) {
                    int barX = lx + iconSz + 7;
                    int barY = sy + textPadY + lineAdvance;
                    int barW = (listW - 4) - iconSz - 18;
                    int barH = Math.max(2, ts(2));
                    g.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF000000);
                    // The fill fraction is capped at 1. For example, barW 100 with 300 of 1200
                    // ticks fills 25 px.
                    int fill = (int)(barW * Math.min(1f, (float)w / mt));
                    int barColor = w >= mt ? 0xFFA8A0A0 : 0xFF8E1C14;
                    if (fill > 0) g.m_280509_(barX, barY, barX + fill, barY + barH, barColor);
                }
            }
        }

        // The up and down arrows show only when rows are hidden above or below the visible window.
        if (scrollOffset > 0) {
            drawText(g, "§7▲", lx + listW - textWidth("▲▲"), topY + 2, 16777215);
        }
        if (scrollOffset + maxVisible < allBlocks.size()) {
            drawText(g, "§7▼", lx + listW - textWidth("▼▼"), topY + maxVisible * slotH - ts(10), 16777215);
        }
    }

    private void renderDetail(GuiGraphics g, IPlayerClassData data) {
        int dx = panelX + detailXOff;
        int dy = panelY + titleH + 4;
        int maxRight = panelX + panelW - 6;
        int maxW = maxRight - dx;
        int maxBottomY = panelY + panelH - footerH - 2;  // last usable pixel row

        // This guard keeps allBlocks.get from failing when the list is empty.
        if (allBlocks.isEmpty() || selectedIndex >= allBlocks.size()) {
            drawText(g, "§7Select a material to inspect.", dx, dy + ts(10), 16777215);
            return;
        }

        String blockId = allBlocks.get(selectedIndex);
        int tier = NumbClass.getMaterialTier(blockId);
        String element = NumbClass.getMaterialElement(blockId);
        // This threshold uses the same difficulty-scaled formula as the list rows, so the
        // "mastered" state agrees between both columns.
        long masteryT = DifficultyScaling.scaleClassThresholdClient(NumbProgression.masteryTicksFor(Math.max(0, tier)));
        float maxHp = NumbProgression.maxMaterialHp(blockId);

        // Header: icon + name + tier/element/HP sub-line
        renderBlockIcon(g, dx, dy, blockId);
        String name = prettyName(blockId);
        int headerColW = maxW - iconSz - 8;
        GuiUtils.drawFitString(g, f_96547_, "§l" + name, dx + iconSz + 6, dy + 1, headerColW, textScale, -3158065, false);
        double masteryH = NumbProgression.ticksToHours(masteryT);
        GuiUtils.drawFitString(g, f_96547_,
                String.format("§8T%d %s · %.0f HP · %.2fh master", tier, element, maxHp, masteryH),
                dx + iconSz + 6, dy + 1 + ts(10), headerColW, textScale, 16777215, false);
        // dy advances by the taller of the icon and the two header text lines. Each early return
        // after this stops drawing once the footer is reached.
        dy += Math.max(iconSz + 5, ts(11) * 2 + 4);
        if (dy >= maxBottomY) return;

        RitualChrome.drawBoneDivider(g, dx, dy + 2, maxRight - dx, HubTheme.alpha(-9541528, 90));
        dy += 7;

        // Wear progress
        if (data != null) {
            long w = data.getMaterialWearTicks(blockId);
            double wH = NumbProgression.ticksToHours(w);
            double mH = NumbProgression.ticksToHours(masteryT);
            boolean mastered = w >= masteryT;
            String label = mastered ? "§fMastered ✓"
                    : String.format("§7Wear: §f%.2fh §8/ %.2fh to mastery", wH, mH);
            drawText(g, label, dx, dy, 16777215);
            dy += ts(9);

            int barW = maxW;
            int barH = Math.max(3, ts(3));
            g.m_280509_(dx, dy, dx + barW, dy + barH, 0xFF000000);
            // If masteryT is 0 or less, any wear w >= 0 already counts as mastered, so the 0f
            // branch only guards the division.
            float frac = mastered ? 1f : (masteryT > 0 ? Math.min(1f, (float) w / masteryT) : 0f);
            int fill = (int)(barW * frac);
            int barColor = mastered ? 0xFFA8A0A0 : 0xFF8E1C14;
            if (fill > 0) g.m_280509_(dx, dy, dx + fill, dy + barH, barColor);
            dy += barH + ts(4);
        }
        if (dy >= maxBottomY) return;

        // Whether the stats are hand-authored only changes the header wording. The stat list
        // itself comes from the registry either way.
        List<MaterialStat> stats = MaterialStatRegistry.statsFor(blockId);
        boolean handAuthored = MaterialStatRegistry.isHandAuthored(blockId);

        // Without class data, the stats are routed as Subclass.NONE.
        IPlayerClassData.Subclass sub = data == null
                ? IPlayerClassData.Subclass.NONE : data.getSubclass();
        EnumMap<MaterialStat, Double> routed =
                MaterialStatApplier.routeWithBudget(sub, stats, tier, 1.0);
        List<Map.Entry<MaterialStat, Double>> rows = new ArrayList<>(routed.entrySet());

        String header = handAuthored
                ? String.format("§7Stats granted (%d):", rows.size())
                : String.format("§7Stats granted (%d) §8• fallback list:", rows.size());
        drawText(g, header, dx, dy, 16777215);
        dy += ts(11);

        int statRowAdvance = ts(11);

        for (var entry : rows) {
            // Rows that don't fit are dropped, because this column has no scrolling.
            if (dy + statRowAdvance > maxBottomY) break;  // don't overflow past the bottom bar
            MaterialStat s = entry.getKey();
            // This switch expression over the enum has no default, so a new MaterialStat category
            // will not compile until a case is added here.
            String catTag = switch (s.category()) {
                case DEFENSIVE -> "§9D";
                case OFFENSIVE -> "§cO";
                case MOBILITY  -> "§aM";
                case UTILITY   -> "§eU";
            };
            String mag = MaterialStatApplier.formatMagnitude(s, entry.getValue());
            // §r resets the category tag's colour before the stat name.
            String line = String.format(" %s §8• §r%s §7+%s", catTag, s.displayName(), mag);
            GuiUtils.drawFitString(g, f_96547_, line, dx, dy, maxW, textScale, s.categoryColor(), false);
            dy += statRowAdvance;
        }
        if (dy >= maxBottomY) return;

        // The two closing notes go through drawWrapped, so narrow panels wrap them instead of
        // clipping them, and they stop at maxBottomY.
        dy += 3;
        HubTheme.drawTornDivider(g, dx, dy, maxRight - dx);
        dy += 4;
        dy = drawWrapped(g, "§7Active when worn. Permanent once mastered.", dx, dy, maxW, maxBottomY);
        dy = drawWrapped(g, "§8Subclass routes mismatched stats — see Element Forging.", dx, dy, maxW, maxBottomY);
    }

    /** Word-wrap {@code text} into the detail column. Returns the new y. Stops drawing
     *  once a line would start at or below {@code stopY}. */
    private int drawWrapped(GuiGraphics g, String text, int dx, int dy, int maxW, int stopY) {
        // Returns right away if there is no room. Otherwise dy is advanced once per drawn line.
        if (dy >= stopY) return dy;

        String prefix = "";
        String body = text;
        // Only one leading § code is taken off and added back before each wrapped line. Without
        // this, lines after the first would lose the colour.
        if (body.length() >= 2 && body.charAt(0) == '§') {
            prefix = body.substring(0, 2);
            body = body.substring(2);
        }

        // maxW is in scaled pixels, but m_92895_ measures unscaled text, so the budget is divided
        // by textScale. For example, maxW 150 at scale 1.5 gives 100.
        int budget = (int)(maxW / Math.max(0.0001f, textScale));
        int lineAdv = ts(10);
        String[] words = body.split(" ");
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            String test = line.length() == 0 ? word : line + " " + word;
            // A single word wider than the budget is still placed on an empty line instead of
            // looping, so such a word overflows rather than vanishing.
            if (f_96547_.m_92895_(prefix + test) > budget && line.length() > 0) {
                if (dy >= stopY) return dy;
                drawText(g, prefix + line, dx, dy, 16777215);
                dy += lineAdv;
                line = new StringBuilder(word);
            } else {
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
        }
        // Flushes the last partial line if there is room for it.
        if (line.length() > 0 && dy < stopY) {
            drawText(g, prefix + line, dx, dy, 16777215);
            dy += lineAdv;
        }
        return dy;
    }

    private void renderBlockIcon(GuiGraphics g, int x, int y, String blockId) {
        // A real item icon is used when lookupDisplayStack finds one. Otherwise the code draws a
        // coloured square with a two-letter label.
        ItemStack stack = lookupDisplayStack(blockId);
        if (!stack.m_41619_()) {
            g.m_280480_(stack, x, y);
            return;
        }
        // The hue is derived from the id's hashCode, so the same block always gets the same
        // colour. Math.abs of Integer.MIN_VALUE stays negative, and hueToRgb folds that back into
        // range.
        float hue = (Math.abs(blockId.hashCode()) % 100) / 100f;
        int[] rgb = hueToRgb(hue);
        // The alpha byte 0xBB is combined with the 8-bit RGB channels into an ARGB fill.
        int fill = 0xBB000000 | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
        g.m_280509_(x, y, x + iconSz, y + iconSz, fill);
        String tail = blockId.contains(":") ? blockId.substring(blockId.indexOf(':') + 1) : blockId;
        // The label is the first two characters after the namespace, or "?" if nothing follows the
        // colon.
        String abbrev = tail.isEmpty() ? "?" : tail.substring(0, Math.min(2, tail.length()));
        // (iconSz - 8) / 2 centres an 8 px-high line of text vertically in the square.
        g.m_280056_(f_96547_, "§f" + abbrev,
                x + (iconSz - f_96547_.m_92895_(abbrev)) / 2,
                y + (iconSz - 8) / 2,
                16777215, true);
    }

    private static ItemStack lookupDisplayStack(String blockId) {
        // A few ids are mapped to fixed items before any registry lookup.
        ItemStack special = switch (blockId) {
            case "minecraft:lava"             -> new ItemStack(Items.f_42448_);
            case "minecraft:water"            -> new ItemStack(Items.f_42447_);
            case "minecraft:powder_snow"      -> new ItemStack(Items.f_151055_);
            case "minecraft:pointed_dripstone"-> new ItemStack(Items.f_151087_);
            case "minecraft:tuff_bricks"      -> new ItemStack(Items.f_151048_);
            default -> ItemStack.f_41583_;
        };
        if (!special.m_41619_()) return special;

        ResourceLocation rl;
        // Ids that fail to parse give an empty stack, which makes renderBlockIcon use its
        // coloured-square fallback.
        try { rl = ResourceLocation.m_135820_(blockId); }
        catch (Exception ignored) { return ItemStack.f_41583_; }
        if (rl == null) return ItemStack.f_41583_;

        // The item registry is tried first, then the block's own item. Hits equal to
        // Items.f_41852_ or Blocks.f_50016_ are treated as misses.
        Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
        if (item != null && item != Items.f_41852_) return new ItemStack(item);

        Block block = BuiltInRegistries.f_256975_.m_7745_(rl);
        if (block != null && block != Blocks.f_50016_) {
            Item blockItem = block.m_5456_();
            if (blockItem != null && blockItem != Items.f_41852_) return new ItemStack(blockItem);
        }
        return ItemStack.f_41583_;
    }

    private static int[] hueToRgb(float h) {
        // The hue is wrapped into [0,1) and split into six sectors, each ramping one channel. For
        // example, h 0.25 gives sector 1 with f 0.5, which yields {127, 255, 0}.
        h = h % 1f; if (h < 0) h += 1f;
        float f = h * 6 % 1;
        float q = 1 - f;
        return switch ((int)(h * 6) % 6) {
            case 0 -> new int[]{255, (int)(f * 255), 0};
            case 1 -> new int[]{(int)(q * 255), 255, 0};
            case 2 -> new int[]{0, 255, (int)(f * 255)};
            case 3 -> new int[]{0, (int)(q * 255), 255};
            case 4 -> new int[]{(int)(f * 255), 0, 255};
            default -> new int[]{255, 0, (int)(q * 255)};
        };
    }

    /**
     * Counts over the whole wear map, without regard to tierFilter or whether the block is listed,
     * so the header total stays the same when filtering.
     */
    private static int countMastered(IPlayerClassData data) {
        int n = 0;
        for (var e : data.getMaterialWearTicksMap().entrySet()) {
            int t = NumbClass.getMaterialTier(e.getKey());
            if (t < 0) continue;
            long mt = DifficultyScaling.scaleClassThresholdClient(NumbProgression.masteryTicksFor(t));
            if (e.getValue() >= mt) n++;
        }
        return n;
    }

    /**
     * Drops the namespace, turns underscores into spaces and capitalises each word. For example,
     * "minecraft:tuff_bricks" becomes "Tuff Bricks".
     */
    private static String prettyName(String blockId) {
        String tail = blockId.contains(":") ? blockId.substring(blockId.indexOf(':') + 1) : blockId;
        tail = tail.replace('_', ' ');
        StringBuilder sb = new StringBuilder();
        for (String w : tail.split(" ")) {
            if (sb.length() > 0) sb.append(' ');
            if (!w.isEmpty()) sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    /**
     * Binary-searches for the longest prefix that fits with "…" appended. If even one character
     * won't fit, the result is just "…".
     */
    private String clipText(String s, int maxPx) {
        if (f_96547_.m_92895_(s) <= maxPx) return s;
        int lo = 0, hi = s.length();
        while (lo < hi - 1) {
            int mid = (lo + hi) / 2;
            if (f_96547_.m_92895_(s.substring(0, mid) + "…") <= maxPx) lo = mid; else hi = mid;
        }
        return s.substring(0, lo) + "…";
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0) {
            int rx = panelX + 3;
            int ry = panelY + titleH + 2;
            // The "All" button always clears the filter, unlike the tier buttons below, which
            // toggle.
            if (mx >= rx && mx < rx + tierBtnW && my >= ry && my < ry + tierBtnH) {
                tierFilter = -1; rebuildList(); return true;
            }
            rx += tierBtnW + tierBtnGap;
            for (int t = 0; t <= 5; t++) {
                if (mx >= rx && mx < rx + tierBtnW && my >= ry && my < ry + tierBtnH) {
                    // Clicking the active tier again clears the filter. rebuildList then clamps
                    // the selection and scroll to the new list.
                    tierFilter = (tierFilter == t) ? -1 : t;
                    rebuildList();
                    return true;
                }
                rx += tierBtnW + tierBtnGap;
            }

            int lx = panelX + 3;
            int topY = panelY + titleH + tierBtnH + 5;
            // The row hit test repeats renderList's geometry. Slots past the end of the list are
            // ignored.
            for (int i = 0; i < visibleSlots(); i++) {
                int idx = scrollOffset + i;
                if (idx >= allBlocks.size()) break;
                int sy = topY + i * slotH;
                if (mx >= lx && mx < lx + listW - 4 && my >= sy && my < sy + slotH) {
                    selectedIndex = idx;
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // delta is subtracted, so a positive delta moves toward the top. The int cast truncates
        // fractional results, for example 3 - 0.5 gives 2.
        scrollOffset = (int) Math.max(0, Math.min(
                Math.max(0, allBlocks.size() - visibleSlots()),
                scrollOffset - delta));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The hub keybinding closes this screen through m_7379_.
        if (keyCode == ModKeybindings.KEY_OPEN_HUB.getKey().m_84873_()) {
            m_7379_();
            return true;
        }
        // keyCode 264 moves the selection one row forward and scrolls by one when it passes the
        // last visible slot. 265 does the reverse at the top edge.
        if (keyCode == 264 && selectedIndex < allBlocks.size() - 1) {
            selectedIndex++;
            if (selectedIndex >= scrollOffset + visibleSlots()) scrollOffset++;
            return true;
        }
        if (keyCode == 265 && selectedIndex > 0) {
            selectedIndex--;
            if (selectedIndex < scrollOffset) scrollOffset--;
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() { return false; }
}
