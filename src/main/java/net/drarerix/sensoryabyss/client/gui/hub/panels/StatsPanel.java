/*
 * Registers the character sheet as a CHARACTER-category hub page. StubPanel draws its epigraph and
 * opens a freshly built PlayerStatScreen whenever the page is opened.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.client.gui.PlayerStatScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The character sheet. Always visible. Opens the {@link PlayerStatScreen}.
 */
public class StatsPanel extends StubPanel {
    
    public StatsPanel(AbyssHubScreen hub) {
        super(hub, "the ledger of what this body still does.\nstats, choices, what came of them.", PlayerStatScreen::new);
    }
    
    @Override public HubCategory category() { return HubCategory.CHARACTER; }
    @Override public Component title() { return Component.m_237113_("character sheet"); }
    /**
     * Visibility depends only on a non-null player, with no class or world check.
     */
    @Override public boolean isVisible(LocalPlayer player) { return player != null; }
}
