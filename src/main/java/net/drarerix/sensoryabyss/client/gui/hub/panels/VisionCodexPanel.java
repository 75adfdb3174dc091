/*
 * Defines the LORE-category "vision codex" page, shown when the player's affliction class includes
 * Blinded. StubPanel renders the two-line epigraph and calls the VisionCodexScreen constructor
 * reference to build a new screen on each open.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.client.gui.VisionCodexScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The Blinded codex of found eyes. Visible only when the player's
 * affliction class includes Blinded. Opens the existing
 * {@link VisionCodexScreen}.
 */
public class VisionCodexPanel extends StubPanel {
    
    public VisionCodexPanel(AbyssHubScreen hub) {
        super(hub, "every pair the gouge has taken.\n"
                        + "choose the ten sights worth carrying.",
                VisionCodexScreen::new);
    }
    
    @Override public HubCategory category() { return HubCategory.LORE; }
    @Override public Component title() { return Component.m_237113_("vision codex"); }
    
    /**
     * A null player or a missing capability hides the page. Otherwise ForsakenHelper.hasBlinded
     * decides from the affliction class, and the subclass is ignored.
     */
    @Override public boolean isVisible(LocalPlayer player) {
        if (player == null) return false;
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(data -> {
                    return ForsakenHelper.hasBlinded(
                            data.getAfflictionClass());
                })
                .orElse(false);
    }
}
