/*
 * Describes an Unfed-only ability whose name and description come from translation keys. It
 * reports a 100 cooldown and a 10 mana cost. Eligibility is read from the affliction class stored
 * in the player class-data capability.
 */
package net.drarerix.sensoryabyss.classes.mechanics;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ClassAbility;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * EssenceAbsorptionMechanic — Unfed universal ability.
 */
public class EssenceAbsorptionMechanic implements ClassAbility {

    @Override public Component getName() {
        return Component.m_237115_("ability.sensoryabyss.universal_essence");
    }

    @Override public Component getDescription() {
        return Component.m_237115_("ability.sensoryabyss.universal_essence.description");
    }

    /**
     * It is a one-shot ability, since isToggle is false; the cooldown and mana cost are values
     * reported to whatever triggers it.
     */
    @Override public int getCooldown()      { return 100; }
    @Override public float getManaCost()    { return 10f; }
    @Override public boolean isToggle()     { return false; }

    @Override
    public boolean canUse(Player player) {
        // A player without the capability yields an empty optional and is refused.
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(cap ->
                ForsakenHelper.hasUnfed(cap.getAfflictionClass())
        ).orElse(false);
    }

    @Override public void use(Player player) {}
    @Override public void tick(Player player) {}
}
