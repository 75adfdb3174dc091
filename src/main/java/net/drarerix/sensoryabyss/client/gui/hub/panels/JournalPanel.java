/*
 * Lists the abyss journal under the hub's lore category, handing StubPanel its two-line
 * description and the AbyssJournalScreen constructor to launch.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.client.gui.AbyssJournalScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * A thin panel that launches the existing abyss journal.
 */
public class JournalPanel extends StubPanel {
    public JournalPanel(AbyssHubScreen hub) {
        super(hub, "the pages someone before you filled in.\nmaterials, beasts, rituals, scraps.",
                AbyssJournalScreen::new);
    }

    @Override public HubCategory category() { return HubCategory.LORE; }
    @Override public Component title()      { return Component.m_237113_("journal"); }
    /**
     * Shown to every non-null player with no class or capability gate, unlike the codex panels in
     * the same category.
     */
    @Override public boolean isVisible(LocalPlayer player) { return player != null; }
}
