/*
 * Gives a static shortcut for sonic damage. Both overloads forward to ModDamageSources.sonic,
 * which does the registry lookup and chooses the constructor.
 */
package net.drarerix.sensoryabyss.damage;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Sonic Damage Source
 * Utility wrapper around ModDamageSources.sonic()
 */
public class SonicDamageSource {

    public static DamageSource create(Level level, @Nullable Entity source) {
        return ModDamageSources.sonic(level, source);
    }

    /**
     * Calls the two-argument sonic with null, the same path sonic(level) takes, giving a source
     * without an entity.
     */
    public static DamageSource create(Level level) {
        return ModDamageSources.sonic(level, null);
    }

}
