package net.drarerix.sensoryabyss.classes;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;

/**
 * Checks whether a class applies to a player. Returns {@code true} for the
 * matching single-class player AND for a {@link
 * net.drarerix.sensoryabyss.capability.player.IPlayerClassData.AfflictionClass#THE_SHATTERED THE_SHATTERED}
 * player — The Shattered counts as every single class except NONE.
 *
 * <p>Call one of the typed convenience helpers where possible; call
 * {@link #isOrIncludes} directly only when the target class is dynamic.
 */
@SuppressWarnings("null")
public final class ForsakenHelper {

    private ForsakenHelper() {}

    /** True iff {@code playerClass} is {@code target}, or
     *  {@code playerClass} is {@code IPlayerClassData.AfflictionClass.THE_SHATTERED}
     *  and {@code target} is not NONE. */
    public static boolean isOrIncludes(
            net.drarerix.sensoryabyss.capability.player.IPlayerClassData.AfflictionClass playerClass,
            net.drarerix.sensoryabyss.capability.player.IPlayerClassData.AfflictionClass target) {
        // Checked first, so any class matches itself, including NONE with NONE and THE_SHATTERED
        // with THE_SHATTERED.
        if (playerClass == target) return true;
        // THE_SHATTERED never matches NONE, so it does not count as having no class.
        if (playerClass == IPlayerClassData.AfflictionClass.THE_SHATTERED
                && target != IPlayerClassData.AfflictionClass.NONE) {
            return true;
        }
        return false;
    }

    /** True iff the player has chosen The Shattered. */
    public static boolean isShattered(IPlayerClassData.AfflictionClass playerClass) {
        // A null playerClass returns false.
        return playerClass == IPlayerClassData.AfflictionClass.THE_SHATTERED;
    }

    public static boolean isShattered(IPlayerClassData data) {
        // A null data object returns false instead of throwing.
        return data != null
                && data.getAfflictionClass()
                        == IPlayerClassData.AfflictionClass.THE_SHATTERED;
    }

    /**
     * These helpers all delegate to isOrIncludes, so each one is also true for THE_SHATTERED.
     */
    public static boolean hasBlinded(
            net.drarerix.sensoryabyss.capability.player.IPlayerClassData.AfflictionClass cls) {
        return isOrIncludes(cls, IPlayerClassData.AfflictionClass.THE_BLINDED);
    }

    public static boolean hasDeafened(
            net.drarerix.sensoryabyss.capability.player.IPlayerClassData.AfflictionClass cls) {
        return isOrIncludes(cls, IPlayerClassData.AfflictionClass.THE_DEAFENED);
    }

    public static boolean hasNumb(
            net.drarerix.sensoryabyss.capability.player.IPlayerClassData.AfflictionClass cls) {
        return isOrIncludes(cls, IPlayerClassData.AfflictionClass.THE_NUMB);
    }

    public static boolean hasAnosmiac(
            net.drarerix.sensoryabyss.capability.player.IPlayerClassData.AfflictionClass cls) {
        return isOrIncludes(cls, IPlayerClassData.AfflictionClass.THE_ANOSMIAC);
    }

    public static boolean hasUnfed(
            net.drarerix.sensoryabyss.capability.player.IPlayerClassData.AfflictionClass cls) {
        return isOrIncludes(cls, IPlayerClassData.AfflictionClass.THE_UNFED);
    }
}
