/*
 * Returns the configured gain multipliers for class health, speed, armor and damage, reading the
 * common config on every call, so nothing is cached here.
 */
package net.drarerix.sensoryabyss.classes;

import net.drarerix.sensoryabyss.Config;

/**
 * Config-driven gain multipliers for class attributes.
 */
public final class ClassStatScaling {

    /**
     * Static-only holder that is never instantiated.
     */
    private ClassStatScaling() {}

    public static double health() {
        return Config.COMMON.classHealthGainMultiplier.get();
    }

    public static double speed() {
        return Config.COMMON.classSpeedGainMultiplier.get();
    }

    public static double armor() {
        return Config.COMMON.classArmorGainMultiplier.get();
    }

    public static double damage() {
        return Config.COMMON.classDamageGainMultiplier.get();
    }
}
