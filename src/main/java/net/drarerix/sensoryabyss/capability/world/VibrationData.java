/*
 * Keeps recent vibration events under increasing counter keys, so repeated vibrations at one
 * position are all kept, and no size cap applies. tickCleanup removes events older than 3000 ms of
 * wall-clock time. canVibrationTravel hands the path check to VibrationManager. Nothing is
 * persisted: serialization writes an empty tag, and loading only clears the events.
 */
package net.drarerix.sensoryabyss.capability.world;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.sense.VibrationManager;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/**
 * Stores vibration events.
 */
class VibrationData implements IVibrationData {

    private static final long VIBRATION_LIFETIME_TICKS = 60;

    private final Map<Long, VibrationEvent> vibrationEvents = new ConcurrentHashMap<>();
    private long eventCounter = 0;

    @Override
    public void addVibration(BlockPos pos, int intensity, UUID source) {
        vibrationEvents.put(eventCounter++, new VibrationEvent(pos, intensity, source, System.currentTimeMillis()));
    }

    @Override
    public List<VibrationEvent> getVibrationsInRange(BlockPos center, int range) {
        List<VibrationEvent> result = new ArrayList<>();
        // Compared against range squared, so a range of 10 accepts a bound of 100.
        int rangeSq = range * range;

        for (VibrationEvent event : vibrationEvents.values()) {
            if (center.m_123331_(event.pos()) <= rangeSq) {
                result.add(event);
            }
        }

        return result;
    }

    @Override
    public VibrationEvent getStrongestVibrationInRange(BlockPos center, int range) {
        return getVibrationsInRange(center, range).stream()
            .max(Comparator.comparingInt(VibrationEvent::intensity))
            .orElse(null);
    }

    @Override
    public void tickCleanup() {
        long now = System.currentTimeMillis();
        vibrationEvents.entrySet().removeIf(entry ->
            now - entry.getValue().timestamp() > (VIBRATION_LIFETIME_TICKS * 50) // Convert ticks to ms
        );
    }

    @Override
    public boolean canVibrationTravel(Level level, BlockPos from, BlockPos to) {
        // Without a level, the path is treated as open.
        if (level == null) return true;
        return VibrationManager.canVibrationTravel(level, from, to);
    }

    @Override
    public CompoundTag serializeNBT() {
        return new CompoundTag(); // Vibrations are temporary and not persisted
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Loading discards any events currently held, because nothing is saved.
        vibrationEvents.clear();
    }
}
