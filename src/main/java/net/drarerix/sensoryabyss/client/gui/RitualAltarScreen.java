/*
 * Builds a client-only altar panel from a snapshot of altar state: the altar position, up to five
 * pedestal stacks, an optional matched ritual, chalk counts per colour and an active flag. The
 * snapshot comes either from the constructor or from RitualClientCache through openFromCache, and
 * the fields are set only in the constructor. The setup override recomputes the scale and panel
 * size from the window and adds one button, which is enabled only when a ritual matched and none
 * is running. Pressing it sends a StartRitualPacket for the altar position and closes the screen.
 * Each frame draws the chrome, then renderCompass for the pedestals on the left, then renderInfo
 * on the right; with no match, renderInfo falls back to the best-scoring candidate from
 * findClosest.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.drarerix.sensoryabyss.block.ChalkMarkBlock;
import net.drarerix.sensoryabyss.client.RitualClientCache;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.magic.ritual.RitualDefinition;
import net.drarerix.sensoryabyss.magic.ritual.RitualManager;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.StartRitualPacket;
import net.drarerix.sensoryabyss.recipe.RitualRecipeLookup;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Ritual altar overlay.
 *
 * Layout (two-column):
 *  LEFT  — pedestal compass (N/E/S/W/Center) + per-slot item tooltips
 *  RIGHT — chalk counts and requirements, matched ritual description,
 *           duration
 *  BOTTOM — "Activate Ritual" button (or "Ritual in Progress" if active)
 */
@OnlyIn(Dist.CLIENT)
public class RitualAltarScreen extends Screen {

    private static final int COL_BG = 0xF0161616;
    private static final int COL_BORDER = 0xFF252525;
    private static final int COL_EDGE = 0xFF000000;
    private static final int COL_INNER = 0xFF1F1F1F;
    private static final int COL_DIVIDER= 0xFF2A2A2A;
    private static final int COL_TITLE = 0xFFCFCFCF;
    private static final int COL_TEXT = 0xFFA0A0A0;
    private static final int COL_DIM = 0xFF6F6F6F;
    private static final int COL_SLOT = 0xFF181818;
    private static final int COL_SLOT_LIT = 0xFF252525;
    private static final int COL_GREEN = 0xFF4E5A40;
    private static final int COL_RED = 0xFF8E1C14;
    private static final int COL_GOLD = 0xFFA82820;

    /**
     * These are defaults until the setup override recomputes them from the window; render reads
     * the same fields, so layout and button stay in step.
     */
    private int panelW = 340;
    private int panelH = 240;
    private int slotSize = 22;
    private float scale = 1f;

    private final BlockPos altarPos;
    private final List<ItemStack> pedestalItems;
    /**
     * An empty Optional means no ritual matched; it decides the button state, the onActivate guard
     * and which branch renderInfo takes.
     */
    private final Optional<RitualDefinition> matchedRitual;
    private final Map<ChalkMarkBlock.ChalkColor, Integer> chalkCounts;
    /**
     * When true, the button is disabled and the info column shows only the in-progress message.
     */
    private final boolean ritualActive;

    public RitualAltarScreen(BlockPos altarPos,
                              List<ItemStack> pedestalItems,
                              Optional<RitualDefinition> matchedRitual,
                              Map<ChalkMarkBlock.ChalkColor, Integer> chalkCounts,
                              boolean ritualActive) {
        super(Component.m_237113_("Ritual Altar"));
        this.altarPos = altarPos;
        this.pedestalItems = pedestalItems;
        this.matchedRitual = matchedRitual;
        this.chalkCounts = chalkCounts;
        this.ritualActive = ritualActive;
    }

    /**
     * Build and open the screen from the cached altar state.
     * No-op if there is no cache.
     */
    public static void openFromCache() {
        RitualClientCache c = RitualClientCache.INSTANCE;
        // Without a cache nothing opens; otherwise the cached list and map references are handed
        // straight to the constructor, which stores them as they are.
        if (c == null) return;
        Minecraft.m_91087_().m_91152_(new RitualAltarScreen(
                c.altarPos, c.pedestalItems, c.matchedRitual, c.chalkCounts, c.ritualActive));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Scale the panel to the window, with minimum sizes.
        scale = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        // The floors keep the panel usable on small windows: scale 0.6 gives 204x144, which is
        // raised to 240x180, and a slot size of 13 is raised to 18.
        panelW = Math.max(240, (int) (340 * scale));
        panelH = Math.max(180, (int) (240 * scale));
        slotSize = Math.max(18, (int) (22 * scale));
        // The render method recomputes px and py the same way, so the button placed here lines up
        // with the chrome drawn later.
        int px = (this.f_96543_ - panelW) / 2;
        int py = (this.f_96544_ - panelH) / 2;

        boolean canActivate = matchedRitual.isPresent() && !ritualActive;
        // Label priority: a match with no active ritual reads "Activate Ritual", and an active
        // ritual outranks a missing match, so an active altar always reads "Ritual in Progress".
        String btnText = canActivate ? "Activate Ritual"
                       : ritualActive ? "Ritual in Progress"
                       : "No Ritual Match";

        // The button is 140 wide, centred on the panel and 24 above its bottom, inside the strip
        // below where the vertical divider stops (30 above the bottom).
        RitualButton activateBtn = new RitualButton(
                px + panelW / 2 - 70, py + panelH - 24, 140, 18,
                Component.m_237113_(btnText),
                b -> onActivate());
        // Setting this flag greys out the button unless canActivate is true, so onActivate
        // normally runs only with a match and no active ritual.
        activateBtn.f_93623_ = canActivate;
        m_142416_(activateBtn);
    }

    private void onActivate() {
        // Only the match is re-checked here; the active case is kept out only by the disabled
        // button.
        if (matchedRitual.isEmpty()) return;
        // Only the altar position goes into the packet, not the matched ritual or the pedestal
        // items.
        ModNetworking.sendToServer(new StartRitualPacket(altarPos));
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);

        int px = (this.f_96543_ - panelW) / 2;
        int py = (this.f_96544_ - panelH) / 2;

        // Panel chrome
        g.m_280509_(px - 3, py - 3, px + panelW + 3, py + panelH + 3, COL_EDGE);
        // The nested fills are drawn from outer to inner, each over the last, leaving a 2 px edge,
        // a 1 px border and a 3 px background ring around the inner face.
        g.m_280509_(px - 1, py - 1, px + panelW + 1, py + panelH + 1, COL_BORDER);
        g.m_280509_(px, py, px + panelW, py + panelH, COL_BG);
        g.m_280509_(px + 3, py + 3, px + panelW - 3, py + panelH - 3, COL_INNER);

        // Title
        g.m_280137_(f_96547_, "Ritual Altar", px + panelW / 2, py + 6, COL_TITLE);
        g.m_280509_(px + 20, py + 16, px + panelW - 20, py + 17, COL_DIVIDER);

        // Vertical divider between left and right panels
        int divX = px + 155;
        // The divider sits at a fixed 155 px from the left regardless of scale, and the compass
        // centre at px+78 is about halfway across the left column.
        g.m_280509_(divX, py + 20, divX + 1, py + panelH - 30, COL_DIVIDER);

        // Left panel: compass
        renderCompass(g, px + 78, py + 118, mx, my);

        // Right panel: chalk requirements + matched ritual
        renderInfo(g, divX + 10, py + 22, mx, my);

        // The base call comes last so the activate button is drawn over the panel.
        super.m_88315_(g, mx, my, pt);
    }

    // Compass layout — N/E/S/W at 44px from center, center slot at origin + label
    private static final int COMPASS_RADIUS = 44;

    private void renderCompass(GuiGraphics g, int cx, int cy, int mx, int my) {
        // Slots are centred on their anchor points, so half the slot size shifts each top-left
        // corner; with a slot size of 22 this is 11.
        int hs = slotSize / 2;
        // The guide lines fill the gap between the centre slot and each arm slot: with arm 44 and
        // hs 11, the north line spans cy-33 to cy-11.
        int arm = COMPASS_RADIUS;

        // Guide lines
        g.m_280509_(cx, cy - arm + hs, cx + 1, cy - hs, COL_DIVIDER);
        g.m_280509_(cx, cy + hs, cx + 1, cy + arm - hs, COL_DIVIDER);
        g.m_280509_(cx - arm + hs, cy, cx - hs, cy + 1, COL_DIVIDER);
        g.m_280509_(cx + hs, cy, cx + arm - hs, cy + 1, COL_DIVIDER);

        // Slot positions: N/E/S/W/Center
        int[][] pos = {{0, -arm}, {arm, 0}, {0, arm}, {-arm, 0}, {0, 0}};
        // Index order maps pedestalItems[0..4] to N, E, S, W and centre; the centre gets no label.
        String[] labels = {"N", "E", "S", "W", ""};

        for (int i = 0; i < 5; i++) {
            int sx = cx + pos[i][0] - hs;
            int sy = cy + pos[i][1] - hs;
            // If the list is shorter than five, the remaining slots are drawn empty, and entries
            // past index 4 are never shown; stacks for which m_41619_ is true count as no item.
            boolean hasItem = i < pedestalItems.size() && !pedestalItems.get(i).m_41619_();
            boolean isCenter = (i == 4);

            // Slot
            g.m_280509_(sx - 1, sy - 1, sx + slotSize + 1, sy + slotSize + 1,
                    hasItem ? COL_BORDER : COL_EDGE);
            g.m_280509_(sx, sy, sx + slotSize, sy + slotSize,
                    hasItem ? COL_SLOT_LIT : COL_SLOT);

            // Center placeholder
            if (isCenter && !hasItem) {
                // A 3x3 marker at the exact centre shows only while the centre pedestal has no
                // item.
                g.m_280509_(cx - 1, cy - 1, cx + 2, cy + 2, COL_GOLD);
            }

            // Item
            if (hasItem) g.m_280480_(pedestalItems.get(i), sx + 3, sy + 3);

            // Directional label below slot
            if (!labels[i].isEmpty()) {
                // The label is centred on the arm's x anchor and placed 2 px below the slot.
                int lw = f_96547_.m_92895_(labels[i]);
                g.m_280056_(f_96547_, labels[i],
                        cx + pos[i][0] - lw / 2, sy + slotSize + 2, COL_DIM, false);
            }

            // Tooltip
            if (hasItem && mx >= sx && mx < sx + slotSize && my >= sy && my < sy + slotSize) {
                // The hit test uses half-open bounds, so the pixel just past a slot's edge does
                // not count as that slot.
                g.m_280153_(f_96547_, pedestalItems.get(i), mx, my);
            }
        }

        // "Pedestals" label above compass
        g.m_280137_(f_96547_, "Pedestals", cx, cy - arm - hs - 12, COL_TEXT);
    }

    private void renderInfo(GuiGraphics g, int x, int y, int mx, int my) {
        int LH = 10;

        // An active ritual returns early, so neither chalk counts nor any ritual match details are
        // shown.
        if (ritualActive) {
            g.m_280056_(f_96547_, "Ritual in progress...", x, y, COL_GOLD, false);
            g.m_280056_(f_96547_, "Stay near the altar.", x, y + LH + 2, COL_DIM, false);
            return;
        }

        // Chalk counts
        g.m_280056_(f_96547_, "Chalk:", x, y, COL_TEXT, false);
        y += LH;
        if (chalkCounts.isEmpty()) {
            g.m_280056_(f_96547_, "  None detected", x, y, COL_RED, false);
            y += LH;
        } else {
            // One line per colour in the map's own iteration order, tinted with chalkCode's
            // formatting prefix.
            for (var e : chalkCounts.entrySet()) {
                String col = chalkCode(e.getKey());
                g.m_280056_(f_96547_, "  " + col + e.getValue() + "x " + e.getKey().m_7912_(),
                        x, y, COL_TEXT, false);
                y += LH;
            }
        }
        y += 3;
        g.m_280509_(x, y, x + 155, y + 1, COL_DIVIDER);
        y += 5;

        if (matchedRitual.isEmpty()) {
            g.m_280056_(f_96547_, "No ritual matches", x, y, COL_RED, false);
            y += LH + 3;

            // Show what's closest, greyed out
            RitualDefinition closest = findClosest();
            // A null result means no candidate meets even one chalk requirement, so setup hints
            // appear instead of requirements.
            if (closest != null) {
                g.m_280056_(f_96547_, "Closest:", x, y, COL_DIM, false);
                y += LH;
                g.m_280056_(f_96547_, "  " + formatName(closest.id()), x, y, COL_TEXT, false);
                y += LH + 3;
                y = renderRequirements(g, x, y, closest, LH);
            } else {
                g.m_280056_(f_96547_, "Place chalk around the", x, y, COL_DIM, false);
                y += LH;
                g.m_280056_(f_96547_, "altar, then load pedestals.", x, y, COL_DIM, false);
            }
            return;
        }

        // Matched ritual
        RitualDefinition def = matchedRitual.get();
        g.m_280056_(f_96547_, "Ritual matched!", x, y, COL_GREEN, false);
        y += LH;

        // The switch expression has no default, so every ritual type must appear here for it to
        // compile; the § prefixes are formatting codes.
        String typeName = switch (def.type()) {
            case GRIMOIRE_CRAFTING -> "§dGrimoire";
            case SPELL_LEARNING -> "§5Spell Learning";
            case ENCHANTING -> "§bEnchanting";
            case REFORGING -> "§6Reforging";
            // Cleansing rituals read "Unmarking" whenever resolveMaladyOutcome finds an outcome in
            // the definition's outcome data, and "Cleansing" otherwise.
            case CLEANSING -> RitualManager.resolveMaladyOutcome(def.outcomeData()) != null ? "§5Unmarking" : "§aCleansing";
            case CLASS_CHANGE -> "§eClass Change";
            case MASTERY_CRAFTING -> "§dMastery Crafting";
            case LABYRINTH_GATE -> "§5Labyrinth Gate";
            case UNCURSE -> "§4Unbinding";
            case EYE_EXTRACTION -> "§6Eye Extraction";
            case MINION_BINDING -> "§5Minion Binding";
        };
        g.m_280056_(f_96547_, "  " + typeName, x, y, COL_TEXT, false);
        y += LH;
        g.m_280056_(f_96547_, "  " + formatName(def.id()), x, y, COL_DIM, false);
        y += LH + 3;
        y = renderRequirements(g, x, y, def, LH);

        // At 20 ticks per second the integer division truncates: 70 ticks shows "~3s".
        int secs = def.durationTicks() / 20;
        g.m_280056_(f_96547_, "Duration: ~" + secs + "s", x, y + 3, COL_DIM, false);
    }

    /**
     * Shared by the matched ritual and the closest-candidate view; it returns the y below its last
     * line so the caller can keep laying out.
     */
    private int renderRequirements(GuiGraphics g, int x, int y, RitualDefinition def, int LH) {
        g.m_280056_(f_96547_, "Chalk:", x, y, COL_DIM, false);
        y += LH;
        for (var req : def.requiredChalk().entrySet()) {
            int have = chalkCounts.getOrDefault(req.getKey(), 0);
            // Colours missing from the local counts count as 0: needing 4 red with 3 present shows
            // a red cross.
            boolean met = have >= req.getValue();
            String check = met ? "§a✓" : "§c✗";
            g.m_280056_(f_96547_, "  " + check + " " + chalkCode(req.getKey())
                            + req.getValue() + "x " + req.getKey().m_7912_(),
                    x, y, COL_TEXT, false);
            y += LH;
        }
        y += 2;

        g.m_280056_(f_96547_, "Items:", x, y, COL_DIM, false);
        y += LH;
        for (var req : def.pedestalItems()) {
            // An item counts as present if any pedestal holds it, whatever the slot or count, so
            // one stack satisfies two requirements for the same item.
            boolean present = pedestalItems.stream().anyMatch(s -> !s.m_41619_()
                    && s.m_41720_() == req.item());
            String check = present ? "§a✓" : "§c✗";
            String consumed = req.consume() ? " §8(used)" : " §8(kept)";
            String name = req.item().m_41466_().getString();
            // The width limit of 160 scales with the panel, so the long item lines are fitted to
            // the right column.
            GuiUtils.drawFitString(g, f_96547_,
                    "  " + check + " §f" + name + consumed, x, y,
                    (int) (160 * scale), 1.0f, COL_TEXT, false);
            y += LH;
        }
        return y;
    }

    /**
     * Scores each recipe by how many of its chalk requirements the current counts meet, ignoring
     * pedestal items; the strict comparison keeps the first on ties. With counts {WHITE:4}, A
     * needing WHITE 4 and RED 2 scores 1, B needing WHITE 2 scores 1, and A wins if listed first.
     * A best score of 0, or no recipes at all, gives null.
     */
    private RitualDefinition findClosest() {
        // Without a loaded level there is nothing to look up recipes in.
        if (Minecraft.m_91087_().f_91073_ == null) return null;
        RitualDefinition closest = null;
        int bestScore = -1;
        for (RitualDefinition candidate : RitualRecipeLookup.getAll(Minecraft.m_91087_().f_91073_)) {
            int score = 0;
            for (var req : candidate.requiredChalk().entrySet()) {
                if (chalkCounts.getOrDefault(req.getKey(), 0) >= req.getValue()) score++;
            }
            if (score > bestScore) { bestScore = score; closest = candidate; }
        }
        return bestScore > 0 ? closest : null;
    }

    private static String formatName(String id) {
        // Prefixes are removed wherever they occur, not only at the start, and underscores become
        // spaces, so "cleansing_deep_rot" shows as "deep rot"; other ids keep their prefix.
        return id.replace("spell_learn_","").replace("grimoire_crafting_","")
                .replace("enchanting_","").replace("reforging_","")
                .replace("cleansing_","").replace("_"," ");
    }

    private static String chalkCode(ChalkMarkBlock.ChalkColor color) {
        return switch (color) {
            case WHITE -> "§f";
            case LAVENDER -> "§d";
            case GREEN -> "§a";
            case BLUE -> "§b";
            case RED -> "§c";
        };
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // 256 is GLFW's Escape key; it closes the screen the same way onActivate does, and every
        // other key goes to the base handler.
        if (keyCode == 256) { m_7379_(); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
