/*
 * Holds one player's per-sense state: a corruption level, an exposure tick counter, a deterrent
 * flag with a tick duration, and at most one lost sense. All four maps get an entry for every
 * SenseType at construction and in reset, so the getOrDefault fallbacks matter only if a map was
 * never filled. Corruption changes made through addCorruption and removeCorruption go through
 * setCorruption, which clamps them. The stage is derived on demand from the current corruption
 * value. serializeNBT and deserializeNBT round-trip the state as four sub-tags keyed by each
 * sense's getName(), plus an optional "lost_sense" string.
 */
package net.drarerix.sensoryabyss.capability.player;

import java.util.EnumMap;
import java.util.Map;

import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.nbt.CompoundTag;

/**
 * Default implementation of IPlayerSenseData.
 */
public class PlayerSenseData implements IPlayerSenseData {

    /**
     * Kept within 0–100 when written through setCorruption; setLostSense and deserializeNBT put
     * values directly without clamping.
     */
    private final Map<SenseType, Float> corruption = new EnumMap<>(SenseType.class);
    private final Map<SenseType, Integer> exposureTime = new EnumMap<>(SenseType.class);
    /**
     * A true flag only counts as an active deterrent while the matching duration is above zero
     * (see hasDeterrent).
     */
    private final Map<SenseType, Boolean> deterrents = new EnumMap<>(SenseType.class);
    private final Map<SenseType, Integer> deterrentDurations = new EnumMap<>(SenseType.class);
    /**
     * Null means no sense is lost; only one sense can be lost at a time.
     */
    private SenseType lostSense = null;

    public PlayerSenseData() {
        // Initialize all sense types
        for (SenseType sense : SenseType.values()) {
            corruption.put(sense, 0.0f);
            exposureTime.put(sense, 0);
            deterrents.put(sense, false);
            deterrentDurations.put(sense, 0);
        }
    }

    @Override
    public float getCorruption(SenseType sense) {
        return corruption.getOrDefault(sense, 0.0f);
    }

    @Override
    public void setCorruption(SenseType sense, float amount) {
        // Clamps to 0–100, so 95 plus 10 stores 100 and 3 minus 5 stores 0.
        corruption.put(sense, Math.max(0.0f, Math.min(100.0f, amount)));
    }

    @Override
    public void addCorruption(SenseType sense, float amount) {
        setCorruption(sense, getCorruption(sense) + amount);
    }

    @Override
    public void removeCorruption(SenseType sense, float amount) {
        setCorruption(sense, getCorruption(sense) - amount);
    }

    @Override
    public CorruptionStage getCorruptionStage(SenseType sense) {
        return CorruptionStage.fromCorruption(getCorruption(sense));
    }

    @Override
    public boolean isSenseLost(SenseType sense) {
        // Compares against the single stored lost sense, so at most one sense reports true.
        return lostSense == sense;
    }

    @Override
    public SenseType getLostSense() {
        return lostSense;
    }

    @Override
    public void setLostSense(SenseType sense) {
        this.lostSense = sense;
        // Marking a sense lost forces its corruption to the maximum of 100; passing null clears
        // the lost sense but leaves corruption as it was.
        if (sense != null) {
            corruption.put(sense, 100.0f);
        }
    }

    @Override
    public int getExposureTime(SenseType sense) {
        return exposureTime.getOrDefault(sense, 0);
    }

    @Override
    public void addExposureTime(SenseType sense, int ticks) {
        // Accumulates without any upper bound or clamp; only resetExposureTime brings it back to
        // 0.
        exposureTime.put(sense, getExposureTime(sense) + ticks);
    }

    @Override
    public void resetExposureTime(SenseType sense) {
        exposureTime.put(sense, 0);
    }

    @Override
    public boolean hasDeterrent(SenseType sense) {
        // Needs both the flag and a positive duration, so a flag of true with a duration of 0
        // reports no deterrent.
        return deterrents.getOrDefault(sense, false) && getDeterrentDuration(sense) > 0;
    }

    @Override
    public void setDeterrent(SenseType sense, boolean active) {
        deterrents.put(sense, active);
    }

    @Override
    public int getDeterrentDuration(SenseType sense) {
        return deterrentDurations.getOrDefault(sense, 0);
    }

    @Override
    public void setDeterrentDuration(SenseType sense, int ticks) {
        // Negative ticks are stored as 0. A positive duration also switches the flag on, while 0
        // or less leaves the flag as it was.
        deterrentDurations.put(sense, Math.max(0, ticks));
        if (ticks > 0) {
            deterrents.put(sense, true);
        }
    }

    @Override
    public void copyFrom(IPlayerSenseData other) {
        for (SenseType sense : SenseType.values()) {
            corruption.put(sense, other.getCorruption(sense));
            exposureTime.put(sense, other.getExposureTime(sense));
            // Copies the effective state from hasDeterrent rather than a raw flag, so a true flag
            // with zero duration arrives as false.
            deterrents.put(sense, other.hasDeterrent(sense));
            deterrentDurations.put(sense, other.getDeterrentDuration(sense));
        }
        this.lostSense = other.getLostSense();
    }

    @Override
    public void reset() {
        for (SenseType sense : SenseType.values()) {
            corruption.put(sense, 0.0f);
            exposureTime.put(sense, 0);
            deterrents.put(sense, false);
            deterrentDurations.put(sense, 0);
        }
        this.lostSense = null;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();

        CompoundTag corruptionTag = new CompoundTag();
        CompoundTag exposureTag = new CompoundTag();
        CompoundTag deterrentTag = new CompoundTag();
        CompoundTag durationTag = new CompoundTag();

        for (SenseType sense : SenseType.values()) {
            corruptionTag.m_128350_(sense.getName(), getCorruption(sense));
            exposureTag.m_128405_(sense.getName(), getExposureTime(sense));
            // Stores the hasDeterrent result, so a flag without a remaining duration is saved as
            // false.
            deterrentTag.m_128379_(sense.getName(), hasDeterrent(sense));
            durationTag.m_128405_(sense.getName(), getDeterrentDuration(sense));
        }

        tag.m_128365_("corruption", corruptionTag);
        tag.m_128365_("exposure", exposureTag);
        tag.m_128365_("deterrents", deterrentTag);
        tag.m_128365_("deterrent_durations", durationTag);

        // The key is omitted when no sense is lost.
        if (lostSense != null) {
            tag.m_128359_("lost_sense", lostSense.getName());
        }

        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Every section and every per-sense key is optional. Missing ones keep their current
        // values, so loading into a fresh instance leaves those senses at zero. Values read here
        // are not clamped.
        if (tag.m_128441_("corruption")) {
            CompoundTag corruptionTag = tag.m_128469_("corruption");
            for (SenseType sense : SenseType.values()) {
                if (corruptionTag.m_128441_(sense.getName())) {
                    corruption.put(sense, corruptionTag.m_128457_(sense.getName()));
                }
            }
        }

        if (tag.m_128441_("exposure")) {
            CompoundTag exposureTag = tag.m_128469_("exposure");
            for (SenseType sense : SenseType.values()) {
                if (exposureTag.m_128441_(sense.getName())) {
                    exposureTime.put(sense, exposureTag.m_128451_(sense.getName()));
                }
            }
        }

        if (tag.m_128441_("deterrents")) {
            CompoundTag deterrentTag = tag.m_128469_("deterrents");
            for (SenseType sense : SenseType.values()) {
                if (deterrentTag.m_128441_(sense.getName())) {
                    deterrents.put(sense, deterrentTag.m_128471_(sense.getName()));
                }
            }
        }

        if (tag.m_128441_("deterrent_durations")) {
            CompoundTag durationTag = tag.m_128469_("deterrent_durations");
            for (SenseType sense : SenseType.values()) {
                if (durationTag.m_128441_(sense.getName())) {
                    deterrentDurations.put(sense, durationTag.m_128451_(sense.getName()));
                }
            }
        }

        // An unknown name, or an absent key, leaves lostSense unchanged. Corruption is not forced
        // to 100 here; it comes from the saved corruption section.
        if (tag.m_128441_("lost_sense")) {
            String senseName = tag.m_128461_("lost_sense");
            for (SenseType sense : SenseType.values()) {
                if (sense.getName().equals(senseName)) {
                    lostSense = sense;
                    break;
                }
            }
        }
    }
}
