/*
 * Gives a static shortcut for void damage. Each overload forwards to ModDamageSources.voidDamage,
 * which resolves the key against the level's damage type registry.
 */
package net.drarerix.sensoryabyss.damage;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Void Damage Source
 * Utility wrapper around ModDamageSources.voidDamage()
 */
public class VoidDamageSource {

    public static DamageSource create(Level level, @Nullable Entity source) {
        return ModDamageSources.voidDamage(level, source);
    }

    /**
     * Passes null for the entity, so the resulting source names no attacker.
     */
    public static DamageSource create(Level level) {
        return ModDamageSources.voidDamage(level, null);
    }

}
