/*
 * Adds a lore-category hub entry that launches MaterialCodexScreen via StubPanel. It is visible
 * only when ForsakenHelper.hasNumb accepts the player's affliction class.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.client.gui.MaterialCodexScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * A thin panel that launches the existing material codex.
 */
public class MaterialCodexPanel extends StubPanel {
    public MaterialCodexPanel(AbyssHubScreen hub) {
        super(hub, "every skin you took from a stone.\nwhat they each wore out into you.",
                MaterialCodexScreen::new);
    }

    @Override public HubCategory category() { return HubCategory.LORE; }
    @Override public Component title()      { return Component.m_237113_("material codex"); }

    // Visible only to the Numb.
    @Override public boolean isVisible(LocalPlayer player) {
        if (player == null) return false;
        // The affliction class comes from the class-data capability. If that capability is absent,
        // the Optional is empty and orElse(false) hides the entry; a null player is rejected
        // before the lookup.
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(cap -> ForsakenHelper.hasNumb(cap.getAfflictionClass()))
                .orElse(false);
    }
}
