/*
 * Adds a class-category hub entry that launches SporeweaverGardenScreen through StubPanel. It is
 * gated on the player's class-data capability naming the Sporeweaver subclass.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.gui.SporeweaverGardenScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * A thin panel that launches the Sporeweaver Garden editor, visible
 * only for the Sporeweaver.
 */
public class GardenPanel extends StubPanel {
    public GardenPanel(AbyssHubScreen hub) {
        super(hub, "the ground remembers you.\nteach it what to carry.",
                SporeweaverGardenScreen::new);
    }

    @Override public HubCategory category() { return HubCategory.CLASS; }
    @Override public Component title()      { return Component.m_237113_("the garden"); }

    @Override public boolean isVisible(LocalPlayer player) {
        if (player == null) return false;
        // hasSubclass must be true before getSubclass is compared with SPOREWEAVER, and an absent
        // capability maps to false. Players without a subclass therefore never see the garden;
        // ApexBodyPanel runs the same check against CORPSE_EATER.
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(cap -> cap.hasSubclass()
                        && cap.getSubclass() == IPlayerClassData.Subclass.SPOREWEAVER)
                .orElse(false);
    }
}
