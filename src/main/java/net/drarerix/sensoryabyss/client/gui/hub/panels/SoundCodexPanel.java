/*
 * Defines the LORE-category "repertoire" page, shown when the affliction class includes Deafened.
 * StubPanel draws the two-line epigraph and builds a new RepertoireScreen from the constructor
 * reference each time the page is opened.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.client.gui.RepertoireScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The Deafened's repertoire. Visible only when the player's affliction
 * class includes Deafened. Opens the existing {@link RepertoireScreen}.
 */
public class SoundCodexPanel extends StubPanel {
    
    public SoundCodexPanel(AbyssHubScreen hub) {
        super(hub, "every song you have written down.\n"
                        + "the ones your hands remember are marked.",
                RepertoireScreen::new);
    }
    
    @Override public HubCategory category() { return HubCategory.LORE; }
    @Override public Component title() { return Component.m_237113_("repertoire"); }
    
    /**
     * A null player or a missing capability gives false. Otherwise ForsakenHelper.hasDeafened
     * judges the affliction class, so the subclass plays no part here.
     */
    @Override public boolean isVisible(LocalPlayer player) {
        if (player == null) return false;
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(data -> {
                    return ForsakenHelper.hasDeafened(
                            data.getAfflictionClass());
                })
                .orElse(false);
    }
}
