package net.drarerix.sensoryabyss.classes.numb;

import net.drarerix.sensoryabyss.classes.NumbClass;
import net.drarerix.sensoryabyss.difficulty.DifficultyCategory;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.minecraft.world.level.Level;

/**
 * Authoritative progression constants for the Numb class.
 *
 * <p>All thresholds are expressed in wear-ticks. The level-aware overloads scale them
 * through {@link DifficultyScaling} under {@link DifficultyCategory#CLASS_PROGRESSION}.
 */
public final class NumbProgression {

    private NumbProgression() {}

    // ── Time-base reference ──────────────────────────────────────────────────
    /** Game ticks per second (vanilla Minecraft 20 TPS). */
    public static final long TICKS_PER_SECOND = 20;
    /**
     * Equals 20 × 3600 = 72000, the same as hoursToTicks(1.0); the trailing × 60 / 60 cancels out.
     */
    public static final long TICKS_PER_HOUR   = TICKS_PER_SECOND * 60L * 60L * 60L / 60L;  // = 72000

    // Conversion helpers between real time and ticks
    public static long hoursToTicks(double hours) {
        // The product is a double, so Math.round returns a long. For example, 12.5 hours gives
        // 900000 ticks.
        return Math.round(hours * TICKS_PER_SECOND * 60L * 60L);
    }
    public static double ticksToHours(long ticks) {
        // Floating-point division keeps fractions, so 36000 ticks gives 0.5 hours.
        return ticks / (TICKS_PER_SECOND * 60.0 * 60.0);
    }
    public static long minutesToTicks(double minutes) {
        // For example, 8 minutes gives 9600 ticks, the value of COOLDOWN_BASE_TICKS.
        return Math.round(minutes * TICKS_PER_SECOND * 60L);
    }

    // ── Total-wear-tick unlock thresholds per tier ───────────────────────────
    // Monotonically increasing.

    public static final long T1_UNLOCK_TICKS = hoursToTicks(5.0);
    /**
     * These must stay ascending, because unlockedTier tests them from highest to lowest and
     * returns the first match.
     */
    public static final long T2_UNLOCK_TICKS = hoursToTicks(12.5);
    public static final long T3_UNLOCK_TICKS = hoursToTicks(25.0);
    public static final long T4_UNLOCK_TICKS = hoursToTicks(50.0);
    public static final long T5_UNLOCK_TICKS = hoursToTicks(100.0);
    /** Full drain — total wear-tick ceiling for class absorption. */
    public static final long FULL_ABSORPTION_TICKS = hoursToTicks(125.0);

    // ── Per-tier mastery floors (wear-ticks of that material alone) ──────────
    public static final long T0_MASTERY_TICKS =  hoursToTicks( 1.25);
    public static final long T1_MASTERY_TICKS =  hoursToTicks( 2.5);
    public static final long T2_MASTERY_TICKS =  hoursToTicks( 6.25);
    public static final long T3_MASTERY_TICKS =  hoursToTicks(12.5);
    public static final long T4_MASTERY_TICKS =  hoursToTicks(25.0);
    public static final long T5_MASTERY_TICKS =  hoursToTicks(37.5);

    /** Returns the mastery threshold in wear-ticks for the given tier. */
    public static long masteryTicksFor(int tier) {
        return switch (tier) {
            case 0 -> T0_MASTERY_TICKS;
            case 1 -> T1_MASTERY_TICKS;
            case 2 -> T2_MASTERY_TICKS;
            case 3 -> T3_MASTERY_TICKS;
            case 4 -> T4_MASTERY_TICKS;
            case 5 -> T5_MASTERY_TICKS;
            // Negative and above-5 tiers fall back to the tier-1 floor of 180000 ticks, not to the
            // nearest tier.
            default -> T1_MASTERY_TICKS;
        };
    }

    /** Difficulty-scaled per-tier mastery threshold. */
    public static long masteryTicksFor(int tier, Level level) {
        return DifficultyScaling.scaleThreshold(level, DifficultyCategory.CLASS_PROGRESSION, masteryTicksFor(tier));
    }

    /**
     * Unscaled check. The level-aware overload applies difficulty scaling.
     */
    public static boolean isMasteredAt(long materialWearTicks, int tier) {
        return materialWearTicks >= masteryTicksFor(tier);
    }

    /** Difficulty-scaled mastery check. */
    public static boolean isMasteredAt(long materialWearTicks, int tier, Level level) {
        return materialWearTicks >= masteryTicksFor(tier, level);
    }

    // ── Tier unlocks based on total wear-ticks ───────────────────────────────

    /**
     * Returns the unlocked tier (0-5) for a given total wear-tick count.
     */
    public static int unlockedTier(long totalWearTicks) {
        // The first match wins. A zero or negative total reaches the final return and gives tier
        // 0.
        if (totalWearTicks >= T5_UNLOCK_TICKS) return 5;
        if (totalWearTicks >= T4_UNLOCK_TICKS) return 4;
        if (totalWearTicks >= T3_UNLOCK_TICKS) return 3;
        if (totalWearTicks >= T2_UNLOCK_TICKS) return 2;
        if (totalWearTicks >= T1_UNLOCK_TICKS) return 1;
        return 0;
    }

    /** Difficulty-scaled unlocked-tier check. */
    public static int unlockedTier(long totalWearTicks, Level level) {
        // Iterate from highest to lowest with scaled thresholds
        if (totalWearTicks >= DifficultyScaling.scaleThreshold(level, DifficultyCategory.CLASS_PROGRESSION, T5_UNLOCK_TICKS)) return 5;
        // Each threshold is scaled separately. The top-down order gives the right tier only while
        // the scaled values keep the same ascending order.
        if (totalWearTicks >= DifficultyScaling.scaleThreshold(level, DifficultyCategory.CLASS_PROGRESSION, T4_UNLOCK_TICKS)) return 4;
        if (totalWearTicks >= DifficultyScaling.scaleThreshold(level, DifficultyCategory.CLASS_PROGRESSION, T3_UNLOCK_TICKS)) return 3;
        if (totalWearTicks >= DifficultyScaling.scaleThreshold(level, DifficultyCategory.CLASS_PROGRESSION, T2_UNLOCK_TICKS)) return 2;
        if (totalWearTicks >= DifficultyScaling.scaleThreshold(level, DifficultyCategory.CLASS_PROGRESSION, T1_UNLOCK_TICKS)) return 1;
        return 0;
    }

    /** Returns the next unlock tier's absolute threshold, or FULL_ABSORPTION_TICKS from T5 on. */
    public static long ticksToNextTier(int currentTier) {
        // Returns an absolute total, not the remaining distance, so callers subtract their own
        // total. Tier 5, negative and out-of-range tiers all get FULL_ABSORPTION_TICKS.
        return switch (currentTier) {
            case 0 -> T1_UNLOCK_TICKS;
            case 1 -> T2_UNLOCK_TICKS;
            case 2 -> T3_UNLOCK_TICKS;
            case 3 -> T4_UNLOCK_TICKS;
            case 4 -> T5_UNLOCK_TICKS;
            default -> FULL_ABSORPTION_TICKS;
        };
    }

    /** Difficulty-scaled next-tier threshold. */
    public static long ticksToNextTier(int currentTier, Level level) {
        return DifficultyScaling.scaleThreshold(level, DifficultyCategory.CLASS_PROGRESSION, ticksToNextTier(currentTier));
    }

    /** Difficulty-scaled full absorption threshold. */
    public static long fullAbsorptionTicks(Level level) {
        return DifficultyScaling.scaleThreshold(level, DifficultyCategory.CLASS_PROGRESSION, FULL_ABSORPTION_TICKS);
    }

    // ── Cooldown curve ───────────────────────────────────────────────────────

    /** Cooldown with no wear-ticks accumulated. */
    public static final int COOLDOWN_BASE_TICKS = 20 * 60 * 8;   // 8 minutes
    /** Cooldown once full absorption is reached. */
    public static final int COOLDOWN_MIN_TICKS  = 0;

    /**
     * Linearly interpolates the cooldown between BASE and MIN based on total wear-ticks
     * spent on class-active material, clamped (0…{@link #FULL_ABSORPTION_TICKS}).
     *
     * <p>A player with no wear-ticks pays the full cooldown.
     * A player at or above {@link #FULL_ABSORPTION_TICKS} (125 hours of wear) pays
     * the floor.
     */
    public static int recoveryCooldownTicks(long totalWearTicks) {
        if (totalWearTicks <= 0) return COOLDOWN_BASE_TICKS;
        if (totalWearTicks >= FULL_ABSORPTION_TICKS) return COOLDOWN_MIN_TICKS;
        // Worked example: 4500000 of 9000000 ticks gives t = 0.5, so the cooldown is 4800 ticks (4
        // minutes).
        double t = (double) totalWearTicks / (double) FULL_ABSORPTION_TICKS;
        double remaining = COOLDOWN_BASE_TICKS * (1.0 - t);
        int v = (int) Math.round(remaining);
        // Keeps the rounded value inside MIN…BASE.
        return Math.max(COOLDOWN_MIN_TICKS, Math.min(COOLDOWN_BASE_TICKS, v));
    }

    /** Difficulty-scaled cooldown interpolation. */
    public static int recoveryCooldownTicks(long totalWearTicks, Level level) {
        // Only the cap is difficulty-scaled. The base cooldown stays at 9600 ticks.
        long cap = fullAbsorptionTicks(level);
        if (totalWearTicks <= 0) return COOLDOWN_BASE_TICKS;
        // This check runs before the division, so a scaled cap of zero or less returns MIN instead
        // of dividing by it.
        if (totalWearTicks >= cap) return COOLDOWN_MIN_TICKS;
        double t = (double) totalWearTicks / (double) cap;
        double remaining = COOLDOWN_BASE_TICKS * (1.0 - t);
        int v = (int) Math.round(remaining);
        return Math.max(COOLDOWN_MIN_TICKS, Math.min(COOLDOWN_BASE_TICKS, v));
    }

    // ── Material HP ──────────────────────────────────────────────────────────
    // Indexed by material tier; out-of-range tiers clamp to the nearest entry.

    private static final float[] HP_BY_TIER = {
        /* 0 */  25f,
        /* 1 */  40f,
        /* 2 */  120f,
        /* 3 */  300f,
        /* 4 */  700f,
        /* 5 */  1500f
    };

    public static float maxMaterialHp(int tier) {
        // Clamps negative tiers to 25 and tiers above 5 to 1500.
        if (tier < 0) return HP_BY_TIER[0];
        if (tier >= HP_BY_TIER.length) return HP_BY_TIER[HP_BY_TIER.length - 1];
        return HP_BY_TIER[tier];
    }

    public static float maxMaterialHp(String blockId) {
        // Whatever tier this returns, the int overload clamps it to the table.
        return maxMaterialHp(NumbClass.getMaterialTier(blockId));
    }

    public static final float MATERIAL_DAMAGE_SHARE = 0.60f;    // 60% material / 40% player split
    /**
     * Derived from the material share, so the two shares always sum to 1 (about 0.4f here, within
     * float precision).
     */
    public static final float PLAYER_DAMAGE_SHARE   = 1.0f - MATERIAL_DAMAGE_SHARE;

    // ── AFK rollback ─────────────────────────────────────────────────────────
    public static final int   AFK_THRESHOLD_TICKS = 20 * 60;   // 60 seconds
    public static final float AFK_GAIN_MULTIPLIER = 0.50f;     // AFK ticks at half-rate
}
