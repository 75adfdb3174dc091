package net.drarerix.sensoryabyss.capability.player;

import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.sense.SenseType;
import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.util.INBTSerializable;

import org.jetbrains.annotations.Nullable;

/**
 * Per-player persistent state for the Sanity system.
 *
 * <p>Tracks the player's current and maximum sanity, sleep state,
 * maladies, dreams, and Shadowchild progression.
 */
public interface IPlayerSanityData extends INBTSerializable<CompoundTag> {

    // ===== Sanity Value =====

    int getSanity();
    /**
     * The tier and percent getters below are derived from this value and getMaxSanity.
     */
    void setSanity(int sanity);
    int getMaxSanity();
    void setMaxSanity(int max);
    void addSanity(int amount);
    void removeSanity(int amount);

    /** Returns the sanity level tier. */
    SanityLevel getSanityLevel();

    /** Returns the sanity as a 0-1 fraction for multipliers. */
    float getSanityPercent();

    /** Tick the passive sanity regeneration. */
    void tickRegen();

    /** Whether the player is in a "safe area". */
    boolean isInSafeArea();
    void setInSafeArea(boolean inSafeArea);

    /** Returns the hallucination intensity (0-1). */
    float getHallucinationIntensity();

    /** Returns the sense degradation multiplier for a given sense type. */
    float getSenseDegradationMultiplier(@Nullable SenseType sense);

    // ===== Sleep-Related State =====

    /** Sleep debt. */
    int getSleepDebt();
    void setSleepDebt(int debt);
    void addSleepDebt(int hours);

    /** Number of sleeps this day. */
    int getSleepsThisDay();
    void setSleepsThisDay(int count);
    void incrementSleepsThisDay();

    /** Game time when the player entered bed. */
    long getBedEnterTick();
    void setBedEnterTick(long tick);

    /** Game time when the player last woke from bed. */
    long getLastSleepFinishTick();
    void setLastSleepFinishTick(long tick);

    /** Block position of the last bed the player slept in. */
    @Nullable
    BlockPos getLastBedPos();
    void setLastBedPos(@Nullable BlockPos pos);

    /** Game time when the player last collapsed. */
    long getLastCollapseTick();
    void setLastCollapseTick(long tick);

    // ===== Maladies =====

    /** Returns the map of active maladies to their tier. */
    java.util.Map<net.drarerix.sensoryabyss.sense.mind.Malady, Integer> getMaladies();
    /** Get the tier of a specific malady. */
    int getMaladyTier(net.drarerix.sensoryabyss.sense.mind.Malady malady);
    /** Set a malady's tier. */
    void setMaladyTier(net.drarerix.sensoryabyss.sense.mind.Malady malady, int tier);
    /** Replace the entire maladies map. */
    void setMaladies(java.util.Map<net.drarerix.sensoryabyss.sense.mind.Malady, Integer> maladies);
    /** Total tier sum across all active maladies. */
    int getTotalMaladySeverity();

    // ===== Run-Based Malady Tally =====

    /** Tally a loss against the current run. */
    void tallyLoss(net.drarerix.sensoryabyss.sense.mind.SanityLossSource source, float amount);

    /** Get the cumulative loss totals for the current run. */
    java.util.Map<net.drarerix.sensoryabyss.sense.mind.SanityLossSource, Float> getRunTally();

    /** Get the dominant loss source category for the run, or null. */
    @Nullable
    net.drarerix.sensoryabyss.sense.mind.SanityLossSource getDominantLossSource();

    /** Reset the run tally. */
    void resetRunTally();

    // ===== Consecutive Extensions =====

    int getConsecutiveExtensions();
    void setConsecutiveExtensions(int count);
    void incrementConsecutiveExtensions();
    void resetConsecutiveExtensions();

    // ===== Dream Tracking =====

    /** Set of dreams the player has experienced. */
    Set<ResourceLocation> getDreamsSeen();
    void markDreamSeen(ResourceLocation dream);
    boolean hasDreamSeen(ResourceLocation dream);

    /** Extend prompt expiry tick. */
    long getExtendPromptExpiry();
    void setExtendPromptExpiry(long tick);

    /** Dream poems unlocked via dream events. */
    Set<ResourceLocation> getUnlockedDreamPoems();
    void unlockDreamPoem(ResourceLocation poemId);
    boolean hasUnlockedDreamPoem(ResourceLocation poemId);

    /** Watcher spawn night counter. */
    int getWatcherSpawnNights();
    void setWatcherSpawnNights(int nights);

    /** Next day on which the player may receive a weekly dream poem. */
    long getNextWeeklyPoemDay();
    void setNextWeeklyPoemDay(long day);

    // ===== Shadowchild State =====

    /** Whether the player is currently bound to a Shadowchild. */
    boolean isShadowchildBound();
    void setShadowchildBound(boolean bound);

    /** Shadowchild stage. */
    int getShadowchildStage();
    void setShadowchildStage(int stage);

    /** Game time when the Shadowchild first attached. */
    long getShadowchildAttachTick();
    void setShadowchildAttachTick(long tick);

    /** Game time until which the player is immune to the Shadowchild. */
    long getShadowchildImmunityUntil();
    void setShadowchildImmunityUntil(long tick);

    // ===== Utilities =====

    void copyFrom(IPlayerSanityData other);
    void reset();

    // ===== Enum: Sanity Level =====

    enum SanityLevel {
        /**
         * Tiers are contiguous and cover 0–100 with no overlap, so at most one tier matches.
         * Example: 69 → UNEASY, 70 → STABLE.
         */
        STABLE(70, 100),
        UNEASY(50, 69),
        DISTURBED(30, 49),
        UNSTABLE(10, 29),
        BROKEN(0, 9);

        private final int min;
        private final int max;

        SanityLevel(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Inclusive bounds, matching the >= and <= checks in fromSanity.
         */
        public int getMin() { return min; }
        public int getMax() { return max; }

        /**
         * Linear scan in declaration order. Values below 0 match no range and fall back to BROKEN.
         */
        public static SanityLevel fromSanity(int sanity) {
            for (SanityLevel level : values()) {
                if (sanity >= level.min && sanity <= level.max) {
                    return level;
                }
            }
            // Reached only when no tier range contains the value.
            return BROKEN;
        }
    }
}
