/*
 * Registers the party roster as the PARTY-category hub page. It hands StubPanel its epigraph and a
 * PartyScreen factory, and StubPanel draws the page and builds a new PartyScreen on each open.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.client.gui.PartyScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The party roster. Always visible. Opens the {@link PartyScreen}.
 */
public class PartyPanel extends StubPanel {
    
    public PartyPanel(AbyssHubScreen hub) {
        super(hub, "those still walking beside you.\nwhat is left of trust.", PartyScreen::new);
    }
    
    @Override public HubCategory category() { return HubCategory.PARTY; }
    @Override public Component title() { return Component.m_237113_("party"); }
    /**
     * Only a null player hides this page; no class or world condition applies.
     */
    @Override public boolean isVisible(LocalPlayer player) { return player != null; }
}
