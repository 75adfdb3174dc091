/*
 * Defines the LORE-category "scar codex" page, gated on the player's affliction class rather than
 * the subclass. StubPanel renders the epigraph and calls the ScarCodexScreen constructor reference
 * on each open. Its visibility test matches the scar ledger panel's, so the two pages appear and
 * vanish together.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.client.gui.ScarCodexScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The Anosmiac's scar codex. Visible only when the player's affliction
 * class includes Anosmiac. Opens the existing {@link ScarCodexScreen}.
 */
public class ScarCodexPanel extends StubPanel {
    
    public ScarCodexPanel(AbyssHubScreen hub) {
        super(hub, "every ruin the body learned to wear.\n"
                        + "what two poisons whisper when they meet.",
                ScarCodexScreen::new);
    }
    
    @Override public HubCategory category() { return HubCategory.LORE; }
    @Override public Component title() { return Component.m_237113_("scar codex"); }
    
    /**
     * A null player or a missing capability yields false. Otherwise ForsakenHelper.hasAnosmiac
     * decides from the affliction class value alone.
     */
    @Override public boolean isVisible(LocalPlayer player) {
        if (player == null) return false;
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(data -> {
                    return ForsakenHelper.hasAnosmiac(
                            data.getAfflictionClass());
                })
                .orElse(false);
    }
}
