/*
 * Hands StubPanel a two-line description and the AccessoryScreen constructor as its launcher,
 * files the entry under the character category, and shows it to any present player.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.client.gui.AccessoryScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * A thin panel that launches the existing accessory screen.
 */
public class AccessoryPanel extends StubPanel {
    public AccessoryPanel(AbyssHubScreen hub) {
        super(hub, "small things kept close to the skin \u2014\nrings, talismans, the rest.",
                AccessoryScreen::new);
    }

    @Override public HubCategory category() { return HubCategory.CHARACTER; }
    @Override public Component title()      { return Component.m_237113_("accessories"); }
    /**
     * Visibility needs only a non-null player, with no capability or class state checked.
     */
    @Override public boolean isVisible(LocalPlayer player) { return player != null; }
}
