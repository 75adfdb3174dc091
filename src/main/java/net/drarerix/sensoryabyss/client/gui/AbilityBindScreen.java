package net.drarerix.sensoryabyss.client.gui;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.Caps;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.client.hud.SubclassAbilityRegistry;
import net.drarerix.sensoryabyss.client.keybinds.AbilityBindContexts;
import net.drarerix.sensoryabyss.client.keybinds.AbilityBinds;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyModifier;

/**
 * The ability-key screen.
 *
 * Shows your class's own keys, and then every binding context you are
 * currently in, each under its own header. Click a row to rebind it.
 *
 * <p>Clashing keys are NOT forced. Two abilities in one group sharing a key
 * are marked and explained in a tooltip, and so is an ability sharing its key
 * with a vanilla key mapping; the screen hints and warns rather than blocks.
 */
public class AbilityBindScreen extends HubReturnScreen {

    /** Row height at the base panel, scaled on large screens. */
    private static final int ROW_H = 13;
    /**
     * Header rows are taller than ability rows. contentHeight, render and mouseClicked must all
     * use the same per-row height, or clicks land on the wrong row.
     */
    private static final int HEADER_H = 17;

    /**
     * These are recomputed from the screen size on every init.
     */
    private float scale = 1f;
    /**
     * The floors keep small screens readable: at scale 0.7 a row would be 13 * 0.7 = 9, so it is
     * lifted to 11.
     */
    private int rowH = ROW_H;
    private int headerH = HEADER_H;

    /**
     * Only three row kinds exist. drawRow treats anything that is neither Header nor KeyRow as an
     * AbilityRow, so a new kind must be handled there first.
     */
    private sealed interface Row {}
    private record Header(String label, String note) implements Row {}
    /** A bindable shelf-ability slot, in the context it was listed under. */
    private record AbilityRow(SubclassAbilityRegistry.Slot slot, String group) implements Row {}
    /** A vanilla key mapping — a CLASS act, rebound in place. */
    private record KeyRow(KeyMapping mapping) implements Row {}

    private final List<Row> rows = new ArrayList<>();
    /** Contexts in display order — drawn together and clashed together. */
    private List<AbilityBindContexts.Context> contexts = List.of();
    /**
     * Holds the bindIds that share their key with another ability in the same group. It is rebuilt
     * by refreshMarks.
     */
    private Set<String> clashing = Set.of();
    /** Ability slots that share their key with a vanilla key mapping. */
    private Map<String, String> shared = Map.of();

    /**
     * This is null when there is no player, no class data, or no class yet. Render then shows only
     * the notice, and ability binds are refused.
     */
    private IPlayerClassData.AfflictionClass cls;
    /**
     * At most one of listeningFor and listeningKey is set at a time. mouseClicked sets one and
     * clears the other.
     */
    private String listeningFor = null; // ability bindId
    private KeyMapping listeningKey = null; // vanilla mapping
    private int scroll = 0;
    /**
     * The hovered row's tooltip, set while the list draws and drawn after the scissor and the
     * buttons, so neither the list edges nor the buttons cut it.
     */
    private Component hoverTip;

    private int listTop;
    private int listBottom;
    private int plateX;
    private int plateW;

    public AbilityBindScreen() {
        super(Component.literal("Ability Keys"));
    }

    /**
     * Returns null outside a world or when the player lacks the capability.
     */
    private IPlayerClassData data() {
        return minecraft != null && minecraft.player != null
                ? Caps.get(minecraft.player, ModCapabilities.PLAYER_CLASS_DATA).orElse(null)
                : null;
    }

    @Override
    protected void init() {
        scale = GuiUtils.computeScale(width, height);
        rowH = Math.max(11, (int) (ROW_H * scale));
        headerH = Math.max(15, (int) (HEADER_H * scale));
        // The plate is 340 * scale wide, but capped so it always leaves at least 10 px on each
        // side.
        plateW = Math.min(width - 20, (int) (340 * scale));
        plateX = width / 2 - plateW / 2;
        listTop = (int) (62 * scale);
        listBottom = height - (int) (34 * scale);

        rebuild();

        int btnH = Math.max(16, (int) (18 * scale));
        int btnW = (int) (96 * scale);
        int by = height - (int) (26 * scale);
        addRenderableWidget(new RitualButton(width / 2 - btnW - (int) (3 * scale), by, btnW, btnH,
                Component.literal("clear all"), b -> {
            // With no class nothing is cleared, but the save and the mark refresh still run.
            if (cls != null) AbilityBinds.clearAll(cls);
            AbilityBinds.save();
            refreshMarks();
        }));
        addRenderableWidget(new RitualButton(width / 2 + (int) (3 * scale), by, btnW, btnH,
                Component.literal("done"), b -> onClose()));
    }

    private void rebuild() {
        rows.clear();
        IPlayerClassData d = data();
        // cls stays null unless the data exists and reports a class.
        cls = d != null && d.hasClass() ? d.getAfflictionClass() : null;
        contexts = AbilityBindContexts.forPlayer(d);

        // the class's own vanilla keys, first — they are the acts of the class,
        // and they are always live, whatever wheel happens to be open
        List<KeyMapping> classKeys = AbilityBindContexts.classKeys(cls);
        if (!classKeys.isEmpty()) {
            rows.add(new Header("class keys", "the acts of your class — always live"));
            for (KeyMapping km : classKeys) rows.add(new KeyRow(km));
        }

        for (AbilityBindContexts.Context ctx : contexts) {
            rows.add(new Header(ctx.label(), ctx.note()));
            // The context label doubles as the group name, which the clash tooltip quotes.
            for (SubclassAbilityRegistry.Slot s : ctx.slots()) rows.add(new AbilityRow(s, ctx.label()));
        }
        // The marks depend on both cls and contexts, so they are computed only after both are set.
        refreshMarks();
    }

    /** Recompute the two kinds of clash. Call whenever a binding changes. */
    private void refreshMarks() {
        clashing = AbilityBindContexts.conflicts(cls, contexts);
        shared = AbilityBindContexts.overlapsWithKeyMappings(cls, contexts);
    }

    /** Total content height, for clamping the scroll. */
    private int contentHeight() {
        int h = 0;
        // This must match the per-row height used in render and mouseClicked.
        for (Row r : rows) h += r instanceof Header ? headerH : rowH;
        return h;
    }

    private int maxScroll() {
        // For example, 400 px of rows in a 300 px window gives a maximum scroll of 100. A shorter
        // list gives 0.
        return Math.max(0, contentHeight() - (listBottom - listTop));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        renderBackground(g, mouseX, mouseY, partial);
        int cx = width / 2;
        HubTheme.drawParchmentPanel(g, plateX, (int) (14 * scale), plateW,
                height - (int) (30 * scale), 0xFF8E1C14);
        GuiUtils.drawFitCenteredString(g, font, "§l✦  ability keys  ✦",
                cx, (int) (22 * scale), plateW - (int) (16 * scale), Math.max(1f, scale),
                0xFFCFCFCF, false);

        // With no class, only the title, the notice and the buttons from super.render are drawn.
        if (cls == null) {
            GuiUtils.drawFitCenteredString(g, font, "§7You have no class yet. There is nothing to bind.",
                    cx, height / 2, plateW - (int) (16 * scale), scale, 0xFF6F6F6F, false);
            super.render(g, mouseX, mouseY, partial);
            return;
        }

        GuiUtils.drawFitCenteredString(g, font,
                "§7one key can carry one ability per group — you are never in two groups at once",
                cx, (int) (34 * scale), plateW - (int) (12 * scale), scale * 0.9f, 0xFF6F6F6F, false);
        GuiUtils.drawFitCenteredString(g, font,
                "§8click a row, then press a key · Delete clears · Esc cancels",
                cx, (int) (43 * scale), plateW - (int) (12 * scale), scale * 0.9f, 0xFF454545, false);

        // The key text starts 112 * scale from the plate's right edge and is fitted into 108 *
        // scale.
        int keyColX = plateX + plateW - (int) (112 * scale); // right column: the key
        int labelW = keyColX - (plateX + (int) (10 * scale)) - (int) (4 * scale);

        // The scissor clips rows that straddle the list edges. Rows wholly outside are skipped
        // below.
        g.enableScissor(plateX, listTop, plateX + plateW, listBottom);
        hoverTip = null;
        int y = listTop - scroll;
        for (Row r : rows) {
            int h = r instanceof Header ? headerH : rowH;
            // y still advances for skipped rows, so the later rows keep their places.
            if (y + h >= listTop && y <= listBottom) drawRow(g, r, y, keyColX, labelW, mouseX, mouseY);
            y += h;
        }
        g.disableScissor();
        HubTheme.drawTornDivider(g, plateX + (int) (8 * scale), listTop - (int) (3 * scale),
                plateW - (int) (16 * scale));
        HubTheme.drawTornDivider(g, plateX + (int) (8 * scale), listBottom + (int) (1 * scale),
                plateW - (int) (16 * scale));

        super.render(g, mouseX, mouseY, partial);
        if (hoverTip != null) g.renderTooltip(font, hoverTip, mouseX, mouseY);
    }

    private void drawRow(GuiGraphics g, Row r, int y, int keyColX, int labelW, int mouseX, int mouseY) {
        int x = plateX + (int) (10 * scale);
        if (r instanceof Header hd) {
            String label = "§l" + hd.label();
            GuiUtils.drawFitString(g, font, label, x, y + (int) (5 * scale), labelW, scale, 0xFFA8A0A0, false);
            if (hd.note() != null) {
                int headerW = (int) (font.width(hd.label()) * scale) + (int) (8 * scale);
                int noteX = x + headerW;
                int noteW = keyColX - noteX - (int) (4 * scale);
                // The note is drawn only if at least 40 * scale of room is left beside the header
                // label.
                if (noteW > (int) (40 * scale)) {
                    GuiUtils.drawFitString(g, font, "§8" + hd.note(), noteX, y + (int) (6 * scale), noteW,
                            scale * 0.85f, 0xFF454545, false);
                }
            }
            return;
        }

        if (r instanceof KeyRow kr) {
            // A vanilla key mapping, rebound in place on this row.
            KeyMapping km = kr.mapping();
            // Hover also requires the pointer to be inside the list window, so rows scrolled under
            // the edges never highlight.
            boolean hov = mouseX >= plateX && mouseX < plateX + plateW
                    && mouseY >= y && mouseY < y + rowH && mouseY >= listTop && mouseY < listBottom;
            boolean lis = km == listeningKey;
            if (hov || lis) g.fill(plateX + (int) (6 * scale), y, plateX + plateW - (int) (6 * scale), y + rowH,
                    lis ? 0x40AA3333 : 0x22FFFFFF);
            GuiUtils.drawFitString(g, font, Component.translatable(km.getName()).getString(), x, y + (int) (2 * scale),
                    labelW, scale, 0xFFA0A0A0, false);
            String kt;
            int kc;
            if (lis) { kt = "§e> press a key <"; kc = 0xFFA8A0A0; }
            else if (km.isUnbound()) { kt = "§cunbound"; kc = 0xFFCC4444; }
            else { kt = km.getTranslatedKeyMessage().getString(); kc = 0xFFCFCFCF; }
            GuiUtils.drawFitString(g, font, kt, keyColX, y + (int) (2 * scale), (int) (108 * scale), scale, kc, false);
            // An unbound act says why it is marked instead of just greying out.
            if (hov && !lis && km.isUnbound())
                hoverTip = Component.literal(
                        "§cThis act has no key.\n§7It cannot be used until you give it one.");
            return;
        }

        AbilityRow ar = (AbilityRow) r;
        SubclassAbilityRegistry.Slot slot = ar.slot();
        boolean hovered = mouseX >= plateX && mouseX < plateX + plateW
                && mouseY >= y && mouseY < y + rowH && mouseY >= listTop && mouseY < listBottom;
        boolean listening = slot.bindId.equals(listeningFor);
        if (hovered || listening) {
            g.fill(plateX + (int) (6 * scale), y, plateX + plateW - (int) (6 * scale), y + rowH,
                    listening ? 0x40AA3333 : 0x22FFFFFF);
        }

        GuiUtils.drawFitString(g, font, slot.bindLabel(), x, y + (int) (2 * scale), labelW, scale, 0xFFA0A0A0, false);

        AbilityBinds.Bind bind = AbilityBinds.get(cls, slot.bindId);
        String keyText;
        int keyColor;
        if (listening) {
            keyText = "§e> press a key <";
            keyColor = 0xFFA8A0A0;
        } else if (clashing.contains(slot.bindId)) {
            keyText = "§c" + bind.display() + " ⚠";
            keyColor = 0xFFCC4444;
        } else if (shared.containsKey(slot.bindId)) {
            keyText = "§e" + bind.display() + " ·";
            keyColor = 0xFFBBAA55;
        } else {
            keyText = bind.isUnbound() ? "§8—" : bind.display();
            keyColor = bind.isUnbound() ? 0xFF454545 : 0xFFCFCFCF;
        }
        GuiUtils.drawFitString(g, font, keyText, keyColX, y + (int) (2 * scale), (int) (108 * scale), scale, keyColor, false);

        if (hovered && !listening) {
            if (clashing.contains(slot.bindId)) {
                hoverTip = Component.literal(
                        "§cShares a key with another ability in \"" + ar.group() + "\".\n"
                                + "§7Both are live together — only the first in wheel order fires.");
            } else if (shared.containsKey(slot.bindId)) {
                hoverTip = Component.literal(
                        "§eThis key is also §f" + shared.get(slot.bindId) + "§e.\n"
                                + "§7While this ability is live it TAKES the key.\n"
                                + "§7A hold-to-do-something key still responds, though.");
            }
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double delta) {
        // Positive delta scrolls up. One notch moves two rows, for example 26 px when rowH is 13.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) (delta * rowH * 2)));
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // While listening, the extra mouse buttons become the binding; the usual
        // three still click as normal.
        if ((listeningFor != null || listeningKey != null) && button > 2) {
            apply(InputConstants.Type.MOUSE.getOrCreate(button), KeyModifier.NONE);
            return true;
        }
        // Widgets such as the buttons get the click first. After that, only a left click inside
        // the list selects a row.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        if (button != 0 || mouseY < listTop || mouseY >= listBottom
                || mouseX < plateX || mouseX >= plateX + plateW) return false;

        int y = listTop - scroll;
        for (Row r : rows) {
            int h = r instanceof Header ? headerH : rowH;
            if (mouseY >= y && mouseY < y + h) {
                // Picking one kind of row clears the other, so only one target ever listens.
                if (r instanceof AbilityRow ar) { listeningFor = ar.slot().bindId; listeningKey = null; return true; }
                if (r instanceof KeyRow kr) { listeningKey = kr.mapping(); listeningFor = null; return true; }
                // Clicking a header does nothing.
                return false;
            }
            y += h;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // When not listening, keys go to the normal screen handling.
        if (listeningFor == null && listeningKey == null) return super.keyPressed(keyCode, scanCode, modifiers);
        if (keyCode == 256) { // Esc cancels
            listeningFor = null;
            listeningKey = null;
            return true;
        }
        if (keyCode == 261 || keyCode == 259) { // Delete / Backspace clears
            // Binding to InputConstants.UNKNOWN leaves the target unbound.
            apply(InputConstants.UNKNOWN, KeyModifier.NONE);
            return true;
        }
        if (isModifierKey(keyCode)) {
            // A modifier on its own is never a binding; wait for the chord.
            return true;
        }
        // The modifier is read from the held modifier bits, so holding Ctrl and pressing a key
        // binds the chord.
        apply(InputConstants.getKey(keyCode, scanCode), AbilityBinds.modifierFrom(modifiers));
        return true;
    }

    /** The keys that become a MODIFIER rather than a binding. */
    private static boolean isModifierKey(int keyCode) {
        return keyCode == 340 || keyCode == 344  // L/R Shift
            || keyCode == 341 || keyCode == 345  // L/R Ctrl
            || keyCode == 342 || keyCode == 346; // L/R Alt
    }

    private void apply(InputConstants.Key key, KeyModifier modifier) {
        // A vanilla mapping being rebound takes priority over an ability.
        if (listeningKey != null) {
            // A vanilla mapping rebinds as it does on the options screen: write it,
            // recompute the key lookup, and save the options to disk.
            listeningKey.setKeyModifierAndCode(modifier, key);
            // Without this rebuild of the key lookup, the old key would keep triggering the
            // mapping.
            KeyMapping.resetMapping();
            if (minecraft != null && minecraft.options != null) minecraft.options.save();
            listeningKey = null;
            // Changing a vanilla key can create or remove an overlap with an ability, so the marks
            // are recomputed.
            refreshMarks();
            return;
        }
        if (listeningFor == null || cls == null) return;
        AbilityBinds.set(cls, listeningFor, key, modifier);
        AbilityBinds.save();
        listeningFor = null;
        refreshMarks();
    }

    @Override
    public void onClose() {
        // Saving again on close covers any change made since the last save.
        AbilityBinds.save();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
