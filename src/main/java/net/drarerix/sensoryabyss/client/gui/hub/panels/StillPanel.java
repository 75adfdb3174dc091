/*
 * Defines the CLASS-category "the still" page, shown only when the class-data capability reports
 * the MIASMA_WALKER subclass. StubPanel renders the epigraph and builds a new FieldStillScreen
 * from the constructor reference on every open.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.gui.FieldStillScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The Miasma Walker's still. Visible only to players of the Miasma Walker
 * subclass; opens the existing {@link FieldStillScreen}.
 */
public class StillPanel extends StubPanel {
    
    public StillPanel(AbyssHubScreen hub) {
        super(hub, "what hurt you once\n"
                        + "will work for you now.",
                FieldStillScreen::new);
    }
    
    @Override public HubCategory category() { return HubCategory.CLASS; }
    @Override public Component title() { return Component.m_237113_("the still"); }
    
    /**
     * A null player, an absent capability or no subclass all give false, so the page never shows
     * without class data.
     */
    @Override public boolean isVisible(LocalPlayer player) {
        if (player == null) return false;
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(data -> {
                    // hasSubclass guards the comparison, so getSubclass is consulted only when a
                    // subclass is set.
                    return data.hasSubclass()
                            && data.getSubclass()
                                    == IPlayerClassData.Subclass.MIASMA_WALKER;
                })
                .orElse(false);
    }
}
