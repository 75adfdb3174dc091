/*
 * Defines the CLASS-category "scar ledger" page, shown under the same Anosmiac affliction test as
 * the scar codex. StubPanel draws the epigraph and builds a fresh ScarManagementScreen from the
 * constructor reference whenever the page is opened.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.client.gui.ScarManagementScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The Anosmiac's scar ledger. Visible only when the player's affliction
 * class includes Anosmiac. Opens the {@link ScarManagementScreen}.
 */
public class ScarLedgerPanel extends StubPanel {
    
    public ScarLedgerPanel(AbyssHubScreen hub) {
        super(hub, "the wounds you chose to keep.\n"
                        + "tearing one away costs what it cost.",
                ScarManagementScreen::new);
    }
    
    @Override public HubCategory category() { return HubCategory.CLASS; }
    @Override public Component title() { return Component.m_237113_("scar ledger"); }
    
    /**
     * A null player or an absent capability hides the page. Otherwise the decision rests only on
     * ForsakenHelper.hasAnosmiac applied to the affliction class.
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
