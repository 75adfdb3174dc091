/*
 * A hub tile in the class category that gives StubPanel flavour text and a factory for a new
 * ScoreComposerScreen. The factory opens the composer on the instrument role currently selected on
 * the client. Visibility comes from the player's class-data capability, which must report the
 * Deafened affliction.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.capability.Caps;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.client.deafened.ClientInstrumentMode;
import net.drarerix.sensoryabyss.client.gui.ScoreComposerScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The Deafened group's score composer, opened for the currently selected
 * instrument role.
 */
public class ComposerPanel extends StubPanel {

    public ComposerPanel(AbyssHubScreen hub) {
        // The role is read each time this lambda runs, not when the panel is built, so a later
        // change of selected role is picked up.
        super(hub,
                "every note you have been taught, and what it does.\n"
                        + "write a piece down, or just learn to read.\n"
                        + "the sheet's songs button holds everything you have already written.",
                () -> {
                    // no selected role falls back to the first part
                    InstrumentRole role = ClientInstrumentMode.selectedRole();
                    // The role's ordinal becomes the part index, so reordering InstrumentRole
                    // constants changes which part opens. For example, the first constant gives 0,
                    // the same index as having no selection.
                    int idx = role == null ? 0 : role.ordinal();
                    return ScoreComposerScreen.createNew(idx);
                });
    }

    @Override
    public HubCategory category() {
        return HubCategory.CLASS;
    }

    @Override
    public Component title() {
        return Component.m_237113_("composer");
    }

    /** Shown only to players with the Deafened affliction. */
    @Override
    public boolean isVisible(LocalPlayer player) {
        // A null player returns before the capability lookup.
        if (player == null) {
            return false;
        }
        // When the player has no class-data capability, orElse yields false, so the tile stays
        // hidden.
        return Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA)
                .map(d -> ForsakenHelper.hasDeafened(d.getAfflictionClass()))
                .orElse(false);
    }
}
