package net.drarerix.sensoryabyss.client.light;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side RGB12 light store: one 16x16x16 section = 4096 {@code short}s in {@code y|z|x} order,
 * four bits per channel. Sections live in a {@link ConcurrentHashMap} keyed by {@link SectionPos}.
 *
 * <p>Writes go through a one-entry cache of the last section written, so a burst of updates inside
 * one section skips the map. Any operation that replaces or removes sections drops that cache.
 */
@OnlyIn(Dist.CLIENT)
public final class RgbLightVolume {
    /**
     * Values are 4096-entry arrays laid out by index(); keys are built from block coordinates
     * shifted right by 4, so every block of a section shares one key.
     */
    private static final ConcurrentHashMap<Long, short[]> SECTIONS = new ConcurrentHashMap<>();

    /**
     * Must run after any removal or replacement. Otherwise setVoxel and maxVoxel could keep
     * writing into an array no longer in the map, and those writes would never be read back.
     */
    private static void invalidateWriteCache() {
        writeCacheKey = Long.MIN_VALUE;
        writeCacheData = null;
    }

    // Write-side single-entry lookup cache: the last section's key and array, not synchronized.
    private static long writeCacheKey = Long.MIN_VALUE;
    private static short[] writeCacheData = null;

    private RgbLightVolume() {
    }

    /** RGB12 at a world block; 0 when no section or when there are no sections at all. */
    public static int get(int x, int y, int z) {
        if (SECTIONS.isEmpty()) {
            return 0;
        }
        // The arithmetic shift floors negative coordinates, so x = -1 falls in section -1 and
        // index() masks it to local x 15.
        short[] data = SECTIONS.get(SectionPos.m_123209_(x >> 4, y >> 4, z >> 4));
        return data == null ? 0 : (data[index(x, y, z)] & 0xFFF);
    }

    public static void setVoxel(BlockPos pos, int rgb12) {
        long key = SectionPos.m_123209_(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4);
        short[] data;
        // The null check covers the invalidated state, whose key Long.MIN_VALUE is paired with a
        // null array.
        if (key == writeCacheKey && writeCacheData != null) {
            data = writeCacheData;
        } else {
            data = SECTIONS.get(key);
            if (data == null) {
                // A missing section already reads as 0 in get(), so writing 0 there allocates
                // nothing and leaves the cache untouched.
                if (rgb12 == 0) {
                    return;
                }
                // computeIfAbsent rather than put, so an array created for this key in the
                // meantime is kept instead of overwritten.
                data = SECTIONS.computeIfAbsent(key, k -> new short[16 * 16 * 16]);
            }
            writeCacheKey = key;
            writeCacheData = data;
        }
        // Only the low 12 bits are stored; anything above them in rgb12 is dropped.
        data[index(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())] = (short) (rgb12 & 0xFFF);
    }

    /**
     * Raises each 4-bit channel to the larger of stored and given, never lowers one. Returns true
     * only when the stored value actually changed. Zero input can't raise anything, so it returns
     * before allocating a section.
     */
    public static boolean maxVoxel(BlockPos pos, int rgb12) {
        if (rgb12 == 0) {
            return false;
        }
        long key = SectionPos.m_123209_(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4);
        short[] data;
        if (key == writeCacheKey && writeCacheData != null) {
            data = writeCacheData;
        } else {
            data = SECTIONS.computeIfAbsent(key, k -> new short[16 * 16 * 16]);
            writeCacheKey = key;
            writeCacheData = data;
        }
        int i = index(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        int old = data[i] & 0xFFF;
        int r = Math.max((old >> 8) & 0xF, (rgb12 >> 8) & 0xF);
        int g = Math.max((old >> 4) & 0xF, (rgb12 >> 4) & 0xF);
        int b = Math.max(old & 0xF, rgb12 & 0xF);
        // Example: stored 0x3A2 merged with 0x18F gives r=3, g=A, b=F, so 0x3AF.
        int merged = (r << 8) | (g << 4) | b;
        // Every channel already at least as bright: nothing is written and false is returned.
        if (merged == old) {
            return false;
        }
        data[i] = (short) merged;
        return true;
    }

    /** The backing array for a section, or null if absent. */
    @Nullable
    public static short[] sectionData(long sectionKey) {
        return SECTIONS.isEmpty() ? null : SECTIONS.get(sectionKey);
    }

    /** Store a whole section; a null array removes it. */
    public static void putSection(long sectionKey, short[] data) {
        if (data == null) {
            SECTIONS.remove(sectionKey);
        } else {
            SECTIONS.put(sectionKey, data);
        }
        // Runs on put as well as remove, because the cached array may be the one just replaced.
        invalidateWriteCache();
    }

    public static int sectionCount() {
        return SECTIONS.size();
    }

    /** Whether a section is present. */
    public static boolean hasSection(long sectionKey) {
        return SECTIONS.containsKey(sectionKey);
    }

    public static void removeChunk(int chunkX, int chunkZ, int minSectionY, int maxSectionY) {
        // maxSectionY is exclusive.
        for (int sy = minSectionY; sy < maxSectionY; sy++) {
            SECTIONS.remove(SectionPos.m_123209_(chunkX, sy, chunkZ));
        }
        invalidateWriteCache();
    }

    public static void clearAll() {
        SECTIONS.clear();
        invalidateWriteCache();
    }

    /** {@code y|z|x}: x varies fastest (16 contiguous shorts per row), then z, then y. */
    private static int index(int x, int y, int z) {
        return ((y & 0xF) << 8) | ((z & 0xF) << 4) | (x & 0xF);
    }

    /**
     * Zeros every voxel inside the world-space box {@code [xMin,xMax]x[yMin,yMax]x[zMin,zMax]}
     * (inclusive), adding each section it actually changed to {@code touched} when that set is given.
     */
    public static void clearBox(int xMin, int yMin, int zMin, int xMax, int yMax, int zMax, @Nullable Set<Long> touched) {
        if (SECTIONS.isEmpty()) {
            return;
        }
        // Visits every section the box overlaps. The shifts floor negatives, so a box from -1 to 0
        // covers sections -1 and 0.
        for (int sx = xMin >> 4; sx <= (xMax >> 4); sx++) {
            for (int sy = yMin >> 4; sy <= (yMax >> 4); sy++) {
                for (int sz = zMin >> 4; sz <= (zMax >> 4); sz++) {
                    long key = SectionPos.m_123209_(sx, sy, sz);
                    short[] data = SECTIONS.get(key);
                    if (data == null) {
                        continue;
                    }
                    // Box clipped to local 0..15. Example: xMin 20, xMax 40 gives lx 4..15 in
                    // section 1 and lx 0..8 in section 2.
                    int lx0 = Math.max(xMin - (sx << 4), 0);
                    int lx1 = Math.min(xMax - (sx << 4), 15);
                    int ly0 = Math.max(yMin - (sy << 4), 0);
                    int ly1 = Math.min(yMax - (sy << 4), 15);
                    int lz0 = Math.max(zMin - (sz << 4), 0);
                    int lz1 = Math.min(zMax - (sz << 4), 15);
                    boolean changed = false;
                    for (int ly = ly0; ly <= ly1; ly++) {
                        for (int lz = lz0; lz <= lz1; lz++) {
                            int base = (ly << 8) | (lz << 4);
                            for (int lx = lx0; lx <= lx1; lx++) {
                                // Only nonzero cells are written, so changed, and with it touched,
                                // reports only sections that really lost light.
                                if (data[base | lx] != 0) {
                                    data[base | lx] = 0;
                                    changed = true;
                                }
                            }
                        }
                    }
                    if (changed && touched != null) {
                        touched.add(key);
                    }
                }
            }
        }
        invalidateWriteCache();
    }

}
