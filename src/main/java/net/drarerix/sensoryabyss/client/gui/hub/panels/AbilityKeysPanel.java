/*
 * A hub tile in the character category that hands StubPanel two lines of flavour text and
 * AbilityBindScreen's constructor as its screen factory. Whether it shows depends only on the
 * affliction class held in the client cache.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.AbilityBindScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The character group's key assignment: {@link AbilityBindScreen}, as a tile.
 */
public class AbilityKeysPanel extends StubPanel {

    public AbilityKeysPanel(AbyssHubScreen hub) {
        // The flavour text is one string with a newline between its two lines.
        super(hub,
                "the hands learn before the mind does.\n"
                        + "put each act where your hand already is.",
                AbilityBindScreen::new);
    }

    @Override
    public HubCategory category() {
        return HubCategory.CHARACTER;
    }

    @Override
    public Component title() {
        return Component.literal("ability keys");
    }

    /**
     * Shown only to players with an affliction class.
     */
    @Override
    public boolean isVisible(LocalPlayer player) {
        // The test reads the client cache rather than the player's capability, so a null cached
        // class and NONE both hide the tile. The player argument is checked only for null.
        return player != null && ClientCache.afflictionClass != null
                && ClientCache.afflictionClass != IPlayerClassData.AfflictionClass.NONE;
    }
}
