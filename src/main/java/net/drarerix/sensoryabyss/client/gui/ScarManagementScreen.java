/*
 * Draws a centred, scaled, scrollable ledger from values held in ClientCache: the player's scars,
 * the affliction pool and the mastered mix pairs. Clicks on its rows become equip or unequip
 * requests sent to the server. Each draw pass lays out every entry on a shared line counter. It
 * skips lines that fall outside the body once the scroll offset is subtracted, and refills the
 * rows list with the hit boxes actually drawn. Clicks are tested against the rows from the most
 * recent draw, and scrolling is clamped against the contentLines value that draw stored, so a draw
 * must run before either one has effect.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.classes.anosmiac.BadMixes;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.ScarEquipPacket;
import net.drarerix.sensoryabyss.network.packet.SyncScarStatePacket;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The Scar Ledger, split into sections:
 *
 *  - <b>Scars</b> — taken scars; clicking one tears it away.
 *  - <b>Afflictions</b> — the affliction pool with per-effect progress bars
 *    (progress / cap); clicking an unscarred entry equips it.
 *  - <b>Bad Mixes Mastered</b> — combinations of two immune afflictions. Every mix
 *    row displays its <b>potency</b>. Duplicate rows per mix are collapsed to the
 *    equipped ones, or the first one if none is equipped.
 */
@OnlyIn(Dist.CLIENT)
public class ScarManagementScreen extends HubReturnScreen {

    /**
     * Panel size and row height are in unscaled units; each is multiplied by the scale from
     * GuiUtils.computeScale before use.
     */
    private static final int PANEL_W = 300;
    private static final int PANEL_H = 210;
    private static final int ROW_H = 17;

    /**
     * Hit box of one clickable line, holding the entry string sent to the server and whether the
     * click asks to equip (true) or not (false).
     */
    private record Row(String entry, boolean equip, int x, int y, int w, int h) {}
    /**
     * Rebuilt from scratch on every draw, so it only ever holds the rows visible in the last pass.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * Counts lines scrolled past, not pixels; rowY multiplies it by the row height.
     */
    private int scroll = 0;
    /**
     * Total lines laid out in the last draw, section headers included; it bounds the scroll
     * offset.
     */
    private int contentLines = 0;
    /**
     * Bottom pixel of the body, stored so drawSection can clip headers without taking it as a
     * parameter.
     */
    private int sectionBottom = 0;

    public ScarManagementScreen() { super(Component.m_237113_("Scar Ledger")); }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // Cleared before layout so stale hit boxes from an earlier scroll position or window size
        // cannot receive clicks.
        rows.clear();

        float s = GuiUtils.computeScale(f_96543_, f_96544_);
        // Example: at scale 1.5 the panel is 450 by 315, then centred by halving the leftover
        // space.
        int pw = (int) (PANEL_W * s), ph = (int) (PANEL_H * s);
        int px = (f_96543_ - pw) / 2, py = (f_96544_ - ph) / 2;
        RitualChrome.rect(g, px, py, pw, ph, 0xEE060606);
        RitualChrome.drawGrandFrame(g, px, py, pw, ph, 0xFF8E1C14);

        int x = px + (int) (10 * s);
        int y = py + (int) (8 * s);
        int innerW = pw - (int) (20 * s);

        GuiUtils.drawScaledString(g, f_96547_, "THE SCAR LEDGER", x, y, 1.1f * s, 0xFFCFCFCF);
        // Breadth is a fraction shown as a rounded percentage, so 0.125 becomes +13%. The mix tail
        // is appended only when an active mix is set.
        String slotLine = ClientCache.scarSlots.size() + " / " + ClientCache.scarMaxSlots + " scars   ·   breadth "
                + "+" + Math.round(ClientCache.scarBreadth * 100) + "%"
                + (ClientCache.scarActiveMix.isEmpty() ? "" : "   ·   ☣ " + ClientCache.scarActiveMix);
        GuiUtils.drawFitRightString(g, f_96547_, slotLine, px + pw - (int) (10 * s), y, (int) (innerW * 0.6f), 0.85f * s, 0xFF6F6F6F, false);
        y += GuiUtils.lineHeight(1.1f * s) + (int) (2 * s);
        RitualChrome.drawBoneDivider(g, x, y, innerW, 0xFF6E6868);
        y += (int) (5 * s);

        int bodyTop = y;
        int bodyBottom = py + ph - (int) (10 * s);
        sectionBottom = bodyBottom;
        int rowH = (int) (ROW_H * s);
        // line counts every laid-out line, visible or not, so later sections keep their place
        // under scroll. shown counts only the entries actually drawn.
        int line = 0, shown = 0;

        // ── Scars ──────────────────────────────────────────────────────────────
        line = drawSection(g, "SCARS", x, innerW, bodyTop, rowH, line, s);
        for (String entry : ClientCache.scarSlots) {
            int ry = rowY(bodyTop, rowH, line++);
            // Off-screen entries still advance line but register no hit box.
            if (!visible(ry, bodyTop, bodyBottom, rowH)) continue;
            boolean hover = hit(mouseX, mouseY, x, ry, innerW, rowH);
            drawRowPlate(g, x, ry, innerW, rowH, hover);
            String name = entryName(entry);
            // indexOf returns the first slot holding this string, so a string held in two slots
            // could only be marked selected at the first one.
            boolean selected = ClientCache.scarSlots.indexOf(entry) == ClientCache.scarSelected;
            GuiUtils.drawScaledString(g, f_96547_, (selected ? "§d◆ " : "§5◇ ") + name,
                    x + (int) (4 * s), ry, 0.9f * s, hover ? 0xFFCFCFCF : 0xFFA0A0A0);
            if (hover) GuiUtils.drawFitRightString(g, f_96547_, "tear away",
                    x + innerW - (int) (2 * s), ry, (int) (innerW * 0.30f), 0.8f * s, 0xFF5A140E, false);
            // equip is false here, so clicking a taken scar asks the server to remove it.
            rows.add(new Row(entry, false, x, ry, innerW, rowH));
            shown++;
        }
        // The placeholder uses up a line but gets no hit box and is not counted in shown.
        if (ClientCache.scarSlots.isEmpty()) {
            int ry = rowY(bodyTop, rowH, line++);
            if (visible(ry, bodyTop, bodyBottom, rowH))
                GuiUtils.drawScaledString(g, f_96547_, "— no scars taken —", x + (int) (4 * s), ry, 0.85f * s, 0xFF454545);
        }

        // ── Affliction pool with per-effect progress bars ──────────────────────
        line = drawSection(g, "AFFLICTIONS", x, innerW, bodyTop, rowH, line, s);
        for (SyncScarStatePacket.PoolEntry e : ClientCache.scarPool) {
            int ry = rowY(bodyTop, rowH, line++);
            if (!visible(ry, bodyTop, bodyBottom, rowH)) continue;
            // Scarred pool entries never highlight and never get a hit box, since they already
            // occupy a scar slot.
            boolean hover = hit(mouseX, mouseY, x, ry, innerW, rowH) && !e.scarred();
            drawRowPlate(g, x, ry, innerW, rowH, hover);

            String name = keyName(e.key());
            // Immune takes priority over locked; otherwise the state reads progress over cap, e.g.
            // 3§7/10.
            String state = e.immune() ? "§6IMMUNE" : e.locked() ? "§8locked"
                    : e.progress() + "§7/" + e.cap();
            // Saturation is appended only when it is above 5%, and never for immune entries.
            String satNote = e.satPct() > 5 && !e.immune() ? " §8~" + e.satPct() + "%" : "";
            String prefix = e.scarred() ? "§5◇ " : "§7";
            int padX = (int) (4 * s);
            GuiUtils.drawScaledString(g, f_96547_, prefix + name, x + padX, ry, 0.85f * s,
                    hover ? 0xFFCFCFCF : 0xFFA0A0A0);
            GuiUtils.drawFitRightString(g, f_96547_, state + satNote, x + innerW - padX, ry,
                    (int) (innerW * 0.35f), 0.85f * s, 0xFF6F6F6F, false);
            // Dot leader between the LEFT-hugging name and the RIGHT-hugging state.
            int nameW = (int) (f_96547_.m_92895_(stripFmt(prefix + name)) * 0.85f * s);
            // Widths are measured on stripped text and scaled like the drawn string. The state
            // width is capped at the same 35% budget drawFitRightString receives, so the leader
            // stops where the state text begins.
            int stateW = Math.min((int) (f_96547_.m_92895_(stripFmt(state + satNote)) * 0.85f * s), (int) (innerW * 0.35f));
            // Leaves 6 pixels of space on each side. If the name and state overlap, fromX exceeds
            // toX and no dots are drawn.
            drawDotLeader(g, x + padX + nameW + 6, x + innerW - padX - stateW - 6, ry + (int) (3 * s));

            // Progress bar under the row (progress / cap).
            int barW = innerW - padX * 2;
            int barH = Math.max(2, (int) (2 * s));
            // The bar sits near the bottom edge of the row, at least 6 pixels up from it.
            int barY = ry + rowH - Math.max(6, (int) (8 * s));
            // Multiplies before dividing to keep integer precision: barW 272, progress 3 and cap
            // 10 give 81. Progress above cap is clipped to the full width, and a zero cap skips
            // the division.
            int fill = e.cap() > 0 ? Math.min(barW, barW * e.progress() / e.cap()) : 0;
            RitualChrome.rect(g, x + padX, barY, barW, barH, 0xFF252525);
            if (fill > 0) RitualChrome.rect(g, x + padX, barY, fill, barH,
                    e.immune() ? 0xFFA8A0A0 : 0xFF4E5A40);

            // Only unscarred entries are clickable, and their click asks to equip the raw key.
            if (!e.scarred()) rows.add(new Row(e.key(), true, x, ry, innerW, rowH));
            shown++;
        }

        // ── Bad Mixes Mastered (potency-labeled, duplicates folded per mix) ────
        List<SyncScarStatePacket.PoolEntry> immune = ClientCache.scarPool.stream()
                .filter(SyncScarStatePacket.PoolEntry::immune).toList();
        // A mix needs two distinct immune afflictions, so with fewer than two the whole section is
        // skipped, header included.
        if (immune.size() >= 2) {
            // Potency is folded into a map keyed by mix id and read later with a default of 0.
            Map<String, Float> potencyById = BadMixes.foldPotency(ClientCache.scarPotency);
            // combo key per distinct unordered pair, grouped by mix
            LinkedHashMap<String, List<String[]>> byMix = new LinkedHashMap<>(); // mixId -> [a,b,comboKey]
            // Visits each unordered pair once, because j starts after i; pairs that resolve to no
            // mix are dropped. The LinkedHashMap keeps mixes in the order they were first found.
            for (int i = 0; i < immune.size(); i++) {
                for (int j = i + 1; j < immune.size(); j++) {
                    String a = immune.get(i).key(), b = immune.get(j).key();
                    BadMixes.MixDef def = BadMixes.resolve(a, b);
                    if (def == null) continue;
                    // Sorting the two keys makes the combo key independent of pool order: keys b
                    // and a both give combo:a|b, matching what entryName splits.
                    String entry = "combo:" + (a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a);
                    byMix.computeIfAbsent(def.id, k -> new java.util.ArrayList<>())
                            .add(new String[]{a, b, entry});
                }
            }
            List<String[]> comboRows = new java.util.ArrayList<>(); // [a,b,comboKey,mixId]
            for (var e : byMix.entrySet()) {
                // prefer the equipped combos for that mix; else the first
                List<String[]> equippedOnes = e.getValue().stream()
                        .filter(v -> ClientCache.scarSlots.contains(v[2])).toList();
                // Every equipped combo for a mix is listed; if none is equipped, only the first
                // pair found is listed, so each mix in byMix yields at least one row.
                List<String[]> chosen = equippedOnes.isEmpty()
                        ? java.util.Collections.singletonList(e.getValue().get(0)) : equippedOnes;
                for (String[] v : chosen) comboRows.add(new String[]{v[0], v[1], v[2], e.getKey()});
            }
            if (!comboRows.isEmpty()) {
                line = drawSection(g, "BAD MIXES MASTERED", x, innerW, bodyTop, rowH, line, s);
                for (String[] combo : comboRows) {
                    String a = combo[0], b = combo[1], entry = combo[2];
                    // The mix is looked up again by id; a null result skips the row before it
                    // takes a line.
                    BadMixes.MixDef def = BadMixes.byId(combo[3]);
                    if (def == null) continue;
                    boolean equipped = ClientCache.scarSlots.contains(entry);
                    int ry = rowY(bodyTop, rowH, line++);
                    if (!visible(ry, bodyTop, bodyBottom, rowH)) continue;
                    boolean hover = hit(mouseX, mouseY, x, ry, innerW, rowH);
                    drawRowPlate(g, x, ry, innerW, rowH, hover);
                    float potency = potencyById.getOrDefault(def.id, 0f);
                    int padX = (int) (4 * s);
                    String mixName = (equipped ? "§d◆ " : "§4☣ ") + def.display
                            + " §8(" + keyName(a) + " × " + keyName(b) + ")";
                    // Potency is a fraction rounded to a whole percent, so 0.456 shows as potency
                    // 46%.
                    String pot = "potency " + Math.round(potency * 100) + "%";
                    int potW = Math.min((int) (f_96547_.m_92895_(stripFmt(pot)) * 0.85f * s), (int) (innerW * 0.30f));
                    // Fit the combo name in its remaining budget so it can never
                    // overrun the dot-leader / potency.
                    int nameMaxW = innerW - potW - padX * 2 - 10;
                    GuiUtils.drawFitString(g, f_96547_, mixName, x + padX, ry,
                            nameMaxW, 0.85f * s, hover ? 0xFFCFCFCF : 0xFFA0A0A0, false);
                    GuiUtils.drawFitRightString(g, f_96547_, pot, x + innerW - padX, ry,
                            (int) (innerW * 0.30f), 0.85f * s, 0xFF584060, false);
                    // Dot leader between the (budget-fit) name and the potency.
                    int nameW = Math.min((int) (f_96547_.m_92895_(stripFmt(mixName)) * 0.85f * s), nameMaxW);
                    drawDotLeader(g, x + padX + nameW + 6, x + innerW - padX - potW - 6, ry + (int) (3 * s));
                    int barW = innerW - padX * 2;
                    int barH = Math.max(2, (int) (2 * s));
                    int barY = ry + rowH - Math.max(6, (int) (8 * s));
                    // Potency is used as a 0 to 1 fraction of the bar width. Values above 1 are
                    // clipped to the full width, and the cast truncates toward zero.
                    int fill = Math.min(barW, (int) (barW * potency));
                    RitualChrome.rect(g, x + padX, barY, barW, barH, 0xFF252525);
                    if (fill > 0) RitualChrome.rect(g, x + padX, barY, fill, barH, 0xFF584060);
                    // Clicking an equipped combo asks for its removal, and clicking an unequipped
                    // one asks to equip it.
                    rows.add(new Row(entry, !equipped, x, ry, innerW, rowH));
                    shown++;
                }
            }
        }

        contentLines = line;
        // The blank-ledger message appears only when nothing was drawn and the pool is empty. It
        // is drawn alongside the no-scars placeholder.
        if (shown == 0 && ClientCache.scarPool.isEmpty()) {
            GuiUtils.drawCenteredScaledString(g, f_96547_,
                    "The ledger is blank — endure something first.",
                    f_96543_ / 2, (bodyTop + bodyBottom) / 2, 0.9f * s, 0xFF454545);
        }

        // The parent's drawing runs after the ledger, so anything it draws lands on top.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Uses up one line for the header whether or not it is drawn, and returns the next line index,
     * so callers must reassign line from the result.
     */
    private int drawSection(GuiGraphics g, String label, int x, int innerW, int bodyTop, int rowH, int line, float s) {
        int ry = rowY(bodyTop, rowH, line);
        // A header is drawn only while it sits no more than one row above the body top and its
        // line ends at or above the body bottom.
        if (ry >= bodyTop - rowH && ry + rowH <= sectionBottom) {
            GuiUtils.drawScaledString(g, f_96547_, label, x, ry + 2, 0.8f * s, 0xFF5A140E);
            // The scaled label width places the divider 6 pixels after the label, running to the
            // inner right edge, with its colour passed through HubTheme.alpha with 85.
            int lw = (int) (f_96547_.m_92895_(label) * 0.8f * s);
            RitualChrome.drawBoneDivider(g, x + lw + 6, ry + (int) (5 * s), innerW - lw - 6,
                    HubTheme.alpha(0xFF6E6868, 85));
        }
        return line + 1;
    }

    /** Row plate + torn frame so the rows read as drawn objects, not a text list. */
    private void drawRowPlate(GuiGraphics g, int x, int ry, int innerW, int rowH, boolean hover) {
        // The plate starts 2 pixels above the text line and ends 4 pixels before the next row,
        // leaving a gap between plates.
        int y0 = ry - 2, h = rowH - 2;
        g.m_280509_(x, y0, x + innerW, y0 + h, hover ? 0xFF131313 : 0xEE030303);
        HubTheme.drawTornBorder(g, x, y0, innerW, h);
    }

    /**
     * Dot leader between the LEFT-hugging item name and the RIGHT-hugging
     * state/potency — drawn only when there's a gap between them.
     */
    private static void drawDotLeader(GuiGraphics g, int fromX, int toX, int y) {
        // Example: fromX 100 and toX 110 draw one-pixel dots at 100, 104 and 108; a fromX past toX
        // draws nothing.
        for (int dx = fromX; dx <= toX; dx += 4) g.m_280509_(dx, y, dx + 1, y + 1, 0xFF454545);             // 4px pitch so it can't melt into a dash-line
    }

    /** Strip ChatFormatting codes so widths are measured on the visible glyphs. */
    private static String stripFmt(String s) {
        // The pattern removes each section sign together with the one character after it, so §d◆
        // Foo becomes ◆ Foo.
        return s.replaceAll("§.", "");
    }

    private int rowY(int bodyTop, int rowH, int line) { return bodyTop + (line - scroll) * rowH; }
    private boolean visible(int ry, int bodyTop, int bodyBottom, int rowH) {
        // A row counts only when it lies wholly inside the body, so partly clipped rows are
        // neither drawn nor clickable.
        return ry >= bodyTop && ry + rowH <= bodyBottom;
    }
    private static boolean hit(int mx, int my, int x, int y, int w, int h) {
        // Left and top edges are inclusive while right and bottom are exclusive, so two adjacent
        // rows never both match one point.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Display name for any list entry: combo → its mix's display name, else key name. */
    private static String entryName(String entry) {
        // Combo entries are split on the pipe into exactly two keys and resolved again. Any other
        // shape, or a pair with no mix, falls back to the generic label.
        if (entry.startsWith("combo:")) {
            String[] halves = entry.substring("combo:".length()).split("\\|");
            BadMixes.MixDef def = halves.length == 2 ? BadMixes.resolve(halves[0], halves[1]) : null;
            return def != null ? def.display : "Combined Scar";
        }
        return keyName(entry);
    }

    /** Friendly name for a canonical affliction key. */
    private static String keyName(String canonicalKey) {
        // Effect keys are translated. Environment keys lose the prefix and get a capitalised first
        // letter, so sensoryabyss:env_cold becomes Cold; any other key is shown as is.
        if (canonicalKey.startsWith("effect.")) return I18n.m_118938_(canonicalKey, new Object[0]);
        if (canonicalKey.startsWith("sensoryabyss:env_")) {
            String raw = canonicalKey.substring("sensoryabyss:env_".length());
            return Character.toUpperCase(raw.charAt(0)) + raw.substring(1);
        }
        return canonicalKey;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here. The first row whose box holds the point sends one packet
        // and consumes the event; every other case goes to the parent.
        if (button == 0) {
            for (Row row : rows) {
                if (hit((int) mouseX, (int) mouseY, row.x(), row.y(), row.w(), row.h())) {
                    ModNetworking.sendToServer(new ScarEquipPacket(row.entry(), row.equip()));
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each scroll event moves one line whatever the size of delta, and a positive delta
        // scrolls up. The upper bound keeps 8 lines in view: with 12 content lines, scroll stays
        // within 0 to 4.
        scroll = Math.max(0, Math.min(Math.max(0, contentLines - 8), scroll - (int) Math.signum(delta)));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Compares against the key currently bound to KEY_OPEN_HUB; pressing it calls m_7379_ and
        // consumes the press instead of passing it to the parent.
        if (keyCode == ModKeybindings.KEY_OPEN_HUB.getKey().m_84873_()) { m_7379_(); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
