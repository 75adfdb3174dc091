/*
 * Registers the pet roster as the PETS-category hub page. StubPanel draws the page from the given
 * epigraph and calls the PetPartyManagerScreen factory to build a new screen on each open.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.client.gui.PetPartyManagerScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Pet roster. Always visible. Opens the pet party manager.
 */
public class PetPartyPanel extends StubPanel {
    
    public PetPartyPanel(AbyssHubScreen hub) {
        super(hub, "the ones who still come when called.\nkeep them close.", PetPartyManagerScreen::new);
    }
    
    @Override public HubCategory category() { return HubCategory.PETS; }
    @Override public Component title() { return Component.m_237113_("pets"); }
    /**
     * A null player is the only case that hides the page.
     */
    @Override public boolean isVisible(LocalPlayer player) { return player != null; }
}
