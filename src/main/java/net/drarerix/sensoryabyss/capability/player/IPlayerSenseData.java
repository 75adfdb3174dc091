/*
 * Declares per-player sense state keyed by SenseType: corruption amounts with a derived stage, one
 * lost sense, exposure time, and deterrent flags with durations, all saved through the NBT
 * serialization contract. Implementations supply the storage, while the nested CorruptionStage
 * enum maps a corruption value to one of four stages.
 */
package net.drarerix.sensoryabyss.capability.player;

import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-player persistent state for the Sense system.
 * Tracks corruption, lost sense, exposure time, and deterrent state.
 */
public interface IPlayerSenseData extends INBTSerializable<CompoundTag> {

    // ===== Corruption =====

    float getCorruption(SenseType sense);

    void setCorruption(SenseType sense, float value);

    void addCorruption(SenseType sense, float amount);

    void removeCorruption(SenseType sense, float amount);

    CorruptionStage getCorruptionStage(SenseType sense);

    // ===== Lost Sense =====

    boolean isSenseLost(SenseType sense);

    SenseType getLostSense();

    void setLostSense(SenseType sense);

    // ===== Exposure Time =====

    int getExposureTime(SenseType sense);

    void addExposureTime(SenseType sense, int seconds);

    void resetExposureTime(SenseType sense);

    // ===== Deterrent State =====

    boolean hasDeterrent(SenseType sense);

    void setDeterrent(SenseType sense, boolean active);

    int getDeterrentDuration(SenseType sense);

    void setDeterrentDuration(SenseType sense, int seconds);

    // ===== Utilities =====

    void copyFrom(IPlayerSenseData other);

    void reset();

    // ===== Enum: Corruption Stage =====

    enum CorruptionStage {
        NONE(0, 0),
        STAGE_1(1, 33),
        STAGE_2(2, 66),
        STAGE_3(3, 100);

        private final int level;
        private final int threshold;

        CorruptionStage(int level, int threshold) {
            this.level = level;
            this.threshold = threshold;
        }

        public int getLevel() { return level; }
        public int getThreshold() { return threshold; }

        /**
         * Checks from the highest cutoff down, so the first match wins. The cutoffs are literals
         * that mirror each stage's threshold, so changing a threshold means changing the matching
         * literal too. For example, 70 gives STAGE_2, exactly 33 gives STAGE_1, and anything below
         * 33, negatives included, gives NONE.
         */
        public static CorruptionStage fromCorruption(float corruption) {
            if (corruption >= 100f) return STAGE_3;
            if (corruption >= 66f) return STAGE_2;
            if (corruption >= 33f) return STAGE_1;
            return NONE;
        }
    }
}
