/*
 * Gives a static entry point for blood drain damage. Both overloads forward to
 * ModDamageSources.bloodDrain, which resolves the damage type through the level's registry.
 */
package net.drarerix.sensoryabyss.damage;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Blood Drain Damage Source
 * Utility wrapper around ModDamageSources.bloodDrain()
 */
public class BloodDrainDamageSource {

    public static DamageSource create(Level level, @Nullable Entity source) {
        return ModDamageSources.bloodDrain(level, source);
    }

    /**
     * ModDamageSources has no Level-only bloodDrain, so this overload passes null itself and the
     * source has no entity.
     */
    public static DamageSource create(Level level) {
        return ModDamageSources.bloodDrain(level, null);
    }

}
