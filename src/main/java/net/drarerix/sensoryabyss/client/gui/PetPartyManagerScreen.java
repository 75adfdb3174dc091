package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.client.cache.ClientPetPartyCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.network.packet.SetPetDisplayNamePacket;
import net.drarerix.sensoryabyss.network.packet.SetPetStancePacket;
import net.drarerix.sensoryabyss.network.packet.TogglePetHudTrackedPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Pet Party Manager GUI — chooses which tamed pets appear in the
 * pet-details HUD element. Closed with the Close button.
 *
 * <p>The panel has two sections:</p>
 * <ul>
 *   <li><b>Top section</b> — tracked pets (already in the HUD).</li>
 *   <li><b>Bottom section</b> — nearby owned pets not yet tracked.</li>
 * </ul>
 *
 * <p>The panel height is computed from the row count and is not
 * scrollable.</p>
 *
 * <h2>Per-row layout</h2>
 *
 * <p>Each tracked row is two lines tall:</p>
 * <ul>
 *   <li>Row 1 (y+0..18): an editable <b>name EditBox</b> +
 *       the live HP readout (right-aligned before the
 *       X-button) + the ✕ button that removes the pet
 *       from the HUD. A typed name is sent to the server
 *       on screen close or on toggle via
 *       {@link SetPetDisplayNamePacket}.</li>
 *   <li>Row 2 (y+20..34): a <b>Stance cycle button</b>
 *       showing the current stance's label plus the active
 *       command label on the right. Clicking cycles to the
 *       next stance and ships an update to the server via
 *       {@link SetPetStancePacket}.</li>
 * </ul>
 *
 * <p><b>Layout rule:</b> both {@code rebuild} (buttons / edit-boxes)
 * and {@code render} (text labels) compute the layout through
 * {@code computeLayout}, so widgets and labels line up. Row heights
 * ({@code ROW_H_TRACKED} vs {@code ROW_H_ADDABLE}) are pinned
 * as constants so the layout math doesn't depend on widget
 * measurements.</p>
 */
@OnlyIn(Dist.CLIENT)
public class PetPartyManagerScreen extends HubReturnScreen {

    // --- Layout constants -------------------------------------------------

    /** Panel content width. */
    private static final int PANEL_W = 240;
    /** Per-row content height for an "add-pet" (compact) row —
     *  just a name, HP, and a + button. */
    private static final int ROW_H_ADDABLE = 22;
    /** Per-row content height for a "tracked pet" (taller)
     *  row — adds a stance-cycle button below the name. */
    private static final int ROW_H_TRACKED = 38;
    /** Vertical gap between consecutive rows. */
    private static final int ROW_GAP = 2;
    /** Header → first row gap. */
    private static final int HEADER_GAP = 14;
    /** Between tracked-list and addable-list. */
    private static final int SECTION_GAP = 8;
    /** Close button size. */
    private static final int CLOSE_BTN_W = 100;
    private static final int CLOSE_BTN_H = 20;
    /** Title + breathing-room. */
    private static final int TOP_MARGIN = 30;
    private static final int TITLE_GAP = 22;

    /** Right-side button slot. */
    private static final int RIGHT_BTN_W = 20;
    private static final int RIGHT_BTN_H = 20;
    /** HP readout width — left of the right-side button. */
    private static final int HP_TEXT_W = 40;
    /** Per-pet name EditBox (inside tracked rows). */
    private static final int EDIT_BOX_W = 110;
    private static final int EDIT_BOX_H = 16;
    /** Stance-cycle button rendered below the name (tracked rows). */
    private static final int STANCE_BTN_W = 88;
    private static final int STANCE_BTN_H = 14;

    /** X-offsets within the panel for left-aligned name area. */
    private static final int NAME_X = 6;
    private static final int EDITBOX_X = 6;
    /** X-offset where HP readout starts (left of right btn). */
    private static final int HP_X = 122;
    /** X-offset where the right-side button starts. */
    private static final int BUTTON_X = 216;
    /** Stance-cycle button x in the tracked row. */
    private static final int STANCE_X = 6;
    /** Row 2 of the tracked layout — where the stance button
     *  + active-command label sit. */
    private static final int STANCE_ROW_Y_OFFSET = 20;

    /** Per-pet EditBox registry, keyed by pet UUID. Filled in
     *  {@link #rebuild()} and read on screen close or toggle
     *  so typing doesn't fire a packet on every keystroke. */
    private final Map<UUID, EditBox> editBoxes = new HashMap<>();

    /** Pet lists the current widgets were built from. */
    private List<TamableAnimal> shownTracked = new ArrayList<>();
    private List<TamableAnimal> shownAddable = new ArrayList<>();

    public PetPartyManagerScreen() {
        super(Component.m_237113_("Pet Party Manager"));
    }

    public static void open() {
        Minecraft.m_91087_().m_91152_(new PetPartyManagerScreen());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        rebuild();
    }

    /**
     * Compute the panel layout (left-edge x + every Y position
     * the widgets land at). Returned via {@link Layout} so
     * {@code rebuild} and {@code render} share the same math.
     * Row heights for tracked pets ({@link #ROW_H_TRACKED})
     * and addable pets ({@link #ROW_H_ADDABLE}) differ, so we
     * compute per-row Ys rather than relying on a uniform stride.
     */
    private Layout computeLayout(List<TamableAnimal> tracked, List<TamableAnimal> addable) {
        int centerX = f_96543_ / 2;
        int rightEdge = PANEL_W;
        // PANEL_W is centred on the screen, so for a screen width of 480 rowX is 240 - 120 = 120.
        // Every widget and label x is an offset from this.
        int rowX = centerX - rightEdge / 2;

        // Worked layout for 1 tracked and 0 addable pets: title 30, tracked header 52, row 66,
        // addable header 114, empty label 128, close button 158.
        int y = TOP_MARGIN;
        int titleY = y;
        y += TITLE_GAP;

        // Tracked section header + rows.
        int trackedHeaderY = y;
        y += HEADER_GAP;
        int[] trackedRowY;
        // -1 means there is no empty-label line. It is only read when the tracked list is empty.
        int trackedEmptyY = -1;
        if (tracked.isEmpty()) {
            trackedRowY = new int[0];
            trackedEmptyY = y;
            // An empty section still reserves one HEADER_GAP line for its placeholder text, so the
            // sections below keep a fixed spacing.
            y += HEADER_GAP;
        } else {
            trackedRowY = new int[tracked.size()];
            for (int i = 0; i < tracked.size(); i++) {
                trackedRowY[i] = y;
                y += ROW_H_TRACKED + ROW_GAP;
            }
        }

        // The gap is added after a section's last ROW_GAP, so the sections are separated by 2 + 8
        // = 10 px.
        y += SECTION_GAP;
        int addableHeaderY = y;
        y += HEADER_GAP;
        int[] addableRowY;
        int addableEmptyY = -1;
        if (addable.isEmpty()) {
            addableRowY = new int[0];
            addableEmptyY = y;
            y += HEADER_GAP;
        } else {
            addableRowY = new int[addable.size()];
            for (int i = 0; i < addable.size(); i++) {
                addableRowY[i] = y;
                y += ROW_H_ADDABLE + ROW_GAP;
            }
        }

        // This leaves 16 px between the last row or empty label and the Close button.
        y += 16;
        int closeY = y;
        return new Layout(rowX, titleY,
                trackedHeaderY, trackedRowY, trackedEmptyY,
                addableHeaderY, addableRowY, addableEmptyY,
                closeY);
    }

    /**
     * Scan every loaded wolf / cat on the client and filter for
     * tamed pets owned by the local player. "Tracked" = currently
     * in the HUD element list; "addable" = not yet tracked.
     */
    private List<TamableAnimal> collectOwnedNearby(boolean wantTracked) {
        List<TamableAnimal> out = new ArrayList<>();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return out;
        }
        // Rows follow the level's entity iteration order. rebuild and m_88315_ each rescan, and
        // pair row i with widget i by that order.
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof TamableAnimal pet)) continue;
            // Only Wolf and Cat pass. defaultDisplayName relies on this and labels every non-Cat
            // as "Wolf".
            if (!(pet instanceof Wolf || pet instanceof Cat)) continue;
            if (!pet.m_21824_()) continue;
            // Ownership is compared by owner UUID.
            if (pet.m_21805_() == null) continue;
            // A null owner is skipped just above, so equals here never sees a null owner.
            if (!pet.m_21805_().equals(mc.f_91074_.m_20148_())) continue;
            // The same predicate with opposite flags splits pets into disjoint tracked and addable
            // lists.
            if (ClientPetPartyCache.isTracked(pet.m_20148_()) != wantTracked) continue;
            out.add(pet);
        }
        return out;
    }

    private void rebuild() {
        // Widgets and the EditBox registry are cleared together, so editBoxes never holds a box
        // that is no longer on screen.
        Map<UUID, String> typed = new HashMap<>();
        editBoxes.forEach((id, b) -> typed.put(id, b.m_94155_()));
        m_169413_();
        editBoxes.clear();

        // With no level or local player both lists are empty, and both sections show their
        // placeholder text.
        List<TamableAnimal> tracked = collectOwnedNearby(true);
        List<TamableAnimal> addable = collectOwnedNearby(false);

        shownTracked = tracked;
        shownAddable = addable;
        Layout layout = computeLayout(tracked, addable);

        // Tracked pet rows — two vertical widgets per row:
        //   Row Y+0..18: name EditBox + HP + X-button
        //   Row Y+20..34: stance-cycle button
        for (int i = 0; i < tracked.size(); i++) {
            TamableAnimal pet = tracked.get(i);
            int rowY = layout.trackedRowY[i];
            UUID petUuid = pet.m_20148_();

            // Pre-populate the edit-box with the current
            // display name (HUD name if set, else the default
            // label). The user can type a new label here;
            // it is sent on screen close or toggle.
            String currentName = currentDisplayName(pet);
            // The top line is 18 px tall. The box y is rowY + (18 - 16) / 2 = rowY + 1. The ✕
            // button y is rowY + (18 - 20) / 2 = rowY - 1, because Java integer division truncates
            // toward zero.
            int topHalf = 18;
            EditBox box = new EditBox(this.f_96547_,
                    layout.rowX + EDITBOX_X, rowY + (topHalf - EDIT_BOX_H) / 2,
                    EDIT_BOX_W, EDIT_BOX_H, Component.m_237113_("Rename"));
            box.m_94199_(24);
            box.m_94144_(currentName);
            if (typed.containsKey(petUuid)) box.m_94144_(typed.get(petUuid));
            box.m_94151_(value -> {
                // No-op — value flushed on screen close or toggle.
            });
            // Grey placeholder shown when the box is empty.
            box.m_257771_(Component.m_237113_(defaultDisplayName(pet))
                    .m_130940_(ChatFormatting.DARK_GRAY));
            m_142416_(box);
            editBoxes.put(petUuid, box);

            // ✕ remove button — ritual style.
            Button removeBtn = new net.drarerix.sensoryabyss.client.gui.theme.RitualButton(
                    layout.rowX + BUTTON_X,
                    rowY + (topHalf - RIGHT_BTN_H) / 2,
                    RIGHT_BTN_W, RIGHT_BTN_H,
                    Component.m_237113_("×"), b -> submitToggle(petUuid, false));
            m_142416_(removeBtn);

            // Stance-cycle button — occupies row Y+20..34 of the
            // tracked row. Click cycles to the next stance. The
            // label shows the active stance's name for the pet's
            // current class.
            int stanceY = rowY + STANCE_ROW_Y_OFFSET;
            // Without the capability, the label falls back to CLASS_SIGNATURE and
            // PetClassType.NONE.
            net.drarerix.sensoryabyss.classes.pet.PetStance curStance =
                    pet.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PET_CLASS_DATA)
                            .map(c -> c.getStance())
                            .orElse(net.drarerix.sensoryabyss.classes.pet.PetStance.CLASS_SIGNATURE);
            net.drarerix.sensoryabyss.classes.pet.PetClassType petCls =
                    pet.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PET_CLASS_DATA)
                            .map(c -> c.getPetClass())
                            .orElse(net.drarerix.sensoryabyss.classes.pet.PetClassType.NONE);
            // The stance button spans rowY + 20 to rowY + 34, inside the 38 px ROW_H_TRACKED.
            Component stanceLabel = Component.m_237113_(
                    "Stance: " + curStance.getDisplayName(petCls));
            // Tracked-row stance button uses a custom background colour.
            Button stanceBtn = new net.drarerix.sensoryabyss.client.gui.theme.RitualButton(
                    layout.rowX + STANCE_X, stanceY, STANCE_BTN_W, STANCE_BTN_H,
                    stanceLabel, b -> cycleStance(pet),
                    0xFF4E5A40);
            m_142416_(stanceBtn);
        }

        // Addable pet rows — one button per row.
        for (int i = 0; i < addable.size(); i++) {
            TamableAnimal pet = addable.get(i);
            int rowY = layout.addableRowY[i];
            UUID petUuid = pet.m_20148_();

            // y is rowY + 1, so the 20 px button fills rows 1 to 21 of the 22 px addable row.
            Button addBtn = new net.drarerix.sensoryabyss.client.gui.theme.RitualButton(
                    layout.rowX + BUTTON_X, rowY + 1,
                    RIGHT_BTN_W, RIGHT_BTN_H,
                    Component.m_237113_("+"), b -> submitToggle(petUuid, true),
                    0xFF4E5A40);
            m_142416_(addBtn);
        }

        // Close button at the bottom.
        m_142416_(new net.drarerix.sensoryabyss.client.gui.theme.RitualButton(f_96543_ / 2 - CLOSE_BTN_W / 2,
                layout.closeY, CLOSE_BTN_W, CLOSE_BTN_H,
                Component.m_237113_("Close"), b -> m_7379_()));
    }

    /** Ship a HUD-tracking toggle for the pet to the server and
     *  rebuild the panel. */
    private void submitToggle(UUID petUuid, boolean track) {
        // Commit any pending rename so the server-side capability
        // has the latest text when the toggle lands.
        commitRename(petUuid);
        // Addable pets have no EditBox, so when track is true the commit above returns without
        // sending anything.
        net.drarerix.sensoryabyss.network.ModNetworking.sendToServer(
                new TogglePetHudTrackedPacket(petUuid, track));
        // Rebuild on the next tick so the panel reflects
        // the new toggle state without closing/reopening.
        Minecraft.m_91087_().m_6937_(this::rebuild);
    }

    /** Cycle the pet's stance to the next entry and send the
     *  update packet so the server's capability holds the new
     *  value. */
    private void cycleStance(TamableAnimal pet) {
        // Without the capability the stance is left unchanged and no packet is sent, though the
        // panel still rebuilds.
        pet.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PET_CLASS_DATA)
                .ifPresent(cap -> {
                    net.drarerix.sensoryabyss.classes.pet.PetStance next = cap.getStance().next();
                    // Setting the stance locally first lets the rebuilt label show the new stance
                    // before the server answers.
                    cap.setStance(next);
                    // This packet names the pet by m_19879_. The rename and toggle packets use the
                    // UUID.
                    net.drarerix.sensoryabyss.network.ModNetworking.sendToServer(
                            new SetPetStancePacket(pet.m_19879_(), next));
                });
        // Rebuild so the button label ticks to the new value.
        Minecraft.m_91087_().m_6937_(this::rebuild);
    }

    /** Commit a single pet's EditBox value to the server. No-op
     *  when the value is unchanged from the capability's current
     *  HUD display name. */
    private void commitRename(UUID petUuid) {
        EditBox box = editBoxes.get(petUuid);
        // A pet without a box (an addable row, or one dropped by the last rebuild) has nothing to
        // commit.
        if (box == null) return;
        String value = box.m_94155_();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // The pet is found by UUID among loaded entities. If it has unloaded or lacks the
        // capability, the typed name is not sent.
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e instanceof TamableAnimal pet && pet.m_20148_().equals(petUuid)) {
                pet.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PET_CLASS_DATA)
                        .ifPresent(cap -> {
                            // A null HUD name compares as "", so an empty box with no stored name
                            // sends nothing.
                            String existing = cap.getHudDisplayName() == null
                                    ? "" : cap.getHudDisplayName();
                            if (!existing.equals(value) && !currentDisplayName(pet).equals(value)) {
                                net.drarerix.sensoryabyss.network.ModNetworking.sendToServer(
                                        new SetPetDisplayNamePacket(petUuid, value));
                            }
                        });
                // UUIDs identify one entity, so the scan stops at the first match.
                break;
            }
        }
    }

    @Override
    public void m_7379_() {
        // Flush in-progress renames for every tracked pet.
        for (UUID id : new ArrayList<>(editBoxes.keySet())) {
            // All renames are flushed before the super call hands the screen off.
            commitRename(id);
        }
        super.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Background tint so the panel reads over the world.
        this.m_280273_(g);

        // Both lists are rebuilt every frame. Values drawn from them, such as HP and the command
        // label, stay live between rebuilds.
        List<TamableAnimal> tracked = collectOwnedNearby(true);
        List<TamableAnimal> addable = collectOwnedNearby(false);
        if (!tracked.equals(shownTracked) || !addable.equals(shownAddable)) {
            rebuild();
        }

        // Recompute layout so render and rebuild see
        // the same bounds.
        Layout layout = computeLayout(tracked, addable);

        // Title fitted to the panel width.
        GuiUtils.drawFitCenteredString(g, this.f_96547_, "Pet Party Manager",
                f_96543_ / 2, layout.titleY, PANEL_W, 1.0f, 0xFFFFD8B4, false);

        // Tracked section header + per-row state.
        g.m_280614_(this.f_96547_,
                Component.m_237113_("Tracked Pets").m_130940_(ChatFormatting.YELLOW),
                layout.rowX, layout.trackedHeaderY, 0xFFFFCC44, false);
        if (tracked.isEmpty()) {
            g.m_280614_(this.f_96547_,
                    Component.m_237113_("(none — add some below)")
                            .m_130940_(ChatFormatting.DARK_GRAY),
                    layout.rowX, layout.trackedEmptyY, 0xFF888888, false);
        } else {
            for (int i = 0; i < tracked.size(); i++) {
                TamableAnimal pet = tracked.get(i);
                int rowY = layout.trackedRowY[i];
                drawTrackedRowBg(g, layout.rowX, rowY, pet);
                // Active command label painted in the row's
                // second line, right-aligned to the button column.
                String cmdText = activeCommandLabel(pet);
                // NONE maps to "", so a pet with no active command leaves the second line right of
                // the stance button blank.
                if (!cmdText.isEmpty()) {
                    // The right edge sits 4 px left of BUTTON_X, matching the HP readout above it.
                    int cmdW = this.f_96547_.m_92895_(cmdText);
                    g.m_280056_(this.f_96547_, cmdText,
                            layout.rowX + BUTTON_X - cmdW - 4,
                            rowY + STANCE_ROW_Y_OFFSET + 3,
                            0xFFFFCC44, false);
                }
            }
        }

        // Addable section header + per-row state.
        g.m_280614_(this.f_96547_,
                Component.m_237113_("Add Pet (nearby)").m_130940_(ChatFormatting.AQUA),
                layout.rowX, layout.addableHeaderY, 0xFF88CCFF, false);
        if (addable.isEmpty()) {
            g.m_280614_(this.f_96547_,
                    Component.m_237113_("(no nearby owned pets — get closer)")
                            .m_130940_(ChatFormatting.DARK_GRAY),
                    layout.rowX, layout.addableEmptyY, 0xFF888888, false);
        } else {
            for (int i = 0; i < addable.size(); i++) {
                TamableAnimal pet = addable.get(i);
                int rowY = layout.addableRowY[i];
                drawAddableRow(g, layout.rowX, rowY, pet);
            }
        }

        // The widgets are drawn by the super call. Calling it last paints them over the row
        // backgrounds and labels.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Render the static (non-widget) background + HP readout for a
     * tracked-pet row. The EditBox and buttons are drawn by the
     * widgets themselves.
     */
    private void drawTrackedRowBg(GuiGraphics g, int rowX, int rowY, TamableAnimal pet) {
        int topHalf = 18;
        int panelInset = 8;   // horizontal padding inside the panel
        // Subtle row background to give the row depth so the
        // EditBox + buttons don't float on the screen.
        g.m_280509_(rowX, rowY, rowX + PANEL_W - RIGHT_BTN_W - panelInset, rowY + ROW_H_TRACKED,
                0x44000000);

        // HP readout right-aligned to BUTTON_X in the first line.
        String hp = formatHp(pet);
        int hpW = this.f_96547_.m_92895_(hp);
        // The HP text ends at BUTTON_X - 4 = 212 and is vertically offset by (18 - 9) / 2 = 4.
        g.m_280056_(this.f_96547_, hp, rowX + BUTTON_X - hpW - 4,
                rowY + (topHalf - 9) / 2, 0xFFCC8888, false);
    }

    /** Addable-row static content: name + HP, both in the
     *  upper line; the + button is a widget. */
    private void drawAddableRow(GuiGraphics g, int rowX, int rowY, TamableAnimal pet) {
        int panelInset = 8;
        // Row background tint so neighbouring rows read as
        // separate hit-targets.
        g.m_280509_(rowX, rowY, rowX + PANEL_W - RIGHT_BTN_W - panelInset, rowY + ROW_H_ADDABLE,
                0x44000000);

        String name = defaultDisplayName(pet);
        String hp = formatHp(pet);
        // The name budget is 216 - hpW - 6 - 8 = 202 - hpW. The name ends at 208 - hpW, 4 px
        // before the HP text starts at 212 - hpW.
        int hpW = this.f_96547_.m_92895_(hp);
        // name slot is the gap between left gutter and HP column.
        int nameMaxW = BUTTON_X - hpW - NAME_X - 8;
        GuiUtils.drawFitString(g, this.f_96547_, name,
                rowX + NAME_X, rowY + (ROW_H_ADDABLE - 9) / 2,
                nameMaxW, 1.0f, 0xFFE8E8E8, false);

        // HP readout left of the right-side button.
        g.m_280056_(this.f_96547_, hp, rowX + BUTTON_X - hpW - 4,
                rowY + (ROW_H_ADDABLE - 9) / 2, 0xFFCC8888, false);
    }

    /** Return the active-command label for a tamed pet. */
    private static String activeCommandLabel(TamableAnimal pet) {
        net.drarerix.sensoryabyss.classes.pet.PetCommand cmd =
                pet.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PET_CLASS_DATA)
                        .map(c -> c.getCommand())
                        .orElse(net.drarerix.sensoryabyss.classes.pet.PetCommand.NONE);
        // The switch expression has no default. A new command type will not compile until it is
        // given a label here.
        return switch (cmd.getType()) {
            case MARK -> "Marking";
            case HOLD -> "Holding";
            case RECALL -> "Recall";
            case NONE -> "";
        };
    }

    /** Format the pet's HP readout as "{current}/{max}". */
    private static String formatHp(TamableAnimal pet) {
        // Both values are rounded up, so 7.2 of 20.0 shows "8/20" and a pet with 0.3 HP left never
        // reads 0.
        int hp = (int) Math.ceil(pet.m_21223_());
        int max = (int) Math.ceil(pet.m_21233_());
        return hp + "/" + max;
    }

    /** Display name to pre-populate the per-row EditBox with.
     *  Returns the current HUD display name if present and
     *  non-empty; otherwise {@link #defaultDisplayName}. */
    private static String currentDisplayName(TamableAnimal pet) {
        // An empty HUD name counts as unset, the same as null.
        return pet.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PET_CLASS_DATA)
                .map(c -> c.getHudDisplayName())
                .filter(n -> n != null && !n.isEmpty())
                .orElseGet(() -> defaultDisplayName(pet));
    }

    /** Fallback label for pets — custom name when set, "Wolf" /
     *  "Cat" otherwise. The class name is prefixed when the pet
     *  has a class. */
    private static String defaultDisplayName(TamableAnimal pet) {
        // A pet for which m_8077_ holds shows its m_7770_ text with no class prefix.
        if (pet.m_8077_()) {
            return pet.m_7770_().getString();
        }
        String species = pet instanceof Cat ? "Cat" : "Wolf";
        net.drarerix.sensoryabyss.classes.pet.PetClassType cls =
                pet.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PET_CLASS_DATA)
                        .map(c -> c.getPetClass())
                        .orElse(net.drarerix.sensoryabyss.classes.pet.PetClassType.NONE);
        // For example, a wolf with a class whose display name is "Guardian" becomes "Guardian
        // Wolf".
        return cls == net.drarerix.sensoryabyss.classes.pet.PetClassType.NONE
                ? species
                : cls.getDisplayName() + " " + species;
    }

    @Override
    public boolean m_7043_() {
        // The game keeps running while the panel is open.
        return false;
    }

    /**
     * Layout descriptor computed by {@link #computeLayout} and
     * consumed by both {@code rebuild()} and {@code render()} so
     * the text labels and the widgets stay aligned.
     */
    private record Layout(
            int rowX,
            int titleY,
            int trackedHeaderY,
            int[] trackedRowY,
            int trackedEmptyY,
            int addableHeaderY,
            int[] addableRowY,
            int addableEmptyY,
            int closeY) {}
}
