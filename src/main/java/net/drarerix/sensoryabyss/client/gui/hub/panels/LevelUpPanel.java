package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.LevelUpScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Opens the level-up screen for the next pending level. Hidden entirely
 * when nothing is queued.
 */
public class LevelUpPanel extends StubPanel {

    public LevelUpPanel(AbyssHubScreen hub) {
        super(hub, "what the abyss is offering you this time.\nthere is always a price.",
                () -> {
                    // The queue is read at click time, so the screen opens for whatever is next at
                    // that moment. If the queue emptied since the panel was drawn, nothing opens.
                    ClientCache.PendingLevelUp next = ClientCache.pendingLevelUp();
                    if (next != null) {
                        LevelUpScreen.open(
                                next.guiType(), next.level());
                    }
                    // The launcher always returns null; opening goes through LevelUpScreen.open.
                    return null;
                });
    }

    @Override public HubCategory category() { return HubCategory.CHARACTER; }
    @Override public Component title()      { return Component.m_237113_("level up"); }

    @Override public boolean isVisible(LocalPlayer player) {
        // Hidden whenever pendingCount is zero, matching badge() returning null then.
        return player != null && ClientCache.pendingCount() > 0;
    }

    // Small numeric badge so the player can see how many pending level-ups
    // are queued at a glance, without opening the panel.
    @Override public String badge() {
        int n = ClientCache.pendingCount();
        // With 3 queued the badge reads "3".
        return n > 0 ? Integer.toString(n) : null;
    }
}
