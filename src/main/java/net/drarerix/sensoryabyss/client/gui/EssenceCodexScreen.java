package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.UnfedSpendPacket;
import net.drarerix.sensoryabyss.unfed.ActiveEssence;
import net.drarerix.sensoryabyss.unfed.EssenceAbility;
import net.drarerix.sensoryabyss.unfed.GorgeAttacks;
import net.drarerix.sensoryabyss.unfed.GorgeMining;
import net.drarerix.sensoryabyss.unfed.UnfedMastery;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;

/**
 * Essence Codex — a scrollable two-pane view of every mob essence the player has
 * discovered. Left list = discovered mobs; right detail = stats + all possible
 * abilities (the essence's known pool).
 *
 * <p>Sizes scale with the screen (multiply-with-floor), with a left-list /
 * right-detail split on a parchment panel.
 */
public class EssenceCodexScreen extends HubReturnScreen {

    /**
     * These defaults apply only until layout runs with the real screen size.
     */
    private int panelW = 380, panelH = 230;
    // List/detail split: list ~31 %, detail ~69 %.
    private int listW = 118, divider = listW + 1, detailXOff = divider + 8;
    private int slotH = 26, iconSz = 16, titleH = 17, footerH = 14;
    private float scale = 1.0f;

    private final List<CompoundTag> discovered = new ArrayList<>();
    private final Map<String, ActiveEssence> liveByName = new LinkedHashMap<>();
    /**
     * selectedIndex indexes the sorted discovered list, while scrollOffset indexes displayRows.
     * Header rows make the two differ.
     */
    private int selectedIndex = 0, scrollOffset = 0;
    private int panelX, panelY;
    // Scroll state for the right-hand detail panel's possible-abilities list.
    // abilityScroll = index of the first visible ability; detailAbilityCount is
    // set during rendering; detailAbilityOverflow is set during rendering to
    // indicate whether there are more abilities below the visible window.
    private int abilityScroll = 0, detailAbilityCount = 0;
    private boolean detailAbilityOverflow = false;
    /**
     * Hit tests treat the rectangle as half-open: x to x + w and y to y + h, with the far edges
     * excluded.
     */
    private record ClickZone(int x, int y, int w, int h, Runnable action) {}
    private final List<ClickZone> spendZones = new ArrayList<>();
    private final int[][] hotbarBtnRects = new int[5][4];
    private boolean hotbarBtnsVisible = false;

    private static final int PICK_NONE = 0, PICK_PASSIVE = 1, PICK_STEAL = 2;
    private int pickMode = PICK_NONE;
    // Steal destination (a StatType ordinal) and source (ordinal) chosen in the picker.
    private int stealDest = -1, stealSource = -1;

    public EssenceCodexScreen() {
        super(Component.m_237113_("Essence Codex"));
    }

    @Override
    protected void m_7856_() {
        // Every size is the base size times the scale, floored at a minimum. Example: scale 0.5
        // gives panelW max(260, 190) = 260 and slotH max(18, 13) = 18.
        scale = GuiUtils.computeScale(f_96543_, f_96544_);
        panelW = Math.max(260, (int)(380 * scale));
        panelH = Math.max(170, (int)(230 * scale));
        listW = Math.max(80, (int)(118 * scale));
        divider = listW + 1;
        detailXOff = divider + Math.max(4, (int)(8 * scale));
        slotH = Math.max(18, (int)(26 * scale));
        iconSz = Math.max(12, (int)(16 * scale));
        titleH = Math.max(12, (int)(17 * scale));
        footerH = Math.max(10, (int)(14 * scale));
        panelX = (f_96543_ - panelW) / 2; // centred on screen
        panelY = (f_96544_ - panelH) / 2;
    }

    // ─── setup ───────────────────────────────────────────────────────────────

    private record Row(MobCat header, int mobIndex) {} // header!=null = category header row; else a mob row
    private final List<Row> displayRows = new ArrayList<>();
    // null = "All" — view everything or isolate one category.
    private MobCat selectedCat = null;
    private final List<MobCat> presentCats = new ArrayList<>();
    private final List<ClickZone> catZones = new ArrayList<>();
    private int filterBarH = 0; // height of the category filter strip above the list

    private void refresh() {
        discovered.clear();
        // Copied into a separate list so the sort below never reorders the cache.
        for (CompoundTag tag : ClientCache.unfedDiscoveryLog) discovered.add(tag);
        liveByName.clear();
        for (CompoundTag tag : ClientCache.unfedEssenceNbtList) {
            ActiveEssence ae = ActiveEssence.fromNBT(tag);
            // Entries with the same mob name overwrite each other; the last one wins.
            liveByName.put(ae.getMobName(), ae);
        }
        // Sort by category, then by mob name.
        discovered.sort(Comparator.comparingInt((CompoundTag t) -> categoryOf(t).ordinal())
                .thenComparing(t -> t.m_128461_("mob_name")));

        // Categories present in this character's codex, for the filter buttons.
        presentCats.clear();
        EnumSet<MobCat> seen = EnumSet.noneOf(MobCat.class);
        for (CompoundTag t : discovered) seen.add(categoryOf(t));
        for (MobCat c : MobCat.values()) if (seen.contains(c)) presentCats.add(c);
        // A filter on a category that no longer has any mob falls back to All.
        if (selectedCat != null && !seen.contains(selectedCat)) selectedCat = null;

        // List rows: a flat grouped list when All is selected, or just the chosen
        // category's mobs when a filter is active. Headers are non-selectable.
        displayRows.clear();
        // In the All view a header row is inserted whenever the category changes. With a filter
        // active, only that category's mob rows are listed, with no header.
        if (selectedCat == null) {
            MobCat last = null;
            for (int i = 0; i < discovered.size(); i++) {
                MobCat cat = categoryOf(discovered.get(i));
                if (cat != last) { displayRows.add(new Row(cat, -1)); last = cat; }
                displayRows.add(new Row(null, i));
            }
        } else {
            for (int i = 0; i < discovered.size(); i++)
                if (categoryOf(discovered.get(i)) == selectedCat) displayRows.add(new Row(null, i));
        }
        // When the list is empty the index is left as it is; renderDetail returns before reading
        // it.
        if (!discovered.isEmpty() && selectedIndex >= discovered.size()) selectedIndex = discovered.size() - 1;
        int maxVisible = visibleSlots();
        // Clamps scroll after the row count shrinks, for example when a filter is chosen or an
        // entry is gone.
        if (scrollOffset > Math.max(0, displayRows.size() - maxVisible)) scrollOffset = Math.max(0, displayRows.size() - maxVisible);
    }

    /** Broad mob-kind buckets for grouping + filtering the codex. */
    private enum MobCat {
        BOSS("Bosses"), UNDEAD("Undead"), HOSTILE("Hostile"), NEUTRAL("Neutral"),
        ARTHROPOD("Arthropods"), ILLAGER("Illagers"), NETHER("Nether"), AQUATIC("Aquatic"),
        PASSIVE("Passive"), PLAYER("Players"), OTHER("Other");
        final String label;
        MobCat(String l) { this.label = l; }
    }

    /**
     * Classify a discovered essence. The essence data doesn't carry a raw category,
     * so we infer from the boss check / is_undead / the mob_id+name — best-effort.
     */
    private static MobCat categoryOf(CompoundTag t) {
        // Checks run in a fixed order and the first match wins. Boss beats undead, and undead
        // beats every name test. Among the substring tests, "piglin" is caught by NETHER before
        // PASSIVE's "pig" can match it, and "magma" wins before HOSTILE's "slime".
        if (UnfedMastery.isBoss(t)) return MobCat.BOSS;
        if (t.m_128471_("is_undead")) return MobCat.UNDEAD;
        String id = t.m_128461_("mob_id");
        // Only the path after the namespace is matched, so a namespace containing a needle word
        // cannot change the category.
        String p = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id; // strip mod namespace
        // Locale.ROOT keeps lowercasing the same under every system locale, so needle matches do
        // not change with the user's language.
        String s = (p + " " + t.m_128461_("mob_name")).toLowerCase(Locale.ROOT);
        if (s.contains("player")) return MobCat.PLAYER;
        if (anyIn(s, "piglin", "hoglin", "zoglin", "blaze", "ghast", "strider", "magma", "wither")) return MobCat.NETHER;
        if (!s.contains("silverfish") && anyIn(s, "fish", "cod", "salmon", "squid", "dolphin", "guardian", "turtle",
                "axolotl", "pufferfish", "tadpole", "tropical")) return MobCat.AQUATIC;
        if (anyIn(s, "spider", "silverfish", "endermite", "bee")) return MobCat.ARTHROPOD;
        if (anyIn(s, "pillager", "vindicator", "evoker", "illusioner", "ravager", "vex", "witch")) return MobCat.ILLAGER;
        if (anyIn(s, "enderman", "golem", "wolf", "bear", "llama", "panda", "goat")) return MobCat.NEUTRAL;
        if (anyIn(s, "pig", "cow", "sheep", "chicken", "horse", "donkey", "mule", "rabbit",
                "cat", "ocelot", "fox", "parrot", "mooshroom", "bat", "frog", "allay", "camel",
                "sniffer", "villager")) return MobCat.PASSIVE;
        if (anyIn(s, "zombie", "skeleton", "creeper", "slime", "phantom", "drowned", "husk",
                "stray", "warden", "shulker")) return MobCat.HOSTILE;
        return MobCat.OTHER;
    }

    private static boolean anyIn(String s, String... needles) {
        for (String n : needles) if (s.contains(n)) return true;
        return false;
    }

    private int visibleSlots() {
        // Floored at 1 so the scroll clamps and the list loop always allow at least one row on a
        // very small panel.
        return Math.max(1, (panelH - titleH - footerH - filterBarH) / slotH);
    }

    // ─── Render ──────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // The lists are rebuilt from ClientCache every frame, so cache updates show at once. This
        // also means selectedIndex and scrollOffset are re-clamped each frame before anything
        // reads them.
        refresh();

        // Parchment panel with a rim around the codex.
        HubTheme.drawParchmentPanel(g, panelX - 2, panelY - 2, panelW + 4, panelH + 4, 0xFFA82820);

        // Title bar
        g.m_280056_(f_96547_, "\u2620 Essence Codex", panelX + 8, panelY + 6, 0xFFCFCFCF, false);
        String cLabel = "\u00a77Consumed: \u00a7f" + ClientCache.unfedEssencesConsumed;
        g.m_280056_(f_96547_, cLabel, panelX + panelW - f_96547_.m_92895_(cLabel) - 6, panelY + 5, 0xFFFFFF, false);

        // Dividers
        HubTheme.drawTornDivider(g, panelX + 4, panelY + titleH - 2, panelW - 8);
        HubTheme.drawTornVerticalDivider(g, panelX + divider, panelY + titleH - 1, panelH - titleH - footerH);
        HubTheme.drawTornDivider(g, panelX + 4, panelY + panelH - footerH, panelW - 8);

        // Footer hints
        g.m_280056_(f_96547_, "\u00a78[ESC / J] Close   \u00a78Left-click a mob to select + spend",
            panelX + 6, panelY + panelH - footerH + 3, 0xFFFFFF, false);

        // ── Left list ────────────────────────────────────────────────────────
        renderList(g, mouseX, mouseY);

        // ── Right detail ─────────────────────────────────────────────────────
        renderDetail(g, mouseX, mouseY);

        // The superclass is drawn last so its own widgets appear above the codex.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        int lx = panelX + 3;
        if (discovered.isEmpty()) {
            filterBarH = 0;
            int ty = panelY + titleH;
            g.m_280056_(f_96547_, "\u00a77No essences discovered yet.", lx + 2, ty + 6, 0xFFFFFF, false);
            g.m_280056_(f_96547_, "\u00a78Kill mobs as The Unfed.", lx + 2, ty + 16, 0xFFFFFF, false);
            return;
        }
        // This must run before the rows are laid out because it sets filterBarH. refresh(),
        // visibleSlots() and the click and scroll handlers all use the height from the most recent
        // render.
        renderFilterButtons(g, mouseX, mouseY); // sets filterBarH; list starts below it

        int topY = panelY + titleH + filterBarH;
        int maxH = panelH - titleH - footerH - filterBarH;
        int maxVisible = visibleSlots();
        IPlayerClassData cd = clientData();
        int end = Math.min(scrollOffset + maxVisible, displayRows.size());
        for (int r = scrollOffset; r < end; r++) {
            Row row = displayRows.get(r);
            int sy = topY + (r - scrollOffset) * slotH;
            if (row.header() != null) {
                // Non-clickable category divider (a MobCat name) — grouping in "All" view.
                g.m_280056_(f_96547_, "\u00a76\u00a7l" + row.header().label, lx + 4, sy + (slotH - 9) / 2, 0xFFFFFF, false);
                HubTheme.drawTornDivider(g, lx + 2, sy + slotH - 3, listW - 8);
                continue;
            }
            int i = row.mobIndex();
            String name = discovered.get(i).m_128461_("mob_name");
            // The hover area uses the same listW - 4 width as the tile drawn below.
            boolean hovered = mouseX >= lx && mouseX < lx + listW - 4 && mouseY >= sy && mouseY < sy + slotH;
            boolean selected = i == selectedIndex;

            RitualChrome.drawCarvedTile(g, lx, sy, listW - 4, slotH - 1, 0xFFA82820, hovered, selected);

            int mastery = cd == null ? 0 : cd.getMastery(name);
            // A mob counts as in the loadout if it fills any of the two stat slots, the two
            // passive slots or the gorge slot.
            boolean inLoadout = cd != null && (name.equals(cd.getActiveStatMob()) || name.equals(cd.getActiveStatMob2())
                    || name.equals(cd.getActivePassiveMob()) || name.equals(cd.getActivePassiveMob2())
                    || name.equals(cd.getActiveGorgeMob()));

            renderMobIcon(g, lx + 3, sy + (slotH - 1 - iconSz) / 2, discovered.get(i), inLoadout);
            // GuiUtils.drawFitString fits the name into the column width. Text
            // color is passed through by prefixing the name with § codes.
            GuiUtils.drawFitString(g, f_96547_, (inLoadout ? "§a" : "§f") + name,
                    lx + iconSz + 7, sy + 3, listW - iconSz - 11, 1f, 0xFFFFFF, false);
            g.m_280056_(f_96547_, "\u00a7e" + mastery + " \u00a78mastery", lx + iconSz + 7, sy + 13, 0xFFFFFF, false);
        }
        // Scroll arrows
        if (scrollOffset > 0) g.m_280056_(f_96547_, "\u00a77\u25b2", lx + listW - 14, topY + 2, 0xFFFFFF, false);
        if (scrollOffset + maxVisible < displayRows.size())
            g.m_280056_(f_96547_, "\u00a77\u25bc", lx + listW - 14, topY + maxH - 10, 0xFFFFFF, false);
    }

    /** "All" + one button per present category, wrapping across rows; click to filter. */
    private void renderFilterButtons(GuiGraphics g, int mouseX, int mouseY) {
        // Zones are rebuilt on every render so clicks always match the current wrapped layout.
        catZones.clear();
        int lx = panelX + 3, topY = panelY + titleH, maxX = panelX + listW - 2;
        int bh = 12, gap = 2, x = lx, y = topY;
        List<MobCat> tabs = new ArrayList<>();
        tabs.add(null); tabs.addAll(presentCats);
        for (MobCat c : tabs) {
            String label = c == null ? "All" : c.label;
            int bw = f_96547_.m_92895_(label) + 6;
            // A tab that would cross the right edge starts a new row. A tab wider than the whole
            // bar still starts at the row start and overflows.
            if (x + bw > maxX) { x = lx; y += bh + gap; }
            boolean sel = c == selectedCat;
            boolean hov = mouseX >= x && mouseX < x + bw && mouseY >= y && mouseY < y + bh;
            RitualChrome.drawCarvedTile(g, x, y, bw, bh, 0xFFA82820, hov, sel);
            g.m_280056_(f_96547_, (sel ? "\u00a76" : "\u00a77") + label, x + 3, y + 2, 0xFFFFFF, false);
            MobCat fc = c;
            catZones.add(new ClickZone(x, y, bw, bh, () -> {
                // Choosing a filter scrolls to the top and moves the selection into that category.
                selectedCat = fc; scrollOffset = 0; selectFirstInCategory(fc);
            }));
            x += bw + gap;
        }
        // The height covers every wrapped row plus a 3 px gap. Example: one row gives 12 + 3 = 15;
        // two rows give 14 + 12 + 3 = 29.
        filterBarH = (y + bh - topY) + 3;
    }

    /** Move selection to the first mob in the chosen category (or the first overall for All). */
    private void selectFirstInCategory(MobCat c) {
        // If the category has no mob, the selection stays where it was.
        if (c == null) { selectedIndex = 0; return; }
        for (int i = 0; i < discovered.size(); i++)
            if (categoryOf(discovered.get(i)) == c) { selectedIndex = i; return; }
    }

    private void renderDetail(GuiGraphics g, int mouseX, int mouseY) {
        // Click zones are rebuilt on every render, so only buttons drawn in the latest frame can
        // be clicked.
        hotbarBtnsVisible = false;
        spendZones.clear();
        int dx = panelX + detailXOff;
        int dy = panelY + titleH + 2;
        // Box the detail panel so it never writes past the codex border: clip to
        // the panel's right inner padding, cap at the footer, and fit
        // over-long text.
        int maxRight = panelX + panelW - 6;
        int maxW = maxRight - dx;
        int maxBottomY = panelY + panelH - footerH - 2;
        if (discovered.isEmpty()) {
            g.m_280056_(f_96547_, "\u00a77Select a discovered mob to inspect.", dx, dy + 10, 0xFFFFFF, false);
            return;
        }
        // Guards against an index left past the end before refresh could clamp it.
        if (selectedIndex >= discovered.size()) return;
        CompoundTag mobTag = discovered.get(selectedIndex);
        String name = mobTag.m_128461_("mob_name");
        boolean boss = UnfedMastery.isBoss(mobTag);

        // Mob icon beside the name
        renderMobIcon(g, dx, dy, mobTag, false);
        GuiUtils.drawFitString(g, f_96547_, "\u00a7l" + name + (boss ? " \u00a7c[boss]" : ""),
                dx + iconSz + 6, dy + 5, maxW - iconSz - 6, 1f, 0xFFCFCFCF, false);
        dy += iconSz + 5;
        if (dy >= maxBottomY) return;

        // Etched bone-hairline divider — a quieter separator than the torn line,
        // so the spend block reads as one carved group at a glance.
        RitualChrome.drawBoneDivider(g, dx, dy + 2, maxRight - dx, HubTheme.alpha(0xFF6E6868, 90));
        dy += 7;

        // SPEND — Minor / Passive slot / Gorge, or a picker.
        dy = renderSpend(g, mouseX, mouseY, dx, dy, maxRight, maxBottomY, mobTag, name);
        if (dy >= maxBottomY) return;

        HubTheme.drawTornDivider(g, dx, dy, maxRight - dx);
        dy += 4;

        { if (dy < maxBottomY) { g.m_280056_(f_96547_, "\u00a77Stats:", dx, dy, 0xFFFFFF, false); dy += 10; } }
        {
            if (dy < maxBottomY) {
                float hp = mobTag.m_128457_("mob_hp");
                // Speed is shown times 100. Example: 0.25 displays as 25.
                float spd = mobTag.m_128457_("mob_speed") * 100;
                float arm = mobTag.m_128457_("mob_armor");
                float dmg = mobTag.m_128457_("mob_damage");
                GuiUtils.drawFitString(g, f_96547_, String.format("\u00a7cHP %.0f  \u00a7bArm %.0f  \u00a7eDmg %.1f  \u00a7aSpd %.0f", hp, arm, dmg, spd),
                        dx, dy, maxW, 1f, 0xFFFFFF, false);
                dy += 12;
            }
        }
        {
            // What gorging this mob lets you mine.
            if (dy < maxBottomY) {
                String mid = mobTag.m_128461_("mob_id");
                int tier = GorgeMining.harvestTier(mid);
                String spec = GorgeMining.specialty(mid);
                String line = "\u00a77Mines: \u00a7b" + GorgeMining.tierName(tier)
                        + (spec.isEmpty() ? "" : "  \u00a78(" + spec + ")");
                GuiUtils.drawFitString(g, f_96547_, line, dx, dy, maxW, 1f, 0xFFFFFF, false);
                dy += 12;
            }
            // The essence's attacks.
            if (dy < maxBottomY) {
                StringBuilder atk = new StringBuilder("\u00a77Attacks: \u00a7f");
                List<GorgeAttacks.GorgeAttack> moves = GorgeAttacks.forMob(mobTag.m_128461_("mob_id"));
                for (int i = 0; i < moves.size(); i++) atk.append(i == 0 ? "" : ", ").append(moves.get(i).name());
                // The hint is shown only when there is more than one attack to switch between.
                if (moves.size() > 1) atk.append("  \u00a78(hold V)");
                GuiUtils.drawFitString(g, f_96547_, atk.toString(), dx, dy, maxW, 1f, 0xFFFFFF, false);
                dy += 12;
            }
        }
        // All possible abilities of this essence — the passive pool.
        //
        // The abilities section stops above the footer so nothing draws into
        // the footer area. Long descriptions and drawbacks are word-wrapped.
        if (dy >= maxBottomY) return;
        HubTheme.drawTornDivider(g, dx, dy, maxRight - dx);
        dy += 5;
        // Reserve the header row; the scrollable list draws below it and must NOT
        // draw into the footer.
        int headerY = dy;
        if (dy < maxBottomY) { g.m_280056_(f_96547_, "\u00a77Possible abilities:", dx, dy, 0xFFFFFF, false); dy += 11; }
        // Tag type 8 is the NBT string type, so only string entries are read.
        ListTag abilities = mobTag.m_128437_("abilities", 8);
        detailAbilityCount = abilities.size();
        // Reset scroll when it is past the end of the list (selection changed / codex shrank).
        if (abilityScroll > Math.max(0, abilities.size() - 1)) abilityScroll = 0;
        detailAbilityOverflow = false;
        if (abilities.isEmpty()) {
            if (dy < maxBottomY) g.m_280056_(f_96547_, "\u00a78No special abilities (generic stats only).", dx, dy, 0xFFFFFF, false);
        } else {
            int i = abilityScroll;
            // The loop stops at the footer line, leaving i on the first ability not drawn.
            for (; i < abilities.size() && dy < maxBottomY; i++) {
                EssenceAbility a = EssenceAbility.fromName(abilities.m_128778_(i));
                String prefix = "\u00a76\u2022 \u00a7f";
                String fullLine = prefix + a.displayName + " \u00a78\u2014 \u00a77" + a.description;
                // The width is measured without § codes so only visible glyphs count.
                if (f_96547_.m_92895_(stripFormatting(fullLine)) <= maxW) {
                    g.m_280056_(f_96547_, fullLine, dx, dy, 0xFFFFFF, false);
                    dy += 10;
                } else {
                    g.m_280056_(f_96547_, prefix + a.displayName, dx, dy, 0xFFFFFF, false);
                    dy += 10;
                    if (dy < maxBottomY) {
                        // 6 px are reserved for the two-space indent on wrapped description lines.
                        for (String wline : wordWrap(a.description, maxW - 6).split("\n")) {
                            if (dy >= maxBottomY) break;
                            g.m_280056_(f_96547_, "  \u00a77" + wline, dx, dy, 0xFFFFFF, false);
                            dy += 10;
                        }
                    }
                }
                // Drawback — word-wrapped so nothing is cut mid-word.
                if (a.hasDrawback() && dy < maxBottomY) {
                    String drawbackLine = "  \u00a74\u26a0 \u00a7c" + a.drawback;
                    if (f_96547_.m_92895_(stripFormatting(drawbackLine)) > maxW) {
                        // 12 px are reserved for the indent on wrapped drawback lines.
                        String[] wlines = wordWrap(a.drawback, maxW - 12).split("\n");
                        for (String wline : wlines) {
                            if (dy >= maxBottomY) break;
                            g.m_280056_(f_96547_, "  \u00a7c" + wline, dx, dy, 0xFFFFFF, false);
                            dy += 10;
                        }
                    } else {
                        g.m_280056_(f_96547_, drawbackLine, dx, dy, 0xFFFFFF, false);
                        dy += 10;
                    }
                }
            }
            // Tell the player more is reachable (and that the list scrolls).
            detailAbilityOverflow = i < abilities.size() || (dy >= maxBottomY && abilityScroll < abilities.size() - 1);
            // Faint scroll hint on the header row.
            String ind = (abilityScroll > 0 ? "\u25b2" : "") + (detailAbilityOverflow ? "\u25bc" : "");
            // The ▲/▼ hint shares the header row, aligned to the right edge.
            if (!ind.isEmpty() && headerY < maxBottomY)
                g.m_280056_(f_96547_, "\u00a78" + ind, maxRight - f_96547_.m_92895_(ind), headerY, 0xFFFFFF, false);
        }
    }

    // ─── Spend system (client-rendered; server applies via UnfedSpendPacket) ────

    private IPlayerClassData clientData() {
        return Minecraft.m_91087_().f_91074_ == null ? null
                : Minecraft.m_91087_().f_91074_
                .getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .resolve().orElse(null);
    }

    /** Display name of an ability, or "passive" when none is set. */
    private String prettyAbil(String s) {
        if (s == null || s.isEmpty()) return "passive";
        return EssenceAbility.fromName(s).displayName;
    }

    /** Render the spend section in the detail panel; returns the next dy. */
    private int renderSpend(GuiGraphics g, int mouseX, int mouseY, int dx, int dy, int maxRight, int maxBottomY,
                            CompoundTag mobTag, String name) {
        IPlayerClassData cd = clientData();
        // Without player class data no spend controls are drawn, so no spend zones exist.
        if (cd == null || dy >= maxBottomY) return dy;
        boolean boss = UnfedMastery.isBoss(mobTag);
        int mastery = cd.getMastery(name);
        int threshold = UnfedMastery.nextThreshold(cd.getMobStealCount(name), boss);

        // Live loadout state for this mob — every active marker on one compact line.
        StringBuilder live = new StringBuilder();
        if (name.equals(cd.getActiveStatMob()) || name.equals(cd.getActiveStatMob2())) live.append("\u00a7a[stat] ");
        if (name.equals(cd.getActivePassiveMob())) live.append("\u00a7a[").append(prettyAbil(cd.getActivePassiveAbility())).append("] ");
        if (name.equals(cd.getActivePassiveMob2())) live.append("\u00a7a[").append(prettyAbil(cd.getActivePassiveAbility2())).append("] ");
        if (name.equals(cd.getActiveGorgeMob())) live.append("\u00a7c[GORGED] ");
        if (live.length() > 0) {
            g.m_280056_(f_96547_, live.toString().trim(), dx, dy, 0xFFFFFF, false);
            dy += 11;
            if (dy >= maxBottomY) return dy;
        }

        // Submodes take over the panel.
        if (pickMode == PICK_PASSIVE) return renderPassivePicker(g, mouseX, mouseY, dx, dy, maxRight, maxBottomY, mobTag, name, boss, mastery);
        if (pickMode == PICK_STEAL) return renderStealPicker(g, mouseX, mouseY, dx, dy, maxRight, maxBottomY, mobTag, name, boss, mastery, threshold);

        int cMinor = UnfedMastery.effectiveCost(cd, UnfedMastery.costMinor(boss));
        int cPass = UnfedMastery.effectiveCost(cd, UnfedMastery.costPassive(boss));
        int cGorge = UnfedMastery.effectiveCost(cd, UnfedMastery.costGorge(boss));

        // One compact row of the three actions. Gorge always shown:
        // its label flips to "Degorge" when this mob is the active gorge target.
        int bh = 13;
        int bx = dx;
        // Button widths are fixed pixel sizes and do not follow the screen scale.
        bx = spendButton(g, bx, dy, 46, bh, "Minor \u00a78-" + cMinor, mastery >= cMinor, mouseX, mouseY,
                () -> ModNetworking.sendToServer(UnfedSpendPacket.minor(name)));
        bx = spendButton(g, bx, dy, 54, bh, "Passive \u00a78-" + cPass, mastery >= cPass, mouseX, mouseY,
                () -> pickMode = PICK_PASSIVE);
        // When this mob is the gorge target, Degorge replaces Gorge and is always enabled.
        if (name.equals(cd.getActiveGorgeMob())) {
            spendButton(g, bx, dy, 48, bh, "\u00a7cDegorge", true, mouseX, mouseY,
                    () -> ModNetworking.sendToServer(UnfedSpendPacket.degorge()));
        } else {
            spendButton(g, bx, dy, 48, bh, "Gorge \u00a78-" + cGorge, mastery >= cGorge, mouseX, mouseY,
                    () -> ModNetworking.sendToServer(UnfedSpendPacket.gorge(name)));
        }
        dy += bh + 2;

        // STEAL row.
        boolean canSteal = mastery >= threshold;
        spendButton(g, dx, dy, 120, bh,
                canSteal ? "\u00a76Steal a stat \u00a78(@" + threshold + ")" : "Steal \u00a78(need " + threshold + ")",
                canSteal, mouseX, mouseY, () -> { pickMode = PICK_STEAL; stealDest = -1; stealSource = -1; });
        return dy + bh + 2;
    }

    private int renderPassivePicker(GuiGraphics g, int mouseX, int mouseY, int dx, int dy, int maxRight, int maxBottomY,
                                    CompoundTag mobTag, String name, boolean boss, int mastery) {
        // Reached only after renderSpend has confirmed that clientData() is non-null.
        int cost = UnfedMastery.effectiveCost(clientData(), UnfedMastery.costPassive(boss));
        g.m_280056_(f_96547_, "\u00a77Learn which ability? \u00a78(-" + cost + ")", dx, dy, 0xFFFFFF, false);
        dy += 11;
        ListTag pool = mobTag.m_128437_("abilities", 8);
        boolean enabled = mastery >= cost;
        // Picks stop 14 px above the bottom so the Cancel button below still fits inside the
        // detail box.
        for (int i = 0; i < pool.size() && dy < maxBottomY - 14; i++) {
            EssenceAbility a = EssenceAbility.fromName(pool.m_128778_(i));
            // The hover band runs from dy - 1 to dy + 10, the same 11 px as the click zone added
            // below.
            boolean hovered = enabled && mouseX >= dx && mouseX < maxRight && mouseY >= dy - 1 && mouseY < dy + 10;
            if (hovered) g.m_280509_(dx, dy - 1, maxRight, dy + 10, 0x33FFFFFF);
            g.m_280056_(f_96547_, (enabled ? "\u00a76\u2022 \u00a7f" : "\u00a78\u2022 ") + a.displayName, dx + 2, dy, 0xFFFFFF, false);
            if (enabled) {
                // The enum name is copied into a local for the click action.
                String ab = a.name();
                spendZones.add(new ClickZone(dx, dy - 1, maxRight - dx, 11, () -> {
                    ModNetworking.sendToServer(UnfedSpendPacket.passive(name, ab));
                    pickMode = PICK_NONE;
                }));
            }
            dy += 11;
        }
        spendButton(g, dx, dy, 50, 12, "\u00a77Cancel", true, mouseX, mouseY, () -> pickMode = PICK_NONE);
        return dy + 14;
    }

    private int renderStealPicker(GuiGraphics g, int mouseX, int mouseY, int dx, int dy, int maxRight, int maxBottomY,
                                  CompoundTag mobTag, String name, boolean boss, int mastery, int threshold) {
        // Destination: one of four stats.
        UnfedMastery.StatType[] dests = {
                UnfedMastery.StatType.HEALTH, UnfedMastery.StatType.ARMOR,
                UnfedMastery.StatType.DAMAGE, UnfedMastery.StatType.SATURATION};
        g.m_280056_(f_96547_, "\u00a77Take:", dx, dy, 0xFFFFFF, false);
        int bx = dx + f_96547_.m_92895_("Take: ");
        for (UnfedMastery.StatType t : dests) {
            bx = attrButton(g, bx, dy, t, stealDest == t.ordinal(), mouseX, mouseY, () -> stealDest = t.ordinal());
        }
        dy += 14;
        g.m_280056_(f_96547_, "\u00a77From:", dx, dy, 16777215, false);
        bx = dx + f_96547_.m_92895_("From: ");
        for (UnfedMastery.StatType t : UnfedMastery.StatType.values()) {
            // SATURATION can be a destination but is never offered as a source.
            if (t == UnfedMastery.StatType.SATURATION) continue; // saturation is not offered as a source
            bx = attrButton(g, bx, dy, t, stealSource == t.ordinal(), mouseX, mouseY, () -> stealSource = t.ordinal());
        }
        dy += 14;

        // The gain preview appears only once both a destination and a source are chosen.
        if (stealDest >= 0 && stealSource >= 0) {
            UnfedMastery.StatType[] all = UnfedMastery.StatType.values();
            float gain = UnfedMastery.stealGain(mobTag, all[stealDest], all[stealSource]);
            String line = all[stealDest] == UnfedMastery.StatType.SATURATION
                    ? String.format("\u00a77\u2192 \u00a7a+%.1f sat/devour \u00a78(perm, cap %d)", gain, 12)
                    : String.format("\u00a77\u2192 \u00a7a+%.1f %s \u00a78(perm)", gain, all[stealDest]);
            g.m_280056_(f_96547_, line, dx, dy, 0xFFFFFF, false);
            dy += 12;
        }
        // Confirm needs both a destination and a source, plus mastery at the threshold.
        boolean canConfirm = stealDest >= 0 && stealSource >= 0 && mastery >= threshold;
        int nx = spendButton(g, dx, dy, 56, 12, "\u00a76Confirm", canConfirm, mouseX, mouseY, () -> {
            UnfedMastery.StatType[] all = UnfedMastery.StatType.values();
            ModNetworking.sendToServer(UnfedSpendPacket.steal(name, all[stealDest], all[stealSource]));
            // Both choices are cleared after sending, so the next steal starts blank.
            pickMode = PICK_NONE; stealDest = -1; stealSource = -1;
        });
        spendButton(g, nx, dy, 50, 12, "\u00a77Cancel", true, mouseX, mouseY, () -> { pickMode = PICK_NONE; stealDest = -1; stealSource = -1; });
        return dy + 14;
    }

    /** Small spend button; fires onClick on left-click when enabled. Returns next x. */
    private int spendButton(GuiGraphics g, int x, int y, int w, int h, String label, boolean enabled,
                            int mouseX, int mouseY, Runnable onClick) {
        boolean hovered = enabled && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        RitualChrome.drawCarvedTile(g, x, y, w, h, 0xFFA82820, hovered, false);
        // Disabled labels lose their own colour codes and are drawn in dark grey.
        String shown = enabled ? label : "\u00a78" + stripFormatting(label);
        int tw = f_96547_.m_92895_(stripFormatting(label));
        // Text is centred with at least 2 px of left padding. Example: w 46 and text width 60 give
        // padding 2, and the text runs past the right edge.
        g.m_280056_(f_96547_, shown, x + Math.max(2, (w - tw) / 2), y + (h - 8) / 2, 16777215, false);
        // A disabled button registers no zone, so a click on it falls through to the later
        // handlers.
        if (enabled && onClick != null) spendZones.add(new ClickZone(x, y, w, h, onClick));
        return x + w + 3;
    }

    /** Short stat button for the steal picker. Returns next x. */
    private int attrButton(GuiGraphics g, int x, int y, UnfedMastery.StatType t, boolean selected,
                           int mouseX, int mouseY, Runnable onClick) {
        String label = switch (t) {
            case HEALTH -> "HP";
            case ARMOR -> "ARM";
            case DAMAGE -> "DMG";
            case SPEED -> "SPD";
            case SATURATION -> "SAT";
        };
        int w = 28, h = 12;
        // Stat buttons are always clickable. Affordability is checked only at Confirm.
        boolean hovered = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        RitualChrome.drawCarvedTile(g, x, y, w, h, 0xFFA82820, hovered, selected);
        g.m_280056_(f_96547_, (selected ? "\u00a76" : "\u00a7f") + label, x + (w - f_96547_.m_92895_(label)) / 2, y + 2, 16777215, false);
        spendZones.add(new ClickZone(x, y, w, h, onClick));
        return x + w + 3;
    }

    /**
     * Returns the position of the first stored essence with this mob name, or -1 if there is none.
     * Each entry is decoded from NBT to compare.
     */
    private int getStorageIndex(String mobName) {
        for (int i = 0; i < ClientCache.unfedEssenceNbtList.size(); i++) {
            ActiveEssence ae = ActiveEssence.fromNBT(ClientCache.unfedEssenceNbtList.get(i));
            if (ae.getMobName().equals(mobName)) return i;
        }
        return -1;
    }

    /** Ellipsize a string to fit maxPx at the current font. */
    private String clipText(String s, int maxPx) {
        if (f_96547_.m_92895_(s) <= maxPx) return s;
        // binary search for the longest prefix that fits with the ellipsis
        int lo = 0, hi = s.length();
        // Invariant: a prefix of lo characters plus the ellipsis fits, and hi characters do not.
        // If nothing fits, only the ellipsis is returned.
        while (lo < hi - 1) {
            int mid = (lo + hi) / 2;
            if (f_96547_.m_92895_(s.substring(0, mid) + "\u2026") <= maxPx) lo = mid; else hi = mid;
        }
        return s.substring(0, lo) + "\u2026";
    }

    /** Strip Minecraft § formatting codes so pixel widths are computed on visible glyphs only. */
    private String stripFormatting(String s) {
        // Only lowercase colour and style codes are removed; uppercase code letters are left in
        // the text.
        return s.replaceAll("§[0-9a-fk-or]", "");
    }

    /**
     * Simple word-wrap: splits {@code text} into lines that each fit within
     * {@code maxPx} pixels at the current font. If a single word is wider than
     * {@code maxPx} it still occupies its own line (no naïve truncation).
     */
    private String wordWrap(String text, int maxPx) {
        // Splitting is on single spaces only. Newlines in the text are not treated as breaks.
        String[] words = text.split(" ");
        StringBuilder sb = new StringBuilder();
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            String test = line.length() == 0 ? word : line + " " + word;
            // A line breaks only when it already holds a word, so a word wider than maxPx gets a
            // line of its own instead of being cut.
            if (f_96547_.m_92895_(test) > maxPx && line.length() > 0) {
                sb.append(line).append('\n');
                line = new StringBuilder(word);
            } else {
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
        }
        if (line.length() > 0) sb.append(line);
        return sb.toString();
    }

    private void renderMobIcon(GuiGraphics g, int x, int y, CompoundTag mobTag, boolean isActive) {
        String mobId = mobTag.m_128461_("mob_id");
        String mobName = mobTag.m_128461_("mob_name");
        // Fallback: entries with an empty mob_id resolve the id from the mob name.
        if ((mobId == null || mobId.isEmpty()) && mobName != null && !mobName.isEmpty())
            mobId = EntityPreviewCache.resolveIdByName(mobName);

        boolean rendered = false;
        if (mobId != null && !mobId.isEmpty()) {
            // Actual in-game model, fitted into the icon slot.
            rendered = EntityPreviewCache.renderFitted(g, mobId, x, y, iconSz);
        }
        // The swatch is drawn when there is no id or the preview could not be drawn.
        if (!rendered) {
            // Fallback: colored square (unknown id or entity failed to build).
            float hue = (Math.abs(mobName.hashCode()) % 100) / 100.0f;
            int[] rgb = hueToRgb(hue);
            // Alpha is 0xFF for loadout mobs and 0xBB otherwise, so active swatches look solid.
            int fill = ((isActive ? 0xFF : 0xBB) << 24) | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
            g.m_280509_(x, y, x + iconSz, y + iconSz, fill);
            g.m_280509_(x, y, x + iconSz, y + 1, 0x88000000);
            g.m_280509_(x, y + iconSz - 1, x + iconSz, y + iconSz, 0x88000000);
            g.m_280509_(x, y, x + 1, y + iconSz, 0x88000000);
            g.m_280509_(x + iconSz - 1, y, x + iconSz, y + iconSz, 0x88000000);
            String abbrev = mobName.isEmpty() ? "?" : mobName.substring(0, Math.min(2, mobName.length()));
            String color = isActive ? "§c" : "§f";
            int textWidth = f_96547_.m_92895_(abbrev);
            g.m_280056_(f_96547_, color + abbrev, x + (iconSz - textWidth) / 2, y + (iconSz - 8) / 2, 0xFFFFFF, true);
        }
        // Active-loadout halo, same for previews and swatches.
        if (isActive) {
            int glow = 0xFFFF2222;
            g.m_280509_(x, y, x + iconSz, y + 1, glow);
            g.m_280509_(x, y + iconSz - 1, x + iconSz, y + iconSz, glow);
            g.m_280509_(x, y, x + 1, y + iconSz, glow);
            g.m_280509_(x + iconSz - 1, y, x + iconSz, y + iconSz, glow);
        }
    }

    private static int[] hueToRgb(float h) {
        // Wraps any hue into 0..1, including the negative hashes from renderMobIcon.
        h %= 1.0f;
        if (h < 0) h += 1.0f;
        // The hue is split into six sectors at full saturation and value. Example: h 0.5 gives
        // sector 3 and f 0, which is (0, 255, 255).
        float f = h * 6 % 1.0f;
        float q = 1.0f - f;
        return switch ((int) (h * 6) % 6) {
            case 0 -> new int[]{255, (int) (f * 255), 0};
            case 1 -> new int[]{(int) (q * 255), 255, 0};
            case 2 -> new int[]{0, 255, (int) (f * 255)};
            case 3 -> new int[]{0, (int) (q * 255), 255};
            case 4 -> new int[]{(int) (f * 255), 0, 255};
            default -> new int[]{255, 0, (int) (q * 255)};
        };
    }

    // ─── Input ───────────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Spend and picker zones are tested first, then the filter buttons, then the mob rows. The
        // first hit consumes the click.
        if (button == 0) {
            // Spend buttons / ability picks first.
            for (ClickZone z : spendZones) {
                if (mx >= z.x() && mx < z.x() + z.w() && my >= z.y() && my < z.y() + z.h()) {
                    z.action().run();
                    return true;
                }
            }
            for (ClickZone z : catZones) {
                if (mx >= z.x() && mx < z.x() + z.w() && my >= z.y() && my < z.y() + z.h()) { z.action().run(); return true; }
            }
            int lx = panelX + 3;
            int topY = panelY + titleH + filterBarH;
            // This walks the same slot geometry as renderList, so a click maps to the row drawn
            // under it.
            for (int v = 0; v < visibleSlots(); v++) {
                int r = scrollOffset + v;
                if (r >= displayRows.size()) break;
                Row row = displayRows.get(r);
                if (row.header() != null) continue; // category header — not selectable
                int sy = topY + v * slotH;
                if (mx >= lx && mx < lx + listW - 4 && my >= sy && my < sy + slotH) {
                    selectedIndex = row.mobIndex();
                    // A new selection shows its ability list from the top.
                    abilityScroll = 0; // new selection → show its abilities from the top
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Over the right detail panel the wheel scrolls the possible-abilities list;
        // over the left mob list it scrolls the mob list.
        boolean overDetail = mx >= panelX + divider && mx < panelX + panelW
                && my >= panelY + titleH && my < panelY + panelH - footerH;
        // The wheel is consumed over the detail pane even at either end of the list, so the mob
        // list does not move underneath. With one ability or none, it falls through to scrolling
        // the mob list.
        if (overDetail && detailAbilityCount > 1) {
            // Scrolling down is allowed only while the last render reported overflow, which stops
            // the window from moving past the final ability.
            if (delta < 0 && detailAbilityOverflow) abilityScroll = Math.min(detailAbilityCount - 1, abilityScroll + 1);
            else if (delta > 0) abilityScroll = Math.max(0, abilityScroll - 1);
            return true;
        }
        // delta can be fractional, so the result is clamped to 0..(rows - visible) and then
        // truncated. Example: delta 1.0 moves the list up one row.
        scrollOffset = (int) Math.max(0, Math.min(Math.max(0, displayRows.size() - visibleSlots()), scrollOffset - delta));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The open-hub key closes the codex.
        if (keyCode == ModKeybindings.KEY_OPEN_HUB.getKey().m_84873_()) { m_7379_(); return true; }
        // Down / up arrow keys step the selection.
        if (keyCode == 264) for (int i = selectedIndex + 1; i < discovered.size(); i++) if (selectedCat == null || categoryOf(discovered.get(i)) == selectedCat) { selectedIndex = i; abilityScroll = 0; ensureSelectedVisible(); return true; }
        if (keyCode == 265) for (int i = Math.min(selectedIndex, discovered.size()) - 1; i >= 0; i--) if (selectedCat == null || categoryOf(discovered.get(i)) == selectedCat) { selectedIndex = i; abilityScroll = 0; ensureSelectedVisible(); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void ensureSelectedVisible() {
        // Find the display row holding the selected mob, then scroll it into view.
        int rowOf = -1;
        for (int r = 0; r < displayRows.size(); r++) {
            Row row = displayRows.get(r);
            if (row.header() == null && row.mobIndex() == selectedIndex) { rowOf = r; break; }
        }
        if (rowOf < 0) return;
        int vis = visibleSlots();
        // Scrolling up stops one row short of the selected row, so its category header above it
        // stays in view. Example: rowOf 5 gives scrollOffset 4, floored at 0.
        if (rowOf < scrollOffset) scrollOffset = Math.max(0, rowOf - 1);
        else if (rowOf >= scrollOffset + vis) scrollOffset = rowOf - vis + 1;
    }

    @Override
    public boolean m_7043_() { return false; }
}
