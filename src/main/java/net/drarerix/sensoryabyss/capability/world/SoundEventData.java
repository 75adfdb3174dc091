/*
 * Keeps a short-lived, size-capped record of sound events and judges whether the blocks around a
 * position muffle sound. Each event is stored under an increasing counter, so events at the same
 * position never overwrite one another. The insertion-ordered map drops its oldest event once it
 * holds more than 24. tickCleanup removes events older than 3000 ms. isDampened multiplies
 * per-block factors over a 5×3×5 box around the position. Nothing is persisted: serialization
 * writes an empty tag, and loading only clears the events.
 */
package net.drarerix.sensoryabyss.capability.world;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stores sound events created by players and entities.
 */
class SoundEventData implements ISoundEventData {

    private static final long SOUND_LIFETIME_TICKS = 60; // 3 seconds
    /**
     * 60 ticks at 50 ms each gives 3000 ms, the age past which tickCleanup removes an event.
     */
    private static final long SOUND_LIFETIME_MS = SOUND_LIFETIME_TICKS * 50;
    private static final int MAX_EVENTS_PER_CHUNK = 24;

    private final Map<Long, SoundEvent> soundEvents = new LinkedHashMap<>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, SoundEvent> eldest) {
            // Runs after each put. When a 25th event arrives, the earliest-inserted event is
            // evicted, keeping the count at 24.
            return size() > MAX_EVENTS_PER_CHUNK;
        }
    };
    private long eventCounter = 0;

    private static final float DAMPEN_WOOL = 0.30f;
    private static final float DAMPEN_WOOD = 0.72f;
    private static final float DAMPEN_LEAVES = 0.78f;
    private static final float DAMPEN_WATER = 0.50f;
    private static final float DAMPEN_CARPET = 0.85f;

    @Override
    public void addSoundEvent(BlockPos pos, int volume, UUID source, String soundType) {
        soundEvents.put(eventCounter++, new SoundEvent(pos, volume, source, System.currentTimeMillis(), soundType));
    }

    @Override
    public List<SoundEvent> getSoundEventsInRange(BlockPos center, int range) {
        List<SoundEvent> result = new ArrayList<>();
        int rangeSq = range * range;

        for (SoundEvent event : soundEvents.values()) {
            if (center.m_123331_(event.pos()) <= rangeSq) {
                result.add(event);
            }
        }

        return result;
    }

    @Override
    public SoundEvent getLoudestSoundInRange(BlockPos center, int range) {
        return getSoundEventsInRange(center, range).stream()
            .max(Comparator.comparingInt(SoundEvent::volume))
            .orElse(null);
    }

    @Override
    public void tickCleanup() {
        long now = System.currentTimeMillis();
        // Timestamps are wall-clock milliseconds, so the lifetime is measured in real time.
        soundEvents.entrySet().removeIf(entry -> now - entry.getValue().timestamp() > SOUND_LIFETIME_MS);
    }

    @Override
    public boolean isDampened(Level level, BlockPos pos) {
        if (level == null) return false;

        float dampMultiplier = 1.0f;

        // Scans x and z from -2 to 2 and y from -1 to 1, which is 75 positions including pos
        // itself.
        for (int x = -2; x <= 2; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -2; z <= 2; z++) {
                    BlockState state = level.m_8055_(pos.m_7918_(x, y, z));
                    SoundType st = state.m_60827_();

                    // Only the first matching branch applies per block. One block that takes
                    // DAMPEN_WOOL (0.30) alone drops the product below 0.5. Wood-factor blocks
                    // need three (0.72³ ≈ 0.37), and carpet-factor blocks need five (0.85⁵ ≈
                    // 0.44).
                    if (st == SoundType.f_56745_ ||
                        state.m_204336_(BlockTags.f_13089_)) {
                        dampMultiplier *= DAMPEN_WOOL;
                    } else if (st == SoundType.f_56736_ ||
                               st == SoundType.f_243772_) {
                        dampMultiplier *= DAMPEN_WOOD;
                    } else if (st == SoundType.f_154674_ ||
                               st == SoundType.f_56740_) {
                        dampMultiplier *= DAMPEN_LEAVES;
                    } else if (state.m_60713_(Blocks.f_49990_)) {
                        dampMultiplier *= DAMPEN_WATER;
                    } else if (state.m_204336_(BlockTags.f_215838_)) {
                        dampMultiplier *= DAMPEN_CARPET;
                    }

                    // Stops scanning as soon as the threshold is crossed, because further factors
                    // can only lower the product.
                    if (dampMultiplier < 0.5f) {
                        return true;
                    }
                }
            }
        }

        // A single DAMPEN_WATER block gives exactly 0.50, which is not below 0.5, so it needs at
        // least one more damping block.
        return dampMultiplier < 0.5f;
    }

    @Override
    public CompoundTag serializeNBT() {
        return new CompoundTag(); // Not persisted
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        soundEvents.clear();
    }
}
