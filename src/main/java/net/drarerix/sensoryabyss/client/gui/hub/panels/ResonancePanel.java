/*
 * A hub tile filed under the lore category that gives StubPanel two lines of flavour text and
 * ResonanceScreen's constructor as its screen factory. It is visible only when the player's
 * class-data capability reports the Deafened affliction.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.capability.Caps;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.client.gui.ResonanceScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The Deafened group's resonance log: {@link ResonanceScreen}, as a tile in
 * the LORE group.
 */
public class ResonancePanel extends StubPanel {

    public ResonancePanel(AbyssHubScreen hub) {
        // The two flavour lines are joined by a newline into a single string.
        super(hub,
                "what your ear has learned to hear.\n"
                        + "the deep will not answer until you are deep enough.",
                ResonanceScreen::new);
    }

    @Override
    public HubCategory category() {
        return HubCategory.LORE;
    }

    @Override
    public Component title() {
        return Component.m_237113_("the ear");
    }

    /**
     * Shown only to players with the Deafened affliction.
     */
    @Override
    public boolean isVisible(LocalPlayer player) {
        // A null player is rejected before any capability lookup is tried.
        if (player == null) {
            return false;
        }
        // If the capability is missing, the empty Optional falls through to orElse(false), hiding
        // the tile.
        return Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA)
                .map(d -> ForsakenHelper.hasDeafened(d.getAfflictionClass()))
                .orElse(false);
    }
}
