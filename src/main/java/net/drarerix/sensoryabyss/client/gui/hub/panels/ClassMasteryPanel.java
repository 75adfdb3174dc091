package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.gui.ClassMasteryScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * A thin panel that launches the existing Class Mastery screen. The
 * screen opens itself through a static {@code open()} helper, so the
 * launcher returns no screen of its own.
 */
public class ClassMasteryPanel extends StubPanel {
    public ClassMasteryPanel(AbyssHubScreen hub) {
        // ClassMasteryScreen.open() switches screens itself, so the launcher returns null rather
        // than a screen instance.
        super(hub, "what the loss has made of you so far.\nlook closely.",
                () -> { ClassMasteryScreen.open(); return null; });
    }

    @Override public HubCategory category() { return HubCategory.CLASS; }
    @Override public Component title()      { return Component.m_237113_("mastery"); }

    @Override public boolean isVisible(LocalPlayer player) {
        if (player == null) return false;
        // Visible once the player has any class at all; a player without the class-data capability
        // never sees it.
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(IPlayerClassData::hasClass).orElse(false);
    }
}
