/*
 * Gives a static shortcut for frostbite damage. Each overload hands its arguments to
 * ModDamageSources.frostbite, so the key lookup and entity attribution rules live there.
 */
package net.drarerix.sensoryabyss.damage;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Frostbite Damage Source
 * Utility wrapper around ModDamageSources.frostbite()
 */
public class FrostbiteDamageSource {

    public static DamageSource create(Level level, @Nullable Entity source) {
        return ModDamageSources.frostbite(level, source);
    }

    /**
     * Gives the same result as ModDamageSources.frostbite(level): a source that carries no entity.
     */
    public static DamageSource create(Level level) {
        return ModDamageSources.frostbite(level, null);
    }

}
