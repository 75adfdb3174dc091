/*
 * Keeps scent points in a map keyed by block position, so each position holds one point. A new
 * point at the same position replaces the old one and restarts its timestamp. Points leave the map
 * in three ways. tickDecay lowers their strength by a fixed step on each call. cleanupExpired
 * drops points older than 180000 ms of wall-clock time, and clearScentFromPlayer removes every
 * point owned by one player. The points, with their timestamps, are saved to and restored from an
 * NBT list.
 */
package net.drarerix.sensoryabyss.capability.world;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Stores scent trail points left by players.
 */
class ScentTrailData implements IScentTrailData {

    private static final long SCENT_LIFETIME_TICKS = 3600; // 3 minutes
    /**
     * Subtracted once per tickDecay call, so a point of strength 1.0 lasts about 12000 calls
     * before it is removed.
     */
    private static final float DECAY_PER_TICK = 8.333333e-05f;

    private final Map<BlockPos, ScentPoint> scentPoints = new ConcurrentHashMap<>();

    @Override
    public void addScentPoint(BlockPos pos, float strength, UUID owner) {
        // The timestamp is wall-clock milliseconds, so age checks measure real time rather than
        // game ticks.
        scentPoints.put(pos, new ScentPoint(pos, strength, owner, System.currentTimeMillis()));
    }

    @Override
    public List<ScentPoint> getScentPointsInRange(BlockPos center, int range) {
        List<ScentPoint> result = new ArrayList<>();
        // The distance test compares against range squared, so a range of 8 gives a bound of 64.
        int rangeSq = range * range;

        for (ScentPoint point : scentPoints.values()) {
            if (center.m_123331_(point.pos()) <= rangeSq) {
                result.add(point);
            }
        }

        return result;
    }

    @Override
    public float getScentStrengthAt(BlockPos pos) {
        ScentPoint point = scentPoints.get(pos);
        return point != null ? point.strength() : 0.0f;
    }

    @Override
    public void tickDecay() {
        Iterator<Map.Entry<BlockPos, ScentPoint>> iterator = scentPoints.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<BlockPos, ScentPoint> entry = iterator.next();
            ScentPoint point = entry.getValue();

            // Records are immutable, so a decayed point is rebuilt with the new strength while its
            // position, owner and timestamp are kept. A strength at or below zero removes the
            // entry instead.
            float newStrength = point.strength() - DECAY_PER_TICK;
            if (newStrength <= 0) {
                iterator.remove();
            } else {
                // Replaces the value for an existing key during iteration, which the
                // ConcurrentHashMap iterator tolerates.
                scentPoints.put(entry.getKey(), new ScentPoint(
                    point.pos(),
                    newStrength,
                    point.owner(),
                    point.timestamp()
                ));
            }
        }
    }

    @Override
    public void clearScentFromPlayer(UUID playerId) {
        scentPoints.entrySet().removeIf(entry -> entry.getValue().owner().equals(playerId));
    }

    @Override
    public void cleanupExpired() {
        long now = System.currentTimeMillis();
        // Uses the saved timestamp, so points loaded from NBT keep ageing from when they were
        // first laid, not from when they were loaded.
        scentPoints.entrySet().removeIf(entry -> now - entry.getValue().timestamp() > 180000); // 3 minutes
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();

        ListTag pointList = new ListTag();
        for (ScentPoint point : scentPoints.values()) {
            CompoundTag pointTag = new CompoundTag();
            pointTag.m_128356_("pos", point.pos().m_121878_());
            pointTag.m_128350_("strength", point.strength());
            pointTag.m_128362_("owner", point.owner());
            pointTag.m_128356_("timestamp", point.timestamp());
            pointList.add(pointTag);
        }
        tag.m_128365_("scent_points", pointList);

        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Loading replaces the current points entirely rather than merging with them.
        scentPoints.clear();

        if (tag.m_128441_("scent_points")) {
            ListTag pointList = tag.m_128437_("scent_points", 10);
            for (int i = 0; i < pointList.size(); i++) {
                CompoundTag pointTag = pointList.m_128728_(i);
                BlockPos pos = BlockPos.m_122022_(pointTag.m_128454_("pos"));
                scentPoints.put(pos, new ScentPoint(
                    pos,
                    pointTag.m_128457_("strength"),
                    pointTag.m_128342_("owner"),
                    pointTag.m_128454_("timestamp")
                ));
            }
        }
    }
}
