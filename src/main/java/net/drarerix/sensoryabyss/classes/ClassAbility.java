package net.drarerix.sensoryabyss.classes;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Interface for defining class-specific abilities.
 */
public interface ClassAbility {
    /** Display name of the ability. */
    Component getName();

    /** Short description of what the ability does. */
    Component getDescription();

    /** Cooldown in ticks (20 ticks = 1 second). */
    int getCooldown();

    /** Mana cost to cast. */
    float getManaCost();

    /** Whether the ability can be cast right now. */
    boolean canUse(Player player);

    /** Execute the ability. */
    void use(Player player);

    /** Tick the ability. Does nothing by default. */
    default void tick(Player player) {}

    /** Whether this ability is a toggle. */
    default boolean isToggle() { return false; }

    /** Whether this ability is currently active (for toggle abilities). */
    default boolean isActive(Player player) { return false; }
}
