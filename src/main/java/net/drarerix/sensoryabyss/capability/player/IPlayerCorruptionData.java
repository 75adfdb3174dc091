package net.drarerix.sensoryabyss.capability.player;

import java.util.Set;

import net.drarerix.sensoryabyss.sense.SenseType;
import net.drarerix.sensoryabyss.sense.corruption.CorruptionTuning;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Corruption is held per sense. Each sense has its own cap set by its deepen level, and the
 * aggregate is measured against the sum of those caps.
 */
public interface IPlayerCorruptionData extends INBTSerializable<CompoundTag> {

    /**
     * The aggregate corruption a player of this class level can carry before it counts as over
     * the threshold: from the lowest per-sense cap at level 0 up to the full per-sense maximum at
     * level 18, the last level with a level-up choice.
     */
    static float getCorruptionCap(int classLevel) {
        float t = Math.max(0, Math.min(18, classLevel)) / 18f;
        return CorruptionTuning.capFor(0) + (CorruptionTuning.PER_SENSE_MAX - CorruptionTuning.capFor(0)) * t;
    }

    // ── Per-sense fields ─────────────────────────────────────────────────

    /** This sense's corruption. */
    float getCorruption(SenseType sense);

    void setCorruption(SenseType sense, float amount);

    void addCorruption(SenseType sense, float amount);

    void removeCorruption(SenseType sense, float amount);

    /** This sense's deepen level (each one steps its cap). */
    int getDeepenLevel(SenseType sense);

    void setDeepenLevel(SenseType sense, int level);

    /** Deepens {@code sense}; returns whether it was applied. */
    boolean deepenSense(SenseType sense);

    /** Total Deepen picks across all senses. */
    int getTotalDeepenPicks();

    /** This sense's current cap. */
    default float getCap(SenseType sense) {
        // The cap depends only on the deepen level, so two senses at the same level always share a
        // cap.
        return CorruptionTuning.capFor(getDeepenLevel(sense));
    }

    /** This sense's corruption as a fraction of its own cap (0..1). */
    default float getFraction(SenseType sense) {
        float cap = getCap(sense);
        // A zero or negative cap gives 0 instead of dividing by it. Corruption 30 with cap 40
        // gives 0.75; 50 with cap 40 is clamped to 1.
        return cap <= 0f ? 0f : Math.min(1f, getCorruption(sense) / cap);
    }

    /** Aggregate corruption = sum of the per-sense gauges. */
    default float getCorruption() {
        float total = 0f;
        // Every SenseType value is included, so adding a sense changes both the total and the
        // total cap.
        for (SenseType s : SenseType.values()) total += getCorruption(s);
        return total;
    }

    /** Sum of the per-sense caps. */
    default float getTotalCap() {
        float total = 0f;
        for (SenseType s : SenseType.values()) total += getCap(s);
        return total;
    }

    /** Aggregate corruption as a fraction of the summed caps — what
     *  the thresholds watch. */
    default float getAggregateFraction() {
        float cap = getTotalCap();
        return cap <= 0f ? 0f : Math.min(1f, getCorruption() / cap);
    }

    /** Stage 0-4 from the aggregate fraction. */
    default int getCorruptionStage() {
        float f = getAggregateFraction();
        // Thresholds are checked from highest to lowest and each bound is inclusive: 0.85 gives
        // stage 4, 0.5 gives stage 2, and under 0.10 gives 0.
        if (f >= 0.85f) return 4;
        if (f >= 0.60f) return 3;
        if (f >= 0.35f) return 2;
        if (f >= 0.10f) return 1;
        return 0;
    }

    /** Aggregate corruption — alias for {@link #getCorruption()}. */
    default float getTotalCorruption() {
        return getCorruption();
    }

    /**
     * Sets the aggregate: the amount is split evenly over the senses, each clamped to its own cap.
     */
    default void setCorruption(float amount) {
        float share = amount / SenseType.values().length;
        for (SenseType s : SenseType.values()) setCorruption(s, share);
    }

    /**
     * Removes corruption proportionally across all senses.
     */
    default void removeCorruption(float amount) {
        float total = getCorruption();
        // Does nothing when there is nothing to remove or the amount is not positive, which also
        // avoids dividing by zero.
        if (total <= 0f || amount <= 0f) return;
        // The fraction is computed once, so the order in which senses are reduced does not matter.
        // Sight 30 and sound 10 (total 40) minus 20 gives frac 0.5: sight loses 15 and sound loses
        // 5. An amount at or above the total clears every sense.
        float frac = Math.min(1f, amount / total);
        for (SenseType s : SenseType.values()) {
            removeCorruption(s, getCorruption(s) * frac);
        }
    }

    // ── Creature Overclock ───────────────────────────────────────────────

    /** Steps a tier can be armed with (the HUD's "2/5"); 0 for no tier. */
    static int overclockMaxSteps(int tier) {
        return tier <= 0 ? 0 : 5;
    }

    /** Corruption one step of a tier costs: 10 per tier, so a pool of 25 pays 2 tier-1 steps. */
    static int overclockStepCost(int tier) {
        return tier <= 0 ? 0 : 10 * tier;
    }

    /** Corruption an armed tier and step count costs in all. */
    static int overclockTotalCost(int tier, int steps) {
        return overclockStepCost(tier) * Math.max(0, steps);
    }

    /** Damage buff of an armed tier and step count: 2.5% per step per tier, so tier 1 at 5 steps is 12.5%. */
    static float overclockBuffFraction(int tier, int steps) {
        return tier <= 0 ? 0f : 0.025f * tier * Math.max(0, steps);
    }

    /** Armed overclock tier; 0 = nothing armed. */
    int getArmedOverclockTier();

    int getArmedOverclockSteps();

    void setArmedOverclock(int tier, int steps);

    boolean isOverclockActive();

    void setOverclockActive(boolean active);

    boolean hasAnyCorruption();

    void clearAllCorruption();

    // ── Curses ───────────────────────────────────────────────────────────

    Set<ResourceLocation> getCursedBindings();

    void addCursedBinding(ResourceLocation curseId);

    void removeCursedBinding(ResourceLocation curseId);

    boolean hasCursedBinding(ResourceLocation curseId);

    long getImmunityUntil(ResourceLocation curseId);

    void setImmunityUntil(ResourceLocation curseId, long time);

    default boolean isImmuneTo(ResourceLocation curseId, long time) {
        // The comparison is strict: immunity until tick 100 no longer holds at time 100.
        return getImmunityUntil(curseId) > time;
    }

    int getHeWhoWaitsCount();

    void setHeWhoWaitsCount(int count);

    void incrementHeWhoWaitsCount();

    void resetHeWhoWaitsCount();

    long getLastHeWhoWaitsTick();

    void setLastHeWhoWaitsTick(long tick);

    // ── Peeling memory ───────────────────────────────────────────────────

    /** UUID of the remembered mob. */
    java.util.UUID getPeelingMobMemory();

    void setPeelingMobMemory(java.util.UUID mobUUID);

    // ── Lifecycle ────────────────────────────────────────────────────────

    void copyFrom(IPlayerCorruptionData source);
}
