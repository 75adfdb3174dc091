package net.drarerix.sensoryabyss.season;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A level's record of every plant the spring bloom has placed.
 *
 * <p>Withering works from this ledger, so it only ever removes what the bloom planted.
 */
public class SpringBloomData extends SavedData {

    private static final String NAME = "sensoryabyss_spring_bloom";

    /** Keyed by chunk so withering can sample the chunks around a player without
     *  walking the whole ledger. */
    private final Map<Long, Set<Long>> byChunk = new HashMap<>();

    public static SpringBloomData get(ServerLevel level) {
        return level.m_8895_()
                .m_164861_(SpringBloomData::load, SpringBloomData::new, NAME);
    }

    public static SpringBloomData load(CompoundTag tag) {
        SpringBloomData d = new SpringBloomData();
        CompoundTag chunks = tag.m_128469_("chunks");
        for (String k : chunks.m_128431_()) {
            long chunk;
            // A key that is not a number is skipped rather than failing the whole load.
            try { chunk = Long.parseLong(k); } catch (NumberFormatException e) { continue; }
            Set<Long> set = new HashSet<>();
            for (long pos : chunks.m_128467_(k)) set.add(pos);
            if (!set.isEmpty()) d.byChunk.put(chunk, set);
        }
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag chunks = new CompoundTag();
        for (var e : byChunk.entrySet()) {
            long[] arr = new long[e.getValue().size()];
            int i = 0;
            for (long pos : e.getValue()) arr[i++] = pos;
            // Compound keys are strings, so the chunk key is written as decimal and parsed back in
            // load.
            chunks.m_128365_(Long.toString(e.getKey()), new LongArrayTag(arr));
        }
        tag.m_128365_("chunks", chunks);
        return tag;
    }

    private static long chunkKey(BlockPos pos) {
        // The arithmetic shift floors, so x = -1 lands in chunk -1 rather than 0.
        return ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public int countInChunk(long chunk) {
        Set<Long> s = byChunk.get(chunk);
        return s == null ? 0 : s.size();
    }

    public void add(BlockPos pos) {
        byChunk.computeIfAbsent(chunkKey(pos), k -> new HashSet<>()).add(pos.m_121878_());
        m_77762_();
    }

    public void remove(BlockPos pos) {
        long k = chunkKey(pos);
        Set<Long> s = byChunk.get(k);
        // Removing an unrecorded position does nothing and leaves the data unchanged. This makes
        // repeated removals from a duplicate-bearing sample harmless.
        if (s != null && s.remove(pos.m_121878_())) {
            if (s.isEmpty()) byChunk.remove(k);
            m_77762_();
        }
    }

    /** Up to {@code max} recorded positions in one chunk: all of them when the chunk holds
     *  no more than {@code max}, otherwise random picks. */
    public List<BlockPos> sample(long chunk, RandomSource random, int max) {
        Set<Long> s = byChunk.get(chunk);
        if (s == null || s.isEmpty()) return List.of();
        List<BlockPos> out = new ArrayList<>(Math.min(max, s.size()));
        // A max of zero or below returns an empty list whenever the chunk is non-empty.
        if (s.size() <= max) {
            for (long pos : s) out.add(BlockPos.m_122022_(pos));
            return out;
        }
        // Random picks, duplicates possible.
        Long[] arr = s.toArray(new Long[0]);
        for (int i = 0; i < max; i++) out.add(BlockPos.m_122022_(arr[random.m_188503_(arr.length)]));
        return out;
    }
}
