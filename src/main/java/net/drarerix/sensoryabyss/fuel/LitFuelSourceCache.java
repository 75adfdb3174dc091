/*
 * Tracks lit fuel sources per dimension, then per chunk, then per block position, so range queries
 * only touch the chunks around a point. Entries are added by register and removed by unregister,
 * which the fuel source adapters call when they extinguish or snuff; near and allIn copy matching
 * entries into fresh lists. The dimension and chunk maps are concurrent maps, while each chunk's
 * position map is a plain HashMap.
 */
package net.drarerix.sensoryabyss.fuel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Cache of lit fuel sources per level, bucketed by chunk.
 *
 * <p>Sanity systems call {@link #near(ServerLevel, BlockPos, int)} to iterate
 * sources near a player without resorting to a per-tick world rescan.</p>
 */
public final class LitFuelSourceCache {
    private LitFuelSourceCache() {}

    private static final Map<ResourceKey<Level>, Map<ChunkPos, Map<BlockPos, LitFuelSource>>> CACHE =
            new ConcurrentHashMap<>();

    public static void register(ServerLevel level, LitFuelSource source) {
        if (source == null) return;
        BlockPos pos = source.pos();
        Map<ChunkPos, Map<BlockPos, LitFuelSource>> dim = cacheFor(level);
        // The chunk bucket is created on first use; registering again at the same position
        // replaces the earlier source.
        dim.computeIfAbsent(new ChunkPos(pos), k -> new HashMap<>())
           .put(pos.m_7949_(), source);
    }

    public static void unregister(ServerLevel level, BlockPos pos) {
        Map<ChunkPos, Map<BlockPos, LitFuelSource>> dim = CACHE.get(level.m_46472_());
        if (dim == null) return;
        ChunkPos cp = new ChunkPos(pos);
        Map<BlockPos, LitFuelSource> chunk = dim.get(cp);
        if (chunk == null) return;
        chunk.remove(pos);
        // Empty chunk buckets are removed so near stops probing them; the dimension map itself
        // stays even when empty.
        if (chunk.isEmpty()) dim.remove(cp);
    }

    public static List<LitFuelSource> near(ServerLevel level, BlockPos center, int radiusBlocks) {
        Map<ChunkPos, Map<BlockPos, LitFuelSource>> dim = CACHE.get(level.m_46472_());
        if (dim == null || dim.isEmpty()) return Collections.emptyList();
        // One extra ring of chunks covers a center near a chunk edge: radius 24 gives 24 >> 4 = 1,
        // plus 1 = 2, so a 5 by 5 chunk area is scanned.
        int chunkRadius = (radiusBlocks >> 4) + 1;
        ChunkPos centerChunk = new ChunkPos(center);
        // Computed as long so squaring a large radius cannot overflow int before the comparison
        // below.
        long radSqr = (long) radiusBlocks * radiusBlocks;
        List<LitFuelSource> out = new ArrayList<>();
        for (int dx = -chunkRadius; dx <= chunkRadius; dx++) {
            for (int dz = -chunkRadius; dz <= chunkRadius; dz++) {
                Map<BlockPos, LitFuelSource> chunk =
                        dim.get(new ChunkPos(centerChunk.f_45578_ + dx, centerChunk.f_45579_ + dz));
                if (chunk == null) continue;
                for (LitFuelSource src : chunk.values()) {
                    if (src.pos().m_123331_(center) <= radSqr) out.add(src);
                }
            }
        }
        return out;
    }

    /** Snapshot of every tracked source in the level. */
    public static List<LitFuelSource> allIn(ServerLevel level) {
        Map<ChunkPos, Map<BlockPos, LitFuelSource>> dim = CACHE.get(level.m_46472_());
        if (dim == null || dim.isEmpty()) return Collections.emptyList();
        List<LitFuelSource> out = new ArrayList<>();
        for (Map<BlockPos, LitFuelSource> chunk : dim.values()) out.addAll(chunk.values());
        return out;
    }

    /**
     * Drops every source tracked for this one dimension; clearAll drops all dimensions at once.
     */
    public static void clear(ServerLevel level) { CACHE.remove(level.m_46472_()); }
    public static void clearAll() { CACHE.clear(); }

    private static Map<ChunkPos, Map<BlockPos, LitFuelSource>> cacheFor(ServerLevel level) {
        return CACHE.computeIfAbsent(level.m_46472_(), k -> new ConcurrentHashMap<>());
    }
}
