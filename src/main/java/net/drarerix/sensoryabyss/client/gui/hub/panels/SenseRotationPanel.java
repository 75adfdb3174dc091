/*
 * Defines the CHARACTER-category "sense rotation" page. Its visibility comes from a client-side
 * shattered flag, not from player class data. StubPanel renders the epigraph and, on open, calls a
 * supplier that builds a ShatteredRotationScreen bound to the owning hub.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.ShatteredRotationScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Sense Rotation Interface (Shattered World mechanic).
 *
 * <p>Visible whenever the client cache reports Shattered World as active.
 * Opens a {@link ShatteredRotationScreen}.</p>
 */
public class SenseRotationPanel extends StubPanel {
    
    /**
     * Here the supplier is a lambda capturing hub rather than a constructor reference, because
     * ShatteredRotationScreen takes the hub as an argument. It still runs on every open.
     */
    public SenseRotationPanel(AbyssHubScreen hub) {
        super(hub, "five senses, one wheel.\norder them. silence the ones you won't hear.",
                () -> new ShatteredRotationScreen(hub));
    }
    
    @Override public HubCategory category() { return HubCategory.CHARACTER; }
    @Override public Component title() { return Component.m_237113_("sense rotation"); }
    
    @Override public boolean isVisible(LocalPlayer player) {
        // ClientCache.isShattered is read on every call, so the page follows that flag without
        // needing the player's capability.
        return player != null && ClientCache.isShattered();
    }
}
