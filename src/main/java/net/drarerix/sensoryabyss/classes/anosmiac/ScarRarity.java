package net.drarerix.sensoryabyss.classes.anosmiac;

import java.util.Locale;

import net.drarerix.sensoryabyss.Config;

/**
 * The rarity tier a source debuff belongs to. Rarity selects both the
 * debuff-instance caps and the base Adaptation gain from the config.
 */
public enum ScarRarity {
    COMMON, UNCOMMON, RARE;

    /** Instance cap while Unscarred. */
    public int unscarredCap() {
        Config.Common c = Config.COMMON;
        // The switch has no default, so adding a constant fails to compile until every method
        // gains a case.
        return switch (this) {
            case COMMON -> c.scarCapCommonUnscarred.get();
            case UNCOMMON -> c.scarCapUncommonUnscarred.get();
            case RARE -> c.scarCapRareUnscarred.get();
        };
    }

    /** Instance cap once Scarred. */
    public int scarredCap() {
        Config.Common c = Config.COMMON;
        return switch (this) {
            case COMMON -> c.scarCapCommonScarred.get();
            case UNCOMMON -> c.scarCapUncommonScarred.get();
            case RARE -> c.scarCapRareScarred.get();
        };
    }

    /** Base Adaptation gain for this rarity. */
    public double baseGain() {
        Config.Common c = Config.COMMON;
        return switch (this) {
            case COMMON -> c.scarGainCommon.get();
            case UNCOMMON -> c.scarGainUncommon.get();
            case RARE -> c.scarGainRare.get();
        };
    }

    /** Parse a rarity id, case-insensitive — null on null or unknown. */
    public static ScarRarity fromString(String s) {
        // Input is trimmed and lowercased with Locale.ROOT, so parsing does not depend on the
        // default locale.
        return s == null ? null : switch (s.trim().toLowerCase(java.util.Locale.ROOT)) {
            case "common" -> COMMON;
            case "uncommon" -> UNCOMMON;
            case "rare" -> RARE;
            default -> null;
        };
    }
}
