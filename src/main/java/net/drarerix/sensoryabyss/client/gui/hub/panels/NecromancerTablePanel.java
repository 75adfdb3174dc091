/*
 * Defines the CLASS-category "ritual table" hub page, shown only when the local player's
 * class-data capability reports the NECROMANCER subclass. The constructor gives StubPanel a
 * two-line epigraph and a NecromancerBuildScreen constructor reference. StubPanel calls that
 * reference on every open, so each open builds a new screen.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.gui.NecromancerBuildScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The ritual table. Visible only to players of the Necromancer subclass;
 * opens the {@link NecromancerBuildScreen}.
 */
public class NecromancerTablePanel extends StubPanel {
    
    public NecromancerTablePanel(AbyssHubScreen hub) {
        super(hub,
                "you don't eat. you feed the dead.\n"
                        + "seal a build; the vial carries the rest.",
                NecromancerBuildScreen::new);
    }

    @Override public HubCategory category() { return HubCategory.CLASS; }

    @Override public Component title() { return Component.m_237113_("ritual table"); }

    /**
     * A null player, an absent capability or a player without a subclass all give false, so the
     * page stays hidden whenever class data is missing.
     */
    @Override public boolean isVisible(LocalPlayer player) {
        if (player == null) return false;
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(data -> {
                    // hasSubclass is checked first, so getSubclass is read only when a subclass is
                    // actually set.
                    return data.hasSubclass()
                            && data.getSubclass()
                                    == IPlayerClassData.Subclass.NECROMANCER;
                })
                .orElse(false);
    }
}
