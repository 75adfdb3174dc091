/*
 * Adds a class-category hub entry that opens ApexBodyScreen through the StubPanel launcher. The
 * entry is offered only when the player's class-data capability reports the Corpse-Eater subclass.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.gui.ApexBodyScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * A thin panel that launches the existing Apex Body screen. Visible
 * only for the Corpse-Eater subclass.
 */
public class ApexBodyPanel extends StubPanel {
    public ApexBodyPanel(AbyssHubScreen hub) {
        super(hub, "what you have grown, and what you wear tonight.\nthe standby arsenal is the fantasy.",
                ApexBodyScreen::new);
    }

    @Override public HubCategory category() { return HubCategory.CLASS; }
    @Override public Component title()      { return Component.m_237113_("apex body"); }

    @Override public boolean isVisible(LocalPlayer player) {
        if (player == null) return false;
        // hasSubclass is tested before getSubclass is compared. A player without the class-data
        // capability falls through to orElse(false), so the entry stays hidden and nothing is
        // thrown.
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(cap -> cap.hasSubclass()
                        && cap.getSubclass() == IPlayerClassData.Subclass.CORPSE_EATER)
                .orElse(false);
    }
}
