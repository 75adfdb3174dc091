/*
 * Registers the spellbook as a LORE-category hub page. StubPanel renders the epigraph and calls
 * the SpellbookScreen factory to open a new screen on each open.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.client.gui.SpellbookScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The spellbook. Always visible. Opens the {@link SpellbookScreen}.
 */
public class SpellbookPanel extends StubPanel {
    
    public SpellbookPanel(AbyssHubScreen hub) {
        super(hub, "the words that still answer when called.\nuse them sparingly.", SpellbookScreen::new);
    }
    
    @Override public HubCategory category() { return HubCategory.LORE; }
    @Override public Component title() { return Component.m_237113_("spellbook"); }
    /**
     * The page is hidden only when there is no player; no class condition is checked.
     */
    @Override public boolean isVisible(LocalPlayer player) { return player != null; }
}
