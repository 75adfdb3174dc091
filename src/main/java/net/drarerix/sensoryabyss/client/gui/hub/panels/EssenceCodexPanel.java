/*
 * Gives the hub a lore-category entry that opens EssenceCodexScreen via StubPanel. It is shown
 * only when ForsakenHelper.hasUnfed accepts the player's affliction class.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.client.gui.EssenceCodexScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * A thin panel that launches the Essence Codex, shown for the Unfed.
 */
public class EssenceCodexPanel extends StubPanel {
    public EssenceCodexPanel(AbyssHubScreen hub) {
        super(hub, "what the dead tasted like.\nwhat they left in you afterward.",
                EssenceCodexScreen::new);
    }

    @Override public HubCategory category() { return HubCategory.LORE; }
    @Override public Component title()      { return Component.m_237113_("essence codex"); }

    @Override public boolean isVisible(LocalPlayer player) {
        if (player == null) return false;
        // The affliction class is read from the class-data capability, and the Unfed test is left
        // to ForsakenHelper. A missing capability yields false, and a null player is turned away
        // before any lookup.
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(cap -> ForsakenHelper.hasUnfed(cap.getAfflictionClass()))
                .orElse(false);
    }
}
