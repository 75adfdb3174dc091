/*
 * Tracks spoilage for a food stack by keeping one world-time stamp per item, where a negative
 * stamp means the item has not been stamped yet. syncItemCount keeps the array length equal to the
 * stack size, stamping new items with the current time and, when the stack shrinks, keeping the
 * oldest stamps. Spoilage itself is computed by FoodSpoilageTable from a stamp, the current world
 * time, a preservation type and the stack, and the rotten-item methods use the stored
 * preservation. Preservation type, freezing and curing progress, and the last preservation tick
 * are kept beside the stamps and saved with them to a compound tag.
 */
package net.drarerix.sensoryabyss.capability.item;

import java.util.Arrays;

import net.drarerix.sensoryabyss.food.FoodSpoilageTable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class FoodCorruptionData implements IFoodCorruptionData {

    private long[] itemStamps = new long[0];
    private PreservationType preservation = PreservationType.NONE;
    private int freezingProgress = 0;
    private int curingProgress = 0;
    private long lastPreservationTick = -1;

    @Override
    public int getItemCount() {
        return itemStamps.length;
    }

    @Override
    public long getItemStamp(int index) {
        // An out-of-range index returns -1, which callers cannot tell apart from an unstamped
        // item.
        if (index < 0 || index >= itemStamps.length) return -1L;
        return itemStamps[index];
    }

    @Override
    public void syncItemCount(int count, long worldTime) {
        if (count < 0) count = 0;
        if (count == itemStamps.length) return;
        // Growing appends entries stamped with worldTime, so added items count as the freshest.
        // Example: stamps [100, 200] synced to 3 at time 500 become [100, 200, 500].
        if (count > itemStamps.length) {
            long[] next = new long[count];
            System.arraycopy(itemStamps, 0, next, 0, itemStamps.length);
            for (int i = itemStamps.length; i < count; i++) next[i] = worldTime;
            itemStamps = next;
            return;
        }
        // Shrinking stamps any unstamped entries with worldTime, sorts ascending and keeps the
        // first count stamps, so the newest items are the ones dropped. Example: [300, -1, 100]
        // synced to 2 at time 500 becomes [300, 500, 100], then [100, 300, 500], and keeps [100,
        // 300].
        long[] sorted = itemStamps.clone();
        for (int i = 0; i < sorted.length; i++) {
            if (sorted[i] < 0L) sorted[i] = worldTime;
        }
        Arrays.sort(sorted);
        long[] next = new long[count];
        System.arraycopy(sorted, 0, next, 0, count);
        itemStamps = next;
    }

    @Override
    public void stampUnstamped(long worldTime) {
        for (int i = 0; i < itemStamps.length; i++) {
            if (itemStamps[i] < 0L) itemStamps[i] = worldTime;
        }
    }

    @Override
    public int oldestItemIndex() {
        // Unstamped entries are skipped and ties keep the lower index; an empty or fully unstamped
        // array yields 0.
        int best = 0;
        long oldest = Long.MAX_VALUE;
        for (int i = 0; i < itemStamps.length; i++) {
            long stamp = itemStamps[i];
            if (stamp < 0L) continue;
            if (stamp < oldest) {
                oldest = stamp;
                best = i;
            }
        }
        return best;
    }

    @Override
    public float computeSpoilageForItem(int index, long worldTime, PreservationType preservation, ItemStack stack) {
        // Uses the preservation passed in rather than the stored one; out-of-range or unstamped
        // items report 0.
        if (index < 0 || index >= itemStamps.length) return 0.0f;
        long stamp = itemStamps[index];
        if (stamp < 0L) return 0.0f;
        return FoodSpoilageTable.computeSpoilage(stack, stamp, worldTime, preservation);
    }

    @Override
    public int countFullyRotten(long worldTime, ItemStack stack) {
        int count = 0;
        for (long stamp : itemStamps) {
            if (stamp < 0L) continue;
            // Counts against the stored preservation; an item counts as fully rotten at 100 or
            // more.
            float pct = FoodSpoilageTable.computeSpoilage(stack, stamp, worldTime, preservation);
            if (pct >= 100.0f) count++;
        }
        return count;
    }

    @Override
    public int removeRotten(int count, long worldTime, ItemStack stack) {
        int removed = 0;
        for (int i = 0; i < itemStamps.length && removed < count; i++) {
            if (itemStamps[i] < 0L) continue;
            float pct = FoodSpoilageTable.computeSpoilage(stack, itemStamps[i], worldTime, preservation);
            if (pct >= 100.0f) {
                // Removing shifts later stamps left and shrinks the array, so i is stepped back to
                // re-check the stamp that moved into this slot. The loop stops once count items
                // are gone, so a count of 0 or less removes nothing.
                System.arraycopy(itemStamps, i + 1, itemStamps, i, itemStamps.length - i - 1);
                itemStamps = Arrays.copyOf(itemStamps, itemStamps.length - 1);
                i--;
                removed++;
            }
        }
        return removed;
    }

    @Override
    public void removeOldest() {
        // The index is computed before the empty check; for an empty array the method returns
        // without changes, and if every stamp is unstamped the item at index 0 is removed.
        int idx = oldestItemIndex();
        if (itemStamps.length == 0) return;
        long[] next = new long[itemStamps.length - 1];
        System.arraycopy(itemStamps, 0, next, 0, idx);
        System.arraycopy(itemStamps, idx + 1, next, idx, itemStamps.length - idx - 1);
        itemStamps = next;
    }

    @Override
    public float getCorruption() { return 0.0f; }
    @Override
    public void setCorruption(float percent) { }
    @Override
    public void addCorruption(float amount) { }
    @Override
    public void removeCorruption(float amount) { }

    @Override
    public CorruptionLevel getCorruptionLevel() { return CorruptionLevel.FRESH; }
    @Override
    public boolean isRotten() { return false; }
    @Override
    public float getNutritionModifier() { return 0.0f; }
    @Override
    public float getSaturationModifier() { return 0.0f; }

    @Override
    public long getStampTime() {
        if (itemStamps.length == 0) return -1L;
        long oldest = Long.MAX_VALUE;
        for (long stamp : itemStamps) {
            if (stamp < 0L) continue;
            if (stamp < oldest) oldest = stamp;
        }
        // -1 covers both an empty stack and a stack whose stamps are all unstamped.
        return oldest == Long.MAX_VALUE ? -1L : oldest;
    }

    @Override
    public void setStampTime(long worldTime) {
        // Overwrites every entry, including unstamped ones, with the same stamp.
        for (int i = 0; i < itemStamps.length; i++) {
            itemStamps[i] = worldTime;
        }
    }

    @Override
    public PreservationType getPreservation() { return preservation; }
    @Override
    public void setPreservation(PreservationType preservation) { this.preservation = preservation; }

    @Override
    public int getFreezingProgress() { return freezingProgress; }
    @Override
    public void setFreezingProgress(int ticks) { this.freezingProgress = Math.max(0, ticks); }

    @Override
    public int getCuringProgress() { return curingProgress; }
    @Override
    public void setCuringProgress(int ticks) { this.curingProgress = Math.max(0, ticks); }

    @Override
    public long getLastPreservationTick() { return lastPreservationTick; }
    @Override
    public void setLastPreservationTick(long worldTime) { this.lastPreservationTick = worldTime; }

    @Override
    public void advanceAllStamps(long advancement) {
        if (advancement <= 0) return;
        for (int i = 0; i < itemStamps.length; i++) {
            if (itemStamps[i] >= 0L) {
                itemStamps[i] += advancement;
            }
        }
    }

    @Override
    public void rewindAllStamps(long rewind) {
        if (rewind <= 0) return;
        for (int i = 0; i < itemStamps.length; i++) {
            if (itemStamps[i] >= 0L) {
                // Clamping at 0 keeps a rewound stamp non-negative, so it can never be read as
                // unstamped. Example: a stamp of 50 rewound by 80 becomes 0, not -30.
                itemStamps[i] = Math.max(0L, itemStamps[i] - rewind);
            }
        }
    }

    @Override
    public long[] getAllStamps() {
        // Both directions copy the array, so callers never hold a reference to the internal
        // stamps.
        return itemStamps.clone();
    }

    @Override
    public void setStamps(long[] stamps) {
        this.itemStamps = stamps != null ? stamps.clone() : new long[0];
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128388_("item_stamps", itemStamps);
        tag.m_128359_("preservation", preservation.name());
        // Zero progress and a negative last tick are omitted; deserializeNBT restores exactly
        // these defaults when the keys are missing.
        if (freezingProgress > 0) {
            tag.m_128405_("freezing_progress", freezingProgress);
        }
        if (curingProgress > 0) {
            tag.m_128405_("curing_progress", curingProgress);
        }
        if (lastPreservationTick >= 0) {
            tag.m_128356_("last_preservation_tick", lastPreservationTick);
        }
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        if (tag.m_128441_("item_stamps")) {
            itemStamps = tag.m_128467_("item_stamps");
        } else if (tag.m_128441_("stamp_time")) {
            // Backwards-compatible fallback for old single-stamp data.
            long old = tag.m_128454_("stamp_time");
            // A legacy single stamp becomes a one-item array, and a negative legacy stamp becomes
            // an empty array.
            itemStamps = old >= 0L ? new long[] { old } : new long[0];
        } else {
            itemStamps = new long[0];
        }

        // An unknown preservation name falls back to NONE, while a missing key leaves the current
        // preservation as it was.
        if (tag.m_128441_("preservation")) {
            try {
                preservation = PreservationType.valueOf(tag.m_128461_("preservation"));
            } catch (IllegalArgumentException e) {
                preservation = PreservationType.NONE;
            }
        }

        freezingProgress = tag.m_128441_("freezing_progress") ? tag.m_128451_("freezing_progress") : 0;
        curingProgress = tag.m_128441_("curing_progress") ? tag.m_128451_("curing_progress") : 0;
        lastPreservationTick = tag.m_128441_("last_preservation_tick") ? tag.m_128454_("last_preservation_tick") : -1L;
    }
}
