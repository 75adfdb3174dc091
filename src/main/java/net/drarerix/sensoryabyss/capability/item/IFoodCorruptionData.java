package net.drarerix.sensoryabyss.capability.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Food spoilage state attached to an item stack and saved as NBT.
 */
public interface IFoodCorruptionData extends INBTSerializable<CompoundTag> {
    // Corruption level (0-100)
    float getCorruption();
    void setCorruption(float percent);
    void addCorruption(float amount);
    void removeCorruption(float amount);

    // Get corruption level
    CorruptionLevel getCorruptionLevel();
    boolean isRotten();

    // Nutrition/saturation modifiers based on corruption
    float getNutritionModifier();
    float getSaturationModifier();

    // Stamp time of the oldest (most-rotten) item in the stack.
    long getStampTime();
    void setStampTime(long worldTime);

    // Per-item tracking. Each entry inside itemStamps tracks the stamp of one item in the stack.
    // A negative stamp means "not yet stamped".
    int getItemCount();
    /**
     * An out-of-range index returns -1, the same value an unstamped item has.
     */
    long getItemStamp(int index);
    /**
     * Growing stamps the new items with worldTime. Shrinking keeps the oldest stamps, sorted
     * ascending.
     */
    void syncItemCount(int count, long worldTime);
    /** Stamps every item that is not yet stamped with `worldTime`. */
    void stampUnstamped(long worldTime);
    /** Returns the index of the oldest (smallest stamp, i.e. most-rotten) item. */
    int oldestItemIndex();
    /** Computes the 0-100 spoilage percentage for one specific item given its index. */
    float computeSpoilageForItem(int index, long worldTime, PreservationType preservation, ItemStack stack);
    /** Counts how many items are at 100 % spoilage using the current preservation. */
    int countFullyRotten(long worldTime, ItemStack stack);
    /** Removes up to `count` rotten items from the stack and returns how many were actually removed. */
    int removeRotten(int count, long worldTime, ItemStack stack);
    /** Removes the oldest item. */
    void removeOldest();

    // Preservation
    PreservationType getPreservation();
    void setPreservation(PreservationType preservation);

    // Processing progress (freezing, curing)
    int getFreezingProgress();
    void setFreezingProgress(int ticks);
    int getCuringProgress();
    void setCuringProgress(int ticks);

    long getLastPreservationTick();
    void setLastPreservationTick(long worldTime);

    /** Advances every per-item stamp by `advancement` ticks (skipping unstamped entries). */
    void advanceAllStamps(long advancement);

    /** Rewinds every per-item stamp by `rewind` ticks, clamping to 0 (skipping unstamped entries). */
    void rewindAllStamps(long rewind);

    long[] getAllStamps();
    void setStamps(long[] stamps);

    // Corruption Levels (0-44: Fresh, 45-89: Stale, 90-99: Slightly Spoiled, 100: Spoiled)
    enum CorruptionLevel {
        /**
         * The bands are whole numbers, but fromPercent compares floats. Example: 44.5 is FRESH and
         * 89.9 is STALE.
         */
        FRESH(0, 44),
        STALE(45, 89),
        SLIGHTLY_SPOILED(90, 99),
        SPOILED(100, 100);

        private final int min;
        private final int max;

        CorruptionLevel(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public int getMin() { return min; }
        public int getMax() { return max; }

        /**
         * Values above 100 map to SPOILED. Negative values map to FRESH.
         */
        public static CorruptionLevel fromPercent(float percent) {
            if (percent >= 100) return SPOILED;
            if (percent >= 90) return SLIGHTLY_SPOILED;
            if (percent >= 45) return STALE;
            return FRESH;
        }
    }

    /**
     * Saved by constant name. Renaming a constant makes stored stacks load as NONE.
     */
    enum PreservationType {
        NONE,
        SALTED,
        SMOKED,
        COOKED,
        ICE_FRIDGE,
        ICE_PACKED,
        ICE_FREEZER,
        BARREL_PROCESSING
    }

}
