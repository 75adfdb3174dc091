package net.drarerix.sensoryabyss.world.light;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * Holds fuel state keyed by block position until it is consumed.
 *
 * <p>An entry is stored with {@link #set} and read and removed once with {@link #consume}.
 * Entries that are never consumed stay in the map until the same position is set again.
 */
public class PendingFuelTransfer {

    /**
     * position → [fuel, maxFuel].
     */
    private static final Map<BlockPos, int[]> pending = new HashMap<>();

    // ---------------------------------------------------------------------------
    // Write / read API
    // ---------------------------------------------------------------------------

    /**
     * Stores a fuel snapshot for the given position.
     *
     * @param pos      the position the snapshot belongs to
     * @param fuel     fuel remaining
     * @param maxFuel  maxFuel capacity
     */
    public static void set(BlockPos pos, int fuel, int maxFuel) {
        // The key is whatever pos.m_7949_() returns, not pos itself. A later set on an equal
        // position replaces the earlier snapshot. The array order is always [fuel, maxFuel].
        pending.put(pos.m_7949_(), new int[]{ fuel, maxFuel });
    }

    /**
     * Reads and removes the pending transfer for the given position.
     *
     * @return a two-element array {@code [fuel, maxFuel]}, or {@code null} if no pending
     *         transfer exists for this position
     */
    public static int[] consume(BlockPos pos) {
        // Returns null when nothing is pending. After a hit, has() is false for that position
        // until set is called again.
        return pending.remove(pos);
    }

    /**
     * Returns {@code true} if there is a pending transfer for the given position
     * without consuming it.
     */
    public static boolean has(BlockPos pos) {
        return pending.containsKey(pos);
    }
}
