package net.drarerix.sensoryabyss.classes;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Class progression scaling: maps each affliction's lifetime stats to a progression tier (0-5)
 * and uses that tier to trim ult cooldowns.
 *
 * ULT COOLDOWN REDUCTION:
 *   T0=0s  T1=10s  T2=20s  T3=35s  T4=50s  T5=60s
 */
public final class ProgressionScaling {

    private ProgressionScaling() {}

    // ─── Ult-item cooldown reduction per tier (in seconds) ─────────────────────

    /** Seconds trimmed from every relevant ability cooldown at each tier. */
    public static final int[] ULT_TRIM_SECONDS_BY_TIER = {0, 10, 20, 35, 50, 60};

    /**
     * Get cooldown trim in TICKS for the player's current class tier.
     */
    public static int getUltCdTrimTicks(Player player, IPlayerClassData data) {
        int tier = getProgressionTier(player, data);
        // The clamp keeps the index inside the six-entry table even for an out-of-range tier;
        // seconds times 20 gives ticks (tier 3 gives 35 * 20 = 700 ticks).
        return ULT_TRIM_SECONDS_BY_TIER[Math.max(0, Math.min(5, tier))] * 20;
    }

    /**
     * Reduces a base cooldown by the player's current tier trim, with a floor of 20 ticks (1s).
     */
    public static int trimUltCd(int baseCdTicks, Player player, IPlayerClassData data) {
        int trim = getUltCdTrimTicks(player, data);
        // The floor stops short cooldowns from reaching zero or going negative. For example, a
        // 600-tick base at tier 4 (1000-tick trim) becomes 20.
        return Math.max(20, baseCdTicks - trim);
    }

    // ─── Progression tier calculation (0-5) ─────────────────────────────────────

    /**
     * Gets the class-specific progression tier (0-5) based on the player's lifetime stats.
     */
    public static int getProgressionTier(Player player, IPlayerClassData data) {
        // A player with no data or no class gets tier 0, so no trim is applied.
        if (data == null || data.getAfflictionClass() == null) return 0;
        Level level = player.m_9236_();
        return switch (data.getAfflictionClass()) {
            case THE_BLINDED   -> blindedTier(data);
            case THE_DEAFENED  -> deafenedTier(data, level);
            case THE_UNFED     -> unfedTier(data, level);
            case THE_NUMB      -> numbTier(data, level);
            case THE_ANOSMIAC  -> anosmiacTier(data, level);
            // Classes without their own rule here, such as THE_SHATTERED, get tier 0 and no trim.
            default            -> 0;
        };
    }

    /** Blinded: light and dark upgrades combined. */
    private static int blindedTier(IPlayerClassData data) {
        // 25 upgrades give 25 / 10 = tier 2; any total from 50 up gives tier 5.
        int total = data.getLightUpgradeCount() + data.getDarkUpgradeCount();
        // 10 upgrades per tier
        return Math.min(5, total / 10);
    }

    /** Deafened: total absorption tier (uses DeafenedClass tier). */
    private static int deafenedTier(IPlayerClassData data, Level level) {
        return new DeafenedClass().getTotalAbsorptionTier(data, level);
    }

    /** Unfed: essence consumption thresholds [100, 250, 500, 800, 1200, 1800]. */
    private static int unfedTier(IPlayerClassData data, Level level) {
        int essences = data.getEssencesConsumed();
        // This scans from the highest threshold down, so the first match is the highest one
        // reached. Thresholds are difficulty-scaled for this level. With six thresholds, i + 1
        // reaches 6, so the min caps both top thresholds at tier 5.
        for (int i = UnfedClass.THRESHOLDS.length - 1; i >= 0; i--) {
            int scaled = DifficultyScaling.scaleClassThreshold(level, UnfedClass.THRESHOLDS[i]);
            if (essences >= scaled) return Math.min(5, i + 1);
        }
        return 0;
    }

    /** Numb: total materials absorbed via touch. */
    private static int numbTier(IPlayerClassData data, Level level) {
        int absorbed = data.getTotalMaterialsAbsorbed();
        for (int i = NumbClass.TIER_THRESHOLDS.length - 1; i >= 0; i--) {
            int scaled = DifficultyScaling.scaleClassThreshold(level, NumbClass.TIER_THRESHOLDS[i]);
            if (absorbed >= scaled) return Math.min(5, i + 1);
        }
        return 0;
    }

    /** Anosmiac: total debuff instances. */
    private static int anosmiacTier(IPlayerClassData data, Level level) {
        int total = data.getTotalDebuffInstances();
        for (int i = AnosmiacClass.THRESHOLDS.length - 1; i >= 0; i--) {
            int scaled = DifficultyScaling.scaleClassThreshold(level, AnosmiacClass.THRESHOLDS[i]);
            if (total >= scaled) return Math.min(5, i + 1);
        }
        return 0;
    }
}
