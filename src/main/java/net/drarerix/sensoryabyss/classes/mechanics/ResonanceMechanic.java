/*
 * Describes the Deafened-only Sound Drain toggle, using literal text and no cost or cooldown.
 * canUse checks the affliction class in the player class-data capability. isActive reflects the
 * DeafenedDraining flag in persistent data rather than any field here, so the toggled state lives
 * on the player between calls.
 */
package net.drarerix.sensoryabyss.classes.mechanics;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ClassAbility;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ResonanceMechanic implements ClassAbility {
    @Override
    public Component getName() {
        return Component.m_237113_("Sound Drain");
    }

    @Override
    public Component getDescription() {
        return Component.m_237113_("Press V to toggle: Drain sounds from nearby mobs. Fills Resonance and advances ability evolution.");
    }

    @Override
    public int getCooldown() {
        return 0;
    }

    @Override
    public float getManaCost() {
        return 0;
    }

    @Override
    public boolean canUse(Player player) {
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(data ->
            ForsakenHelper.hasDeafened(data.getAfflictionClass())
        ).orElse(false);
    }

    @Override
    public void use(Player player) {
        
    }

    @Override
    public boolean isToggle() {
        return true;
    }

    @Override
    public boolean isActive(Player player) {
        // An absent DeafenedDraining key reads as false, so draining counts as off until something
        // writes the flag.
        return player.getPersistentData().m_128471_("DeafenedDraining");
    }

    @Override
    public void tick(Player player) {
        
    }
}
