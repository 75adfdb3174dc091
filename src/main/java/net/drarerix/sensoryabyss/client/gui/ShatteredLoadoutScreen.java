package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredAbility;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SetLoadoutSlotPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Loadout screen: bind your DRAFTED Shattered ACTIVES to the six combat key
 * slots V / C / U / 1 / 2 / 3. Each slot only ever holds an ability you actually drafted.
 *
 * <ul>
 *   <li>Responsive layout — scales with the screen, parchment panels</li>
 *   <li>Two columns: left = the six key slots (click to cycle your actives); right = the
 *       full ability reference (scrollable) showing which key each ability is bound to,
 *       plus each ability's description and its empowerment line</li>
 * </ul>
 * Essences are NOT remapped here — they stay on Shift+1/2/3. This screen only rebinds the
 * six ability slots.
 */
public class ShatteredLoadoutScreen extends Screen {

    /** The six key slots, in display / storage order. */
    private static final String[] SLOT_KEYS = {"V", "C", "U", "1", "2", "3"};

    /** Base row height, scaled in computeLayout(). */
    private static final int ROW_H = 24;

    private final Screen parent;

    // ── Responsive state (set in init, used by render + scroll) ──
    private float scale = 1.0f;
    private int rowH = ROW_H;
    private int px, py, pw, ph;       // outer parchment panel
    private int leftX, leftW;         // key-bindings column
    private int rightX, rightW;       // ability-reference column
    private int contentTop, contentBottom;
    private int scrollOffset = 0;
    private int maxScroll = 0;

    public ShatteredLoadoutScreen(Screen parent) {
        super(Component.m_237113_("Loadout"));
        this.parent = parent;
    }

    private IPlayerClassData data() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        return p == null ? null : p.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
    }

    /** Drafted abilities that are BINDABLE (actives only) — the pool each slot cycles through. */
    private List<ShatteredAbility> activeAbilities() {
        List<ShatteredAbility> out = new ArrayList<>();
        IPlayerClassData d = data();
        if (d != null) {
            for (String id : d.getDraftedAbilities()) {
                ShatteredAbility a = ShatteredAbility.fromId(id);
                if (a != null && a.isActive()) out.add(a);
            }
        }
        return out;
    }

    /** Every drafted ability, in drafted order — the full reference list. */
    private List<ShatteredAbility> allDraftedAbilities() {
        List<ShatteredAbility> out = new ArrayList<>();
        IPlayerClassData d = data();
        if (d != null) {
            for (String id : d.getDraftedAbilities()) {
                ShatteredAbility a = ShatteredAbility.fromId(id);
                if (a != null) out.add(a);
            }
        }
        return out;
    }

    /**
     * Reverse map: a drafted ability's id → the key(s) it's bound to, e.g. "V" or "V 3".
     * Built by walking the current slot assignments, so the reference column can show the
     * binding right next to each ability. An ability bound to two slots reads "C 1".
     */
    private Map<String, String> boundKeysById() {
        Map<String, String> out = new LinkedHashMap<>();
        IPlayerClassData d = data();
        if (d == null) return out;
        for (int s = 0; s < SLOT_KEYS.length; s++) {
            String id = d.getLoadoutSlot(s);
            if (id == null || id.isEmpty()) continue;
            // Slots are walked in V, C, U, 1, 2, 3 order, so an ability bound to V and 3 gets the
            // tag "V 3", never "3 V".
            out.merge(id, SLOT_KEYS[s], (a, b) -> a + " " + b);
        }
        return out;
    }

    /** Recompute the responsive panel geometry from the current screen size. */
    private void computeLayout() {
        scale = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        rowH = Math.max(18, (int) (ROW_H * scale));

        int margin = Math.max(8, (int) (14 * scale));
        px = margin;
        py = margin;
        pw = this.f_96543_ - margin * 2;
        ph = this.f_96544_ - margin * 2;

        int pad = Math.max(6, (int) (12 * scale));
        int colGap = Math.max(8, (int) (14 * scale));
        // Leaves room for the three header lines drawn at 9, 20 and 30 (scaled), plus the column
        // titles 12 above contentTop.
        contentTop = py + (int) (52 * scale);   // below the title block
        // Stops the reference list above the Done button, which render places 24 (scaled) above
        // the panel bottom.
        contentBottom = py + ph - (int) (28 * scale); // above the Done button
        // Left column narrower (fixed-ish rows), right column takes the rest.
        leftW = Math.min((int) (240 * scale), Math.max((int) (150 * scale),
                (pw - pad * 2 - colGap) * 42 / 100));
        leftX = px + pad;
        rightX = leftX + leftW + colGap;
        rightW = (px + pw - pad) - rightX;
    }

    @Override
    protected void m_7856_() {
        computeLayout();
        rebuild();
    }

    private void rebuild() {
        m_169413_();
        IPlayerClassData d = data();
        List<ShatteredAbility> actives = activeAbilities();

        // Six slot rows in the left column.
        for (int s = 0; s < SLOT_KEYS.length; s++) {
            final int slot = s;
            String curId = d != null ? d.getLoadoutSlot(slot) : "";
            ShatteredAbility cur = ShatteredAbility.fromId(curId);
            String label = "§b" + SLOT_KEYS[s] + " §7→ " + (cur != null ? "§f" + cur.displayName : "§8— empty —");
            int btnH = Math.max(18, (int) (20 * scale));
            // actives is captured here; each click reads the slot's current id afresh from the
            // player data.
            Button slotBtn = new RitualButton(leftX, contentTop + s * rowH, leftW, btnH,
                    Component.m_237113_(label), btn -> cycleSlot(slot, actives));
            // Rich tooltip: key, current binding, and that entry's description + empower line.
            slotBtn.m_257544_(slotTooltip(cur, SLOT_KEYS[s]));
            m_142416_(slotBtn);
        }
        int doneW = (int) (100 * scale);
        int doneH = Math.max(18, (int) (20 * scale));
        m_142416_(new RitualButton(px + pw / 2 - doneW / 2, py + ph - (int) (24 * scale),
                doneW, doneH, Component.m_237113_("Done"), b -> m_7379_()));
    }

    /** Detailed tooltip for a key slot: the bound ability's name, description, empower line, or empty. */
    private Tooltip slotTooltip(ShatteredAbility a, String key) {
        if (a == null) {
            return Tooltip.m_257550_(Component.m_237113_("§7[" + key + "] §8— empty —\n"
                    + "§7Click to cycle through your active abilities."));
        }
        String senses = sensesText(a);
        String meta = "§8active" + (senses.isEmpty() ? "" : " · " + senses);
        return Tooltip.m_257550_(Component.m_237113_("§f§l" + a.displayName
                + "\n" + meta
                + "\n§7" + a.description
                + "\n" + empowerLine(a)));
    }

    /** "✦ empowered in …" line naming the ability's senses, or always-empowered if it has none. */
    private static String empowerLine(ShatteredAbility a) {
        if (a.senses.length == 0) {
            return "§5✦ §dalways empowered §8(answers to no one sense)";
        }
        StringBuilder sb = new StringBuilder("§5✦ §dempowered in §f");
        for (int i = 0; i < a.senses.length; i++) {
            if (i > 0) sb.append("§d or §f");
            String n = a.senses[i].name();
            // Turns an enum name into title case, e.g. SIGHT to "Sight".
            sb.append(n.charAt(0)).append(n.substring(1).toLowerCase());
        }
        return sb.append(" §8[`]").toString();
    }

    private static String sensesText(ShatteredAbility a) {
        if (a.senses.length == 0) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.senses.length; i++) {
            if (i > 0) sb.append('+');
            // Joined lowercase with '+', e.g. "sight+sound". Empty for a sense-less ability, which
            // drops the separator in the tooltip.
            sb.append(a.senses[i].name().toLowerCase());
        }
        return sb.toString();
    }

    private void cycleSlot(int slot, List<ShatteredAbility> actives) {
        IPlayerClassData d = data();
        if (d == null) return;
        // Ring = [empty, each drafted active]; advance from the current binding.
        List<String> ring = new ArrayList<>();
        ring.add("");
        for (ShatteredAbility a : actives) ring.add(a.id);
        String cur = d.getLoadoutSlot(slot);
        // A binding not found in the ring (null, a passive, or an ability no longer drafted)
        // counts as empty, so the next click binds the first active.
        int idx = ring.indexOf(cur);
        if (idx < 0) idx = 0;
        // Wraps back to empty after the last active. With actives [A, B] the ring is ["", A, B]:
        // from B, (2 + 1) % 3 = 0 gives empty. With no actives the ring is only [""], so the slot
        // stays empty.
        String next = ring.get((idx + 1) % ring.size());
        // Written locally before the server answers, so the rebuilt labels show the new binding at
        // once. The packet carries the same slot index and id.
        d.setLoadoutSlot(slot, next); // optimistic
        ModNetworking.sendToServer(new SetLoadoutSlotPacket(slot, next));
        // The buttons capture the actives list and labels when built, so they are rebuilt after
        // every change to pick up the new binding.
        rebuild();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);

        // ── Outer parchment panel ──
        HubTheme.drawParchmentPanel(g, px, py, pw, ph, 0xFFA82820);

        // ── Header ──
        int cx = px + pw / 2;
        int wrapW = pw - (int) (24 * scale);
        GuiUtils.drawFitCenteredString(g, this.f_96547_, "§l✦  loadout  ✦", cx, py + (int) (9 * scale),
                wrapW, Math.max(1.0f, scale), 0xFFCFCFCF, false);
        GuiUtils.drawFitCenteredString(g, this.f_96547_,
                "§7bind actives to V / C / U / 1 / 2 / 3 · they scale with progression & empower in their own sense",
                cx, py + (int) (20 * scale), wrapW, scale, 0xFF6F6F6F, false);
        GuiUtils.drawFitCenteredString(g, this.f_96547_, "§8(essences are on Shift+1 / 2 / 3, not here)", cx,
                py + (int) (30 * scale), wrapW, scale, 0xFF454545, false);

        // ── Column headers ──
        GuiUtils.drawFitString(g, this.f_96547_, "§lKEY BINDINGS", leftX, contentTop - (int) (12 * scale),
                leftW, scale, 0xFFA8A0A0, false);
        GuiUtils.drawFitString(g, this.f_96547_, "§lYOUR ABILITIES", rightX, contentTop - (int) (12 * scale),
                rightW, scale, 0xFFA8A0A0, false);

        // ── Right column inset panel (the scrollable ability reference) ──
        int listH = contentBottom - contentTop;
        // The inset is drawn 6px (unscaled) outside the list bounds on every side, so text at the
        // list edge sits inside the frame.
        HubTheme.drawParchmentInset(g, rightX - 6, contentTop - 6, rightW + 12, listH + 12);

        // ── Ability reference (scrollable) ──
        renderAbilityList(g, rightX, contentTop, rightW, listH);

        // ── Slot rows + Done button (widgets) ──
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // Hint below the slot rows if there are no actives to bind yet.
        if (activeAbilities().isEmpty()) {
            // Placed just under the sixth slot row: contentTop + 6 * rowH, plus a small gap.
            GuiUtils.drawFitString(g, this.f_96547_, "§8no active abilities to bind yet", leftX,
                    contentTop + SLOT_KEYS.length * rowH + (int) (6 * scale), leftW, scale, 0xFF454545, false);
        }
    }

    // ── Ability reference list (right column) ──────────────────────────────────

    /**
     * A single row in the reference list: either a SECTION HEADER or an ABILITY (name
     * left-aligned + its key binding right-aligned, then the wrapped description, ending
     * with the "empowered in" line for actives). Heights are variable, so scrolling sums them.
     */
    private static final class Row {
        final boolean header;
        final String text;
        final int color;
        final String keyTag;                 // ability rows: "[V 3]", "[unbound]", or "" (passive)
        final java.util.List<FormattedCharSequence> desc; // ability rows: wrapped description
        final int height;

        private Row(boolean header, String text, int color, String keyTag,
                    java.util.List<FormattedCharSequence> desc, int height) {
            this.header = header;
            this.text = text;
            this.color = color;
            this.keyTag = keyTag;
            this.desc = desc;
            this.height = height;
        }

        static Row header(String text) {
            return new Row(true, text, 0xFFA8A0A0, "", java.util.List.of(), 15);
        }

        static Row ability(String name, int color, String keyTag,
                           java.util.List<FormattedCharSequence> desc) {
            // 11 for the name line, 9 per wrapped line, 6 trailing gap. This must match draw():
            // three description lines give 11 + 27 + 6 = 44.
            int h = 11 + desc.size() * 9 + 6;
            return new Row(false, name, color, keyTag, desc, h);
        }

        /** Draw this row at (x,y); ability rows wrap to textW and right-align the key tag. */
        void draw(GuiGraphics g, Font font, int x, int y, int textW) {
            if (header) {
                g.m_280056_(font, text, x, y + 4, color, false);
                return;
            }
            // Name (left) + key binding (right-aligned on the same line).
            int tagW = keyTag.isEmpty() ? 0 : font.m_92895_(keyTag);
            // The name is squeezed into the width left of the tag plus a 4px gap, so a long name
            // never runs under the key tag.
            GuiUtils.drawFitString(g, font, "§l" + text, x, y, textW - tagW - 4, 1.0f, color, false);
            if (!keyTag.isEmpty()) {
                g.m_280056_(font, keyTag, x + textW - tagW, y, 0xFFFFFFFF, false);
            }
            // Wrapped description beneath, indented slightly (empower line rides as the last line).
            int ly = y + 11;
            for (FormattedCharSequence line : desc) {
                g.m_280649_(font, line, x + 4, ly, 0xFFA0A0A0, false);
                ly += 9;
            }
        }
    }

    private void renderAbilityList(GuiGraphics g, int x, int y, int w, int h) {
        List<ShatteredAbility> all = allDraftedAbilities();
        if (all.isEmpty()) {
            // Watermark seal + friendly empty message (no scroll).
            HubTheme.drawWatermarkSeal(g, x + w / 2, y + h / 2, Math.min(36, h / 2 - 8), 0xFFA82820);
            g.m_280137_(this.f_96547_, "§8nothing drafted yet", x + w / 2, y + h / 2 + 40, 0xFF454545);
            g.m_280137_(this.f_96547_, "§8pick abilities at your draft level-ups (L3 / 5 / 9 / 13 / 16)",
                    x + w / 2, y + h / 2 + 52, 0xFF454545);
            // No rows means no scrolling, so the scroll handler passes the event on.
            maxScroll = 0;
            return;
        }

        Map<String, String> bound = boundKeysById();
        int textW = w - 8;

        // Split into two sections so each gets its own header.
        List<ShatteredAbility> actives = new ArrayList<>();
        List<ShatteredAbility> passives = new ArrayList<>();
        for (ShatteredAbility a : all) {
            (a.isActive() ? actives : passives).add(a);
        }

        // Build the row list (sections + ability rows).
        List<Row> rows = new ArrayList<>();
        if (!actives.isEmpty()) rows.add(Row.header("§lACTIVE §8— bound to keys"));
        for (ShatteredAbility a : actives) rows.add(abilityRow(a, bound, textW));
        if (!passives.isEmpty()) rows.add(Row.header("§lPASSIVE §8— always on"));
        for (ShatteredAbility a : passives) rows.add(abilityRow(a, bound, textW));

        int total = 0;
        for (Row r : rows) total += r.height;
        // maxScroll is recomputed every frame from the current rows. The mouse-scroll handler uses
        // the value from the last frame.
        maxScroll = Math.max(0, total - h);
        // Clamped so a shorter list or a resize never leaves the view scrolled past the end. With
        // 300 of content in a 200-high list, the offset stays within 0..100.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));

        // Draw rows clipped to the list bounds so partially-scrolled entries don't bleed.
        g.m_280588_(x, y, x + w, y + h);
        int cy = y - scrollOffset;
        for (Row r : rows) {
            // Rows partly inside the list are still drawn and cut at the edge by the clip. Rows
            // wholly outside are skipped.
            if (cy + r.height >= y && cy <= y + h) {
                r.draw(g, this.f_96547_, x, cy, textW);
            }
            cy += r.height;
        }
        g.m_280618_();

        // Scroll arrows when content overflows.
        if (scrollOffset > 0) g.m_280056_(this.f_96547_, "§8▲", x + w - 8, y, 0xFF454545, false);
        if (scrollOffset < maxScroll) g.m_280056_(this.f_96547_, "§8▼", x + w - 8, y + h - 8, 0xFF454545, false);
    }

    /**
     * Build one ability row: name + its key binding, then a WRAPPED description that also
     * carries the active's "empowered in …" line (passives have none) as its final line.
     */
    private Row abilityRow(ShatteredAbility a, Map<String, String> bound, int textW) {
        // The alpha byte is forced to full so the ability colour always draws opaque.
        int color = 0xFF000000 | a.displayColor();
        String keyTag;
        if (a.isActive()) {
            String k = bound.get(a.id);
            keyTag = (k != null ? "§8[§e" + k + "§8]" : "§8[unbound]");
        } else {
            keyTag = "";
        }
        String descStr = a.description;
        // The empower line is appended to the description before wrapping, so it flows as the last
        // wrapped line. Passives get no empower line.
        if (a.isActive()) descStr = descStr + "  " + empowerLine(a);
        List<FormattedCharSequence> desc = this.f_96547_.m_92923_(Component.m_237113_(descStr), textW);
        return Row.ability(a.displayName, color, keyTag, desc);
    }

    // ── Scrolling ──────────────────────────────────────────────────────────────

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Uses the same bounds as the list area passed to renderAbilityList.
        boolean overList = mouseX >= rightX && mouseX <= rightX + rightW
                && mouseY >= contentTop && mouseY <= contentBottom;
        if (overList && maxScroll > 0) {
            // Each wheel step moves 16px. A positive delta scrolls up by lowering the offset,
            // clamped to 0..maxScroll.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - delta * 16));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_7379_() {
        // Done and closing both return to the parent screen rather than dropping back to the game.
        if (f_96541_ != null) f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
