/*
 * Gives a static shortcut for poison gas damage. Both overloads forward to
 * ModDamageSources.poisonGas, which resolves the key in the level's damage type registry.
 */
package net.drarerix.sensoryabyss.damage;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Poison Gas Damage Source
 * Utility wrapper around ModDamageSources.poisonGas()
 */
public class PoisonGasDamageSource {

    public static DamageSource create(Level level, @Nullable Entity source) {
        return ModDamageSources.poisonGas(level, source);
    }

    /**
     * Matches ModDamageSources.poisonGas(level): passing null yields an unattributed source.
     */
    public static DamageSource create(Level level) {
        return ModDamageSources.poisonGas(level, null);
    }

}
