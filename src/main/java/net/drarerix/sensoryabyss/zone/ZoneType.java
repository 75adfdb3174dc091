/*
 * Fixed set of distortion zone kinds, each carrying a persistent id, a display name, a colour
 * value and a chat formatting. Zones write the id to saved data and match against it when loading.
 * The other fields and the two switch-based methods build the chat text for the zone's name and
 * for its entry and exit messages.
 */
package net.drarerix.sensoryabyss.zone;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public enum ZoneType {
    DEAD_SOUND("dead_sound", "Dead Sound Zone", 0x888888, ChatFormatting.GRAY),
    ROT_BLOOM("rot_bloom", "Rot Bloom Field", 0x44AA44, ChatFormatting.GREEN),
    GRAVITY_FAULT("gravity_fault", "Gravity Fault", 0x8844CC, ChatFormatting.LIGHT_PURPLE),
    CRIMSON_FEEDING("crimson_feeding", "Crimson Feeding Ground", 0xCC4444, ChatFormatting.RED),
    DISTORTION_VEIL("distortion_veil", "Distortion Veil", 0x4488CC, ChatFormatting.BLUE);

    /**
     * Saved zones find their type by comparing this string, so renaming it makes older saved zones
     * of this kind load as null.
     */
    private final String id;
    private final String displayName;
    private final int color;
    private final ChatFormatting formatting;

    ZoneType(String id, String displayName, int color, ChatFormatting formatting) {
        this.id = id;
        this.displayName = displayName;
        this.color = color;
        this.formatting = formatting;
    }

    // Getters
    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getColor() {
        return color;
    }

    public ChatFormatting getFormatting() {
        return formatting;
    }

    // Get formatted display name for chat messages
    public Component getFormattedName() {
        // The entry and exit messages hard-code the same colours as each type's formatting, so
        // changing a formatting here means updating them too.
        return Component.m_237113_(displayName).m_130940_(formatting);
    }

    // Get enter message
    public Component getEntryMessage(ZoneTier tier) {
        // A switch expression over an enum must cover every constant, so a new type without a case
        // here and in getExitMessage fails to compile.
        return switch (this) {
            case DEAD_SOUND -> Component.m_237113_("The world falls silent...").m_130940_(ChatFormatting.GRAY);
            case ROT_BLOOM -> Component.m_237113_("The air reeks of decay...").m_130940_(ChatFormatting.GREEN);
            case GRAVITY_FAULT -> Component.m_237113_("Gravity feels... wrong.").m_130940_(ChatFormatting.LIGHT_PURPLE);
            case CRIMSON_FEEDING -> Component.m_237113_("Bloodlust fills the air...").m_130940_(ChatFormatting.RED);
            case DISTORTION_VEIL -> Component.m_237113_("Reality fractures...").m_130940_(ChatFormatting.BLUE);
        };
    }

    // Get exit message
    public Component getExitMessage() {
        return switch (this) {
            case DEAD_SOUND -> Component.m_237113_("Sound returns.").m_130940_(ChatFormatting.GRAY);
            case ROT_BLOOM -> Component.m_237113_("The stench fades.").m_130940_(ChatFormatting.GREEN);
            case GRAVITY_FAULT -> Component.m_237113_("Balance returns.").m_130940_(ChatFormatting.LIGHT_PURPLE);
            case CRIMSON_FEEDING -> Component.m_237113_("The hunger fades.").m_130940_(ChatFormatting.RED);
            case DISTORTION_VEIL -> Component.m_237113_("Perception stabilizes.").m_130940_(ChatFormatting.BLUE);
        };
    }
}
