/*
 * Draws a centred two-pane codex that lists the afflictions and bad mixes the player has
 * discovered, reading both from the client-side scar cache in ClientCache. The setup method scales
 * every layout size from a GUI scale, and each frame rebuilds the row lists from the cache before
 * drawing, so the screen follows cache updates with no separate refresh. The selected category
 * decides which of two row lists is filled, which slot height applies, which renderer runs and
 * what bounds the scroll. Switching category by click or arrow key resets the shared scroll offset
 * and rebuilds. rebuildRows and the wheel handler keep that offset in range.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.drarerix.sensoryabyss.classes.anosmiac.BadMixes;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarClassification;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarFamily;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarRarity;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.drarerix.sensoryabyss.network.packet.SyncScarStatePacket;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import org.lwjgl.glfw.GLFW;

/**
 * "Scar Codex": a two-pane screen.
 * <ul>
 *   <li>Left pane: 4 category buttons (Toxin, Sensory, Kinetic, Bad Mixes)</li>
 *   <li>Right pane: filtered list for selected category with scrollable rows</li>
 * </ul>
 * The Bad Mixes tab shows the folded mix rows the player has discovered.
 */
@OnlyIn(Dist.CLIENT)
public class ScarCodexScreen extends HubReturnScreen {

    // ── Geometry ──────────────────────────────────────────────────────────────
    private int panelW     = 380;
    private int panelH     = 230;
    private int listW      = 130;
    /**
     * divider and detailXOff are derived from listW both here and in the setup method, so a change
     * to listW's rule has to be made in both places or the pane edges drift apart.
     */
    private int divider    = listW + 1;
    private int detailXOff = divider + 8;
    private int catSlotH   = 22;
    private int rowSlotH   = 20;   // family row
    private int mixSlotH   = 26;   // mix row (taller - two lines)
    private int titleH     = 17;
    private int footerH    = 14;
    private float scale    = 1.0F;

    // ── Category definitions ──────────────────────────────────────────────────
    private static final int    CAT_MIXES     = 3;
    private static final String[] CATEGORY_NAMES = {
            "Toxin", "Sensory", "Kinetic", "Bad Mixes"
    };
    // Family for the first three categories (null for Bad Mixes - handled separately).
    private static final ScarFamily[] CATEGORY_FAMILIES = {
            ScarFamily.TOXIN, ScarFamily.SENSORY, ScarFamily.KINETIC, null
    };
    // Per-category accent colour for headers / selection
    private static final int[] CATEGORY_COLORS = {
            0xFF4E5A40, // Toxin
            0xFF7A3868, // Sensory
            0xFF8E8E8E, // Kinetic
            0xFF8E1C14  // Bad Mixes
    };

    /**
     * Only the click loop and the arrow-key handlers change this, and each keeps it between 0 and
     * 3.
     */
    private int selectedCategory = 0;
    /**
     * Index of the first drawn row in whichever list is active. Every category change resets it to
     * 0, because an offset from one list has no meaning in the other.
     */
    private int scrollOffset     = 0;

    /**
     * The panel's top-left corner. All drawing and every hit test are offset from it, so it must
     * be recomputed whenever the sizes change.
     */
    private int panelX, panelY;

    // Family-category rows (Toxin / Sensory / Kinetic).
    private final List<SyncScarStatePacket.PoolEntry> familyRows = new ArrayList<>();
    // Bad Mixes rows: {id, MixDef, potency}.
    private record MixRow(String id, BadMixes.MixDef def, float potency) {}
    /**
     * Only one list is filled at a time: mixRows while Bad Mixes is selected, familyRows
     * otherwise. rebuildRows clears both first.
     */
    private final List<MixRow> mixRows = new ArrayList<>();

    public ScarCodexScreen() {
        super(Component.m_237113_("Scar Codex"));
    }

    @Override
    protected void m_7856_() {
        // Each size is the scale times its default, floored at a minimum so small windows stay
        // usable. At a scale of 0.5, for example, panelW becomes max(280, 190) = 280 and mixSlotH
        // becomes max(22, 13) = 22.
        scale    = net.drarerix.sensoryabyss.client.gui.GuiUtils.computeScale(f_96543_, f_96544_);
        panelW   = Math.max(280, (int)(380 * scale));
        panelH   = Math.max(180, (int)(230 * scale));
        listW    = Math.max(100, (int)(130 * scale));
        divider  = listW + 1;
        detailXOff = divider + Math.max(4, (int)(8 * scale));
        catSlotH = Math.max(18, (int)(22 * scale));
        rowSlotH = Math.max(16, (int)(20 * scale));
        mixSlotH = Math.max(22, (int)(26 * scale));
        titleH   = Math.max(12, (int)(17 * scale));
        footerH  = Math.max(10, (int)(14 * scale));

        // This centres the panel. If the window is narrower or shorter than the panel, the offset
        // goes negative and the panel overhangs both edges.
        panelX = (f_96543_ - panelW) / 2;
        panelY = (f_96544_ - panelH) / 2;

        // This must run after the sizes are set, because its scroll clamp uses visibleSlots, which
        // reads panelH, titleH, footerH and the slot heights.
        rebuildRows();
    }

    /** An affliction the player has actually endured: banked progress, a scar, or immunity. */
    private static boolean discovered(SyncScarStatePacket.PoolEntry e) {
        // Any one of the three conditions is enough. An entry with zero progress that is neither
        // scarred nor immune is left out of every list and count.
        return e.progress() > 0 || e.scarred() || e.immune();
    }

    /** Rebuild family + mix row arrays from the latest client cache. Called on init, on category switch and every frame. */
    private void rebuildRows() {
        familyRows.clear();
        mixRows.clear();

        if (selectedCategory == CAT_MIXES) {
            // The folded map gives one potency per mix id. Ids that byId cannot resolve produce no
            // row.
            Map<String, Float> folded = BadMixes.foldPotency(ClientCache.scarPotency);
            for (Map.Entry<String, Float> e : folded.entrySet()) {
                BadMixes.MixDef def = BadMixes.byId(e.getKey());
                if (def == null) continue; // unknown id; skip
                mixRows.add(new MixRow(e.getKey(), def, e.getValue()));
            }
            // Rows are sorted by display name so their order stays stable even though they are
            // rebuilt every frame.
            mixRows.sort(Comparator.comparing(r -> r.def().display));
        } else {
            ScarFamily fam = CATEGORY_FAMILIES[selectedCategory];
            for (SyncScarStatePacket.PoolEntry e : ClientCache.scarPool) {
                if (!discovered(e)) continue; // not-yet-experienced afflictions stay hidden
                // An entry is placed only in the category whose family ScarClassification.familyOf
                // returns for its key.
                if (ScarClassification.familyOf(e.key()) != fam) continue;
                familyRows.add(e);
            }
            // Sorting uses the resolved name from keyName, so rows come in the order the player
            // reads them, not in raw key order.
            familyRows.sort(Comparator.comparing(e -> keyName(e.key())));
        }
        // This clamps the scroll offset when the list shrinks under it, for example after a cache
        // update. The offset never goes negative, because max is at least 0. With panelH 230,
        // titleH 17 and footerH 14 there are 175 px, which gives 8 family slots of 20 or 6 mix
        // slots of 26.
        int max = Math.max(0, rowCount() - visibleSlots());
        if (scrollOffset > max) scrollOffset = max;
    }

    private int rowCount() {
        return selectedCategory == CAT_MIXES ? mixRows.size() : familyRows.size();
    }

    private int slotH() {
        return selectedCategory == CAT_MIXES ? mixSlotH : rowSlotH;
    }

    private int visibleSlots() {
        // The 24 matches the pane header: rowsTop sits titleH + 22 below panelY, and the list ends
        // footerH + 2 above the bottom. This count therefore equals maxVisible in both renderers,
        // and the scroll clamp agrees with what is drawn. The floor of 1 keeps a tiny panel
        // scrollable.
        return Math.max(1, (panelH - titleH - footerH - 24) / slotH());
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Rebuilding here, before anything is drawn, keeps rows, counts and the scroll clamp in
        // step with the latest sync, at the cost of re-filtering and re-sorting every frame.
        rebuildRows();
        m_280273_(g);
        HubTheme.drawParchmentPanel(g, panelX - 2, panelY - 2, panelW + 4, panelH + 4,
                0xFF8E1C14);

        // Title + a live count.
        g.m_280056_(f_96547_, "☣ Scar Codex", panelX + 8, panelY + 6, 0xFFCFCFCF, false);
        // aff counts every discovered entry whatever its family, so it can differ from the sum of
        // the three family counts. With one affliction and two mixes the heading reads "1
        // affliction · 2 mixes".
        int aff = 0;
        for (SyncScarStatePacket.PoolEntry e : ClientCache.scarPool) if (discovered(e)) aff++;
        int mixes = countDiscovered(CAT_MIXES);
        String head = aff + " affliction" + (aff == 1 ? "" : "s")
                + " · " + mixes + " mix" + (mixes == 1 ? "" : "es");
        // Subtracting the measured width right-aligns the text 8 px inside the panel edge.
        g.m_280056_(f_96547_, head,
                panelX + panelW - f_96547_.m_92895_(head) - 8, panelY + 6, 0xFF6F6F6F, false);

        HubTheme.drawTornDivider(g, panelX + 4, panelY + titleH - 2, panelW - 8);
        HubTheme.drawTornVerticalDivider(g, panelX + divider, panelY + titleH - 1,
                panelH - titleH - footerH);

        HubTheme.drawTornDivider(g, panelX + 4, panelY + panelH - footerH, panelW - 8);
        // Locale.ROOT keeps the upper-cased key name independent of the default locale.
        String hubKey = ModKeybindings.KEY_OPEN_HUB.m_90863_().getString().toUpperCase(Locale.ROOT);
        g.m_280056_(f_96547_, "§8[ESC / " + hubKey + "] Close   §8Click category to filter",
                panelX + 8, panelY + panelH - footerH + 4, 0xFF454545, false);

        renderCategoryList(g, mouseX, mouseY);
        if (selectedCategory == CAT_MIXES) {
            renderMixList(g, mouseX, mouseY);
        } else {
            renderFamilyList(g, mouseX, mouseY);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void renderCategoryList(GuiGraphics g, int mouseX, int mouseY) {
        int lx  = panelX + 3;
        int top = panelY + titleH;

        for (int i = 0; i < CATEGORY_NAMES.length; i++) {
            int sy = top + i * catSlotH;
            // This hover rectangle is the same listW - 4 by catSlotH box that the click handler
            // tests, so the two have to change together.
            boolean hovered  = mouseX >= lx && mouseX < lx + listW - 4
                    && mouseY >= sy && mouseY < sy + catSlotH;
            boolean selected = (i == selectedCategory);

            RitualChrome.drawCarvedTile(g, lx, sy, listW - 4, catSlotH - 2,
                    CATEGORY_COLORS[i], hovered, selected);

            // Carved rune pip in the category's accent
            RitualChrome.diamond(g, lx + 9, sy + catSlotH / 2 - 1, 3, CATEGORY_COLORS[i]);

            // Category name + discovered count.
            int discovered = countDiscovered(i);
            // The fit width of listW - 34 leaves room for the rune pip on the left and the
            // right-aligned count.
            GuiUtils.drawFitString(g, f_96547_, CATEGORY_NAMES[i], lx + 17, sy + 5,
                    listW - 34, 1.0F,
                    (selected || hovered) ? 0xFFCFCFCF : 0xFFA0A0A0, false);
            g.m_280056_(f_96547_, String.valueOf(discovered),
                    lx + listW - 9 - f_96547_.m_92895_(String.valueOf(discovered)),
                    sy + 5, 0xFF454545, false);
        }
    }

    private int countDiscovered(int category) {
        if (category == CAT_MIXES) {
            // The Bad Mixes count is the size of the folded potency map, taken before any byId
            // lookup.
            return BadMixes.foldPotency(ClientCache.scarPotency).size();
        }
        ScarFamily fam = CATEGORY_FAMILIES[category];
        int n = 0;
        for (SyncScarStatePacket.PoolEntry e : ClientCache.scarPool) {
            if (discovered(e) && ScarClassification.familyOf(e.key()) == fam) n++;
        }
        return n;
    }

    /** Shared header for the right-hand pane: category name + tracked count + a rule. */
    private int renderPaneHeader(GuiGraphics g, int count) {
        // Returns where the rows begin: the 11 px title line plus a 7 px gap below the divider,
        // which puts rowsTop at titleH + 22 below panelY.
        int dx   = panelX + detailXOff;
        int dy   = panelY + titleH + 4;
        int maxRight = panelX + panelW - 6;
        int catColor = CATEGORY_COLORS[selectedCategory];
        g.m_280056_(f_96547_, "§l" + CATEGORY_NAMES[selectedCategory], dx, dy, catColor, false);
        String header = count + " recorded";
        g.m_280056_(f_96547_, header,
                maxRight - f_96547_.m_92895_(header), dy, 0xFF6F6F6F, false);
        dy += 11;
        RitualChrome.drawBoneDivider(g, dx, dy + 2, maxRight - dx,
                HubTheme.alpha(0xFF6E6868, 90));
        return dy + 7;
    }

    // ── Family-category list ──────────────────────────────────────────────────

    private void renderFamilyList(GuiGraphics g, int mouseX, int mouseY) {
        int dx       = panelX + detailXOff;
        int maxRight = panelX + panelW - 6;
        int maxBottomY = panelY + panelH - footerH - 2;

        int rowsTop = renderPaneHeader(g, familyRows.size());

        if (familyRows.isEmpty()) {
            String hint = "§7No " + CATEGORY_NAMES[selectedCategory].toLowerCase()
                    + " afflictions endured yet.";
            GuiUtils.drawFitString(g, f_96547_, hint, dx, rowsTop + 4,
                    maxRight - dx, 1.0F, 0xFFFFFF, false);
            GuiUtils.drawFitString(g, f_96547_,
                    "§8Suffer one and the body starts keeping score.", dx, rowsTop + 16,
                    maxRight - dx, 1.0F, 0xFFFFFF, false);
            return;
        }

        // This uses the same arithmetic as visibleSlots, so at default sizes it gives 175 / 20 = 8
        // rows.
        int maxVisible = Math.max(1, (maxBottomY - rowsTop) / rowSlotH);
        // end never passes the list size, so a short list draws only its real rows.
        int end = Math.min(scrollOffset + maxVisible, familyRows.size());

        for (int i = scrollOffset; i < end; i++) {
            SyncScarStatePacket.PoolEntry e = familyRows.get(i);
            int sy = rowsTop + (i - scrollOffset) * rowSlotH;
            boolean hovered = mouseX >= dx && mouseX < maxRight
                    && mouseY >= sy && mouseY < sy + rowSlotH;
            // The fill stops one pixel short of the slot height, which leaves a one-pixel gap
            // between stacked rows.
            g.m_280509_(dx, sy, maxRight, sy + rowSlotH - 1,
                    hovered ? 0xFF131313 : 0xEE030303);

            // Card border + a tiny rarity rune
            HubTheme.drawTornBorder(g, dx, sy, maxRight - dx,
                    rowSlotH - 1);
            RitualChrome.diamond(g, dx + 7, sy + rowSlotH / 2 - 2, 2,
                    rarityColor(ScarClassification.rarityOf(e.key())));

            // Immunity takes precedence: an entry that is both immune and scarred gets the immune
            // marker and shows IMMUNE in place of progress/cap.
            String prefix = e.immune() ? "§6✦ " : (e.scarred() ? "§5◇ " : "§7");
            String state  = e.immune() ? "§6IMMUNE" : (e.progress() + "§7/" + e.cap());
            // Formatting codes are stripped before measuring, so "5§7/10" is measured as "5/10"
            // and the state text is right-aligned by its visible width.
            int stateW = f_96547_.m_92895_(state.replaceAll("§.", ""));
            int nameX  = dx + 14;
            // The name is fitted into the space left of the state text, keeping an 8 px gap so the
            // two never overlap.
            GuiUtils.drawFitString(g, f_96547_, prefix + keyName(e.key()),
                    nameX, sy + rowSlotH / 2 - 4, maxRight - nameX - stateW - 8, 1.0F,
                    0xFFFFFF, false);
            g.m_280056_(f_96547_, state, maxRight - stateW - 4, sy + rowSlotH / 2 - 4,
                    0xFFFFFF, false);

            // Progress micro-bar
            int barW = maxRight - dx - 8;
            // The guard on cap avoids dividing by zero, and Math.min caps the bar when progress
            // exceeds cap. At default sizes barW is 227, so progress 3 of cap 10 fills 227 * 3 /
            // 10 = 68 px.
            int fill = e.cap() > 0 ? Math.min(barW, barW * e.progress() / e.cap()) : 0;
            RitualChrome.rect(g, dx + 4, sy + rowSlotH - 3, barW, 1, 0xFF252525);
            if (fill > 0) RitualChrome.rect(g, dx + 4, sy + rowSlotH - 3, fill,
                    1, e.immune() ? 0xFFA8A0A0 : 0xFF4E5A40);
        }
        drawScrollArrows(g, maxRight, rowsTop, maxVisible, familyRows.size(), rowSlotH);
    }

    // ── Bad Mixes list ────────────────────────────────────────────────────────

    private void renderMixList(GuiGraphics g, int mouseX, int mouseY) {
        int dx       = panelX + detailXOff;
        int maxRight = panelX + panelW - 6;
        int maxBottomY = panelY + panelH - footerH - 2;

        int rowsTop = renderPaneHeader(g, mixRows.size());

        if (mixRows.isEmpty()) {
            GuiUtils.drawFitString(g, f_96547_,
                    "§7No bad mixes felt yet.", dx, rowsTop + 4,
                    maxRight - dx, 1.0F, 0xFFFFFF, false);
            GuiUtils.drawFitString(g, f_96547_,
                    "§8Carry two afflictions at once and see what they brew.", dx,
                    rowsTop + 16, maxRight - dx, 1.0F, 0xFFFFFF, false);
            return;
        }

        // This is the family-list arithmetic with the taller mix slot, which gives 175 / 26 = 6
        // rows at default sizes.
        int maxVisible = Math.max(1, (maxBottomY - rowsTop) / mixSlotH);
        int end = Math.min(scrollOffset + maxVisible, mixRows.size());

        for (int i = scrollOffset; i < end; i++) {
            MixRow row = mixRows.get(i);
            int sy = rowsTop + (i - scrollOffset) * mixSlotH;
            boolean hovered = mouseX >= dx && mouseX < maxRight
                    && mouseY >= sy && mouseY < sy + mixSlotH;
            g.m_280509_(dx, sy, maxRight, sy + mixSlotH - 1,
                    hovered ? 0xFF131313 : 0xEE030303);

            HubTheme.drawTornBorder(g, dx, sy, maxRight - dx,
                    mixSlotH - 1);

            // Signature mixes get the ☣ rune and every other mix gets ◈, so the two kinds can be
            // told apart at a glance.
            boolean signature = BadMixes.isSignatureId(row.id());
            String rune = signature ? "§4☣ " : "§5◈ ";
            // Potency is shown as a rounded percentage: 0.456 becomes "46%".
            String potencyStr = Math.round(row.potency() * 100) + "%";
            int potW = f_96547_.m_92895_(potencyStr);

            // The fit width subtracts the potency width plus 12 px, so the name and source label
            // shrink before they reach the percentage.
            String line1 = rune + "§f" + row.def().display + " §8(" + sourceLabel(row.id()) + ")";
            GuiUtils.drawFitString(g, f_96547_, line1,
                    dx + 4, sy + 3, maxRight - dx - potW - 12, 1.0F, 0xFFFFFF, false);
            g.m_280056_(f_96547_, potencyStr, maxRight - potW - 4, sy + 3, 0xFF584060,
                    false);

            // Line 2: A compact summary of what the mix does (computed from the MixDef via BadMixes.describe).
            String line2 = summarize(row.def());
            GuiUtils.drawFitString(g, f_96547_, line2,
                    dx + 4, sy + 14, maxRight - dx - 8, 1.0F, 0xFFFFFF, false);
        }
        drawScrollArrows(g, maxRight, rowsTop, maxVisible, mixRows.size(), mixSlotH);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void drawScrollArrows(GuiGraphics g, int maxRight, int rowsTop, int maxVisible, int total, int slotH) {
        // The up arrow shows whenever rows are hidden above, and the down arrow whenever the last
        // row is below the window. With 10 rows, 8 visible and offset 2, end is 10, so only the up
        // arrow is drawn.
        if (scrollOffset > 0) {
            g.m_280056_(f_96547_, "§7▲", maxRight - 8, rowsTop + 2, 0xFFFFFF, false);
        }
        if (scrollOffset + maxVisible < total) {
            g.m_280056_(f_96547_, "§7▼", maxRight - 8, rowsTop + maxVisible * slotH - 10,
                    0xFFFFFF, false);
        }
    }

    /**
     * A switch expression on an enum with no default must cover every constant, so each rarity has
     * a colour here.
     */
    private static int rarityColor(ScarRarity rarity) {
        return switch (rarity) {
            case COMMON   -> 0xFF6E6868;
            case UNCOMMON -> 0xFF4E5A40;
            case RARE     -> 0xFF584060;
        };
    }

    /** Short human-facing label for the inputs that trigger a bad mix. */
    private static String sourceLabel(String mixId) {
        // A signature pair names its two exact affliction keys. Otherwise the label falls back to
        // the template's two families, and then to "any pairing" when neither lookup returns
        // anything.
        String[] pair = BadMixes.signaturePair(mixId);
        if (pair != null) return keyName(pair[0]) + " × " + keyName(pair[1]);
        ScarFamily[] fams = BadMixes.templateFamilies(mixId);
        if (fams == null) return "any pairing";
        return famName(fams[0]) + " × " + famName(fams[1]);
    }

    private static String famName(ScarFamily fam) {
        return switch (fam) {
            case TOXIN   -> "Toxin";
            case SENSORY -> "Sensory";
            case KINETIC -> "Kinetic";
        };
    }

    /**
     * Resolve an affliction key to a player-facing name.
     * Supports: MobEffect canonical ("effect.&lt;path&gt;"), environment keys ("sensoryabyss:env_…"),
     * and leaves any other raw key string as-is.
     */
    private static String keyName(String canonicalKey) {
        // Effect keys are looked up as translation keys, so they show in the client's language.
        if (canonicalKey.startsWith("effect.")) {
            return I18n.m_118938_(canonicalKey, new Object[0]);
        }
        if (canonicalKey.startsWith("sensoryabyss:env_")) {
            String raw = canonicalKey.substring("sensoryabyss:env_".length());
            // The part after "env_" is shown with only its first letter upper-cased, so a suffix
            // "abc" reads "Abc".
            return Character.toUpperCase(raw.charAt(0)) + raw.substring(1);
        }
        return canonicalKey;
    }

    private static String summarize(BadMixes.MixDef d) {
        // Delegates to the shared mix describer.
        return BadMixes.describe(d);
    }

    // ── Interaction ───────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only the primary button selects a category, and it uses the same tile rectangles that
        // renderCategoryList draws.
        if (button == 0) {
            int lx  = panelX + 3;
            int top = panelY + titleH;
            for (int i = 0; i < CATEGORY_NAMES.length; i++) {
                int sy = top + i * catSlotH;
                if (mx >= lx && mx < lx + listW - 4
                        && my >= sy && my < sy + catSlotH) {
                    // Clicking the category that is already selected consumes the click but keeps
                    // the current scroll position.
                    if (selectedCategory != i) {
                        selectedCategory = i;
                        scrollOffset = 0;
                        rebuildRows();
                    }
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int max = Math.max(0, rowCount() - visibleSlots());
        // A positive delta scrolls toward the top. The result is clamped to 0..max and truncated
        // to int, so offset 3 with delta 1 gives 2, and with a max of 4 a delta of -5 stops at 4.
        scrollOffset = (int) Math.max(0, Math.min(max, scrollOffset - delta));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The hub keybinding closes the screen, matching the "[ESC / key] Close" hint in the
        // footer.
        if (keyCode == ModKeybindings.KEY_OPEN_HUB.getKey().m_84873_()) {
            m_7379_();
            return true;
        }
        // Down/up arrow navigates categories
        if (keyCode == GLFW.GLFW_KEY_DOWN && selectedCategory < CATEGORY_NAMES.length - 1) {
            selectedCategory++;
            scrollOffset = 0;
            rebuildRows();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP && selectedCategory > 0) {
            selectedCategory--;
            scrollOffset = 0;
            rebuildRows();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() { return false; }
}
