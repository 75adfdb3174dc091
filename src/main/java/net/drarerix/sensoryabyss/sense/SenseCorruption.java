package net.drarerix.sensoryabyss.sense;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.fuel.FuelEffectApplier;
import net.drarerix.sensoryabyss.item.consumable.EssenceStabilizerItem;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncCorruptionDataPacket;
import net.drarerix.sensoryabyss.sense.corruption.CorruptionTuning;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Entry point for adding sense corruption: applies multipliers and fuel suppression
 * before writing to {@link IPlayerCorruptionData}.
 *
 * The affliction side never applies to the sense tied to the player's class.
 */
public final class SenseCorruption {

    /** Fraction at or above which a sense (or the aggregate) counts as saturated. */
    public static final float SATURATION_THRESHOLD = 0.9f;

    /** Negative-feedback threshold (aggregate, not per-sense). */
    public static final float DECAY_FEEDBACK_THRESHOLD = 0.5f;

    /** NBT key used to stash the tick of last gain per sense (server-anchored timestamps). */
    public static final String NBT_LAST_FED_PREFIX = "CORR_LastFed_";

    private SenseCorruption() {}

    /** Apply corruption to the player. Honors all multipliers and fuel suppression. */
    public static void add(Player player, SenseType sense, float baseAmount) {
        // Gains apply only on the server. Null, zero, negative or client-side calls do nothing.
        if (player == null || sense == null) return;
        if (baseAmount <= 0f) return;
        if (!(player instanceof ServerPlayer sp)) return;

        if (EssenceStabilizerItem.isStabilized(player)) return;

        // Example: base 2 with multiplier 3 and suppression 0.25 gives 2 × 3 × 0.75 = 4.5.
        float multiplier = computeMultiplier(player, sense);
        float finalAmount = baseAmount * multiplier;

        // Fuel suppression reduces the gained amount.
        float suppress = FuelEffectApplier.viewFor(player).suppressionFor(sense);
        if (suppress > 0f) {
            // Suppression of 1 or more zeroes the gain and returns before anything is written or
            // sent.
            finalAmount *= Math.max(0f, 1f - suppress);
            if (finalAmount <= 0f) return;
        }

        final float toApply = finalAmount;
        sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(corr -> {
            corr.addCorruption(sense, toApply);
            // The timestamp and sync packet follow every gain that reaches the capability.
            sp.getPersistentData().m_128356_(NBT_LAST_FED_PREFIX + sense.name(), sp.m_9236_().m_46467_());
            ModNetworking.sendToPlayer(SyncCorruptionDataPacket.fromCap(corr), sp);
        });
    }

    /**
     * Compute the per-gain multiplier the sense system would apply on top of the base amount.
     * Returns 1 when the player is at or above the 90% saturation threshold for this sense.
     */
    public static float computeMultiplier(Player player, SenseType sense) {
        if (player == null) return 1f;

        // At saturation the sanity and NIGHTMARE multipliers are skipped entirely.
        if (senseFraction(player, sense) >= SATURATION_THRESHOLD) return 1.0f;

        float mult = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .map(s -> s.getSenseDegradationMultiplier(null))
                .orElse(1.0f);

        boolean nightmare = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(cd -> {
                    // Checks augment slots 0 to 3. Any NIGHTMARE triples the multiplier, so 1.5
                    // becomes 4.5.
                    for (int i = 0; i < 4; i++) {
                        if ("NIGHTMARE".equals(cd.getAugment(i))) return true;
                    }
                    return false;
                })
                .orElse(false);
        if (nightmare) mult *= 3.0f;

        return mult;
    }

    /**
     * How much this effect applies on a negative (affliction) basis for the given source.
     * Returns 0 for your class sense — your own sense never afflicts you, even at 100%.
     */
    public static float afflictionIntensity(Player player, SenseType sense) {
        if (player == null || sense == null) return 0f;

        // Your class's own sense is positive-only — no affliction side.
        SenseType classSense = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .resolve()
                .map(cd -> CorruptionTuning.classSense(cd.getAfflictionClass()))
                .orElse(null);
        // Without class data classSense is null, which never matches the non-null sense, so
        // affliction applies normally.
        if (sense == classSense) return 0f;

        return player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(corr -> CorruptionTuning.afflictionIntensity(corr.getCorruption(sense)))
                .orElse(0f);
    }

    /** How much the positive side applies for this sense. */
    public static float positiveIntensity(Player player, SenseType sense) {
        if (player == null || sense == null) return 0f;
        return player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(corr -> CorruptionTuning.positiveIntensity(corr.getCorruption(sense)))
                .orElse(0f);
    }

    /** Current fraction (0..1) for this sense. */
    public static float senseFraction(Player player, SenseType sense) {
        if (player == null || sense == null) return 0f;
        return player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(corr -> corr.getFraction(sense))
                .orElse(0f);
    }

    /** Aggregate fraction across the senses. */
    public static float aggregateFraction(Player player) {
        if (player == null) return 0f;
        return player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(corr -> corr.getAggregateFraction())
                .orElse(0f);
    }

    /** True when aggregate is above the 50% feedback gate. */
    public static boolean isFeedbackActive(Player player) {
        // The check is strict, so an aggregate of exactly 0.5 is inactive, while isSaturated
        // includes 0.9 itself.
        return aggregateFraction(player) > DECAY_FEEDBACK_THRESHOLD;
    }

    /** True when the aggregate fraction is at or above the 90% saturation threshold. */
    public static boolean isSaturated(Player player) {
        return aggregateFraction(player) >= SATURATION_THRESHOLD;
    }
}
