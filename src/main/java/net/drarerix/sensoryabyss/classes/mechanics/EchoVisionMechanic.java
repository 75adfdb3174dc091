/*
 * Describes a passive ability that only players whose affliction class includes Blinded can use.
 * Eligibility is read from the player class-data capability. The name and description come from
 * translation keys, the ability costs nothing, and it reports itself active at all times.
 */
package net.drarerix.sensoryabyss.classes.mechanics;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ClassAbility;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * EchoVisionMechanic — Blinded universal passive, always active.
 */
public class EchoVisionMechanic implements ClassAbility {

    @Override public Component getName() {
        return Component.m_237115_("ability.sensoryabyss.echo_vision");
    }

    @Override public Component getDescription() {
        return Component.m_237115_("ability.sensoryabyss.echo_vision.description");
    }

    @Override public int getCooldown()      { return 0; }
    @Override public float getManaCost()    { return 0f; }
    @Override public boolean isToggle()     { return true; }

    @Override
    public boolean canUse(Player player) {
        // A player without the capability attached falls through to orElse(false), so that player
        // can never use it.
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(cap ->
                ForsakenHelper.hasBlinded(cap.getAfflictionClass())
        ).orElse(false);
    }

    @Override public void use(Player player) {}
    @Override public boolean isActive(Player player) { return true; }
    @Override public void tick(Player player) {}
}
