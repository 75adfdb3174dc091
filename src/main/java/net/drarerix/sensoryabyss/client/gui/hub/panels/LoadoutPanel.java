/*
 * Offers ShatteredLoadoutScreen as a character-category hub entry, shown only while ClientCache
 * reports the player as shattered.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.ShatteredLoadoutScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Opens the key remap screen. Visible only to shattered players.
 */
public class LoadoutPanel extends StubPanel {
    public LoadoutPanel(AbyssHubScreen hub) {
        // A lambda is used instead of a constructor reference because the screen is built with
        // this hub as its argument. Each call of the launcher creates a new screen.
        super(hub, "five lost senses, six keys.\nbind what's left of you.",
                () -> new ShatteredLoadoutScreen(hub));
    }

    @Override public HubCategory category() { return HubCategory.CHARACTER; }
    @Override public Component title()      { return Component.m_237113_("loadout"); }

    @Override public boolean isVisible(LocalPlayer player) {
        return player != null && ClientCache.isShattered();
    }
}
