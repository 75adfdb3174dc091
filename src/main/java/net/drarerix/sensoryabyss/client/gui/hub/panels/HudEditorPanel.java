/*
 * Exposes SensoryHudEditorScreen as a character-category hub entry. StubPanel receives the
 * description text and the constructor as launcher, and the entry is listed whenever a player
 * exists.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.client.gui.SensoryHudEditorScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * A thin panel that launches the existing sensory HUD layout editor.
 */
public class HudEditorPanel extends StubPanel {
    public HudEditorPanel(AbyssHubScreen hub) {
        super(hub, "where the world's edges sit in your sight.\nrearrange. hide. let them rot.",
                SensoryHudEditorScreen::new);
    }

    @Override public HubCategory category() { return HubCategory.CHARACTER; }
    @Override public Component title()      { return Component.m_237113_("hud layout"); }
    /**
     * There is no class or capability requirement; the only condition is a non-null local player.
     */
    @Override public boolean isVisible(LocalPlayer player) { return player != null; }
}
