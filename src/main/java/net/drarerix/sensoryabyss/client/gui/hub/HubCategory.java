/*
 * Groups hub panels into categories, each with a display name and an accent colour that the hub
 * uses to tint tiles and the frame. Every category is available except CLASS, which needs the
 * class capability to report hasClass, and a null player makes none available.
 */
package net.drarerix.sensoryabyss.client.gui.hub;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.client.player.LocalPlayer;

public enum HubCategory {
    CHARACTER("Body",       0xFFA82820),
    CLASS ("Affliction",0xFF7A3868),
    LORE     ("Memory",     0xFF584060),
    PETS     ("Beasts",     0xFF4E5A40),
    PARTY    ("Kindred",    0xFF8E1C14);

    private final String displayName;
    private final int accentColor;

    HubCategory(String displayName, int accentColor) {
        this.displayName = displayName;
        this.accentColor = accentColor;
    }

    public String displayName() { return displayName; }
    public int accentColor() { return accentColor; }

    public boolean isAvailable(LocalPlayer player) {
        if (player == null) return false;
        return switch (this) {
            case CHARACTER, LORE, PETS, PARTY -> true;
            // An absent capability counts as unavailable.
            case CLASS -> player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                    .map(IPlayerClassData::hasClass)
                    .orElse(false);
        };
    }
}
