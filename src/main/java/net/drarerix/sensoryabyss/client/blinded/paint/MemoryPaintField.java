package net.drarerix.sensoryabyss.client.blinded.paint;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The <b>committed form field</b> of <em>Pentimento</em>: a virtual 3D voxel buffer of painted cells that fade
 * over time.
 *
 * <p><b>Sparse by section.</b> Cells are allocated per 16³ section only where something has been painted, and a
 * section that has nothing left alive is dropped by {@link #sweep}.
 *
 * <p><b>Storage is TTL, not a mask.</b> Each cell holds the tick (relative to {@link #epoch}) at which it
 * finishes fading. Paint keeps the tick of its fullest rendition, so a shorter repaint never shortens an
 * existing cell (see {@link #paint}).
 *
 * <p>{@link #save}/{@link #load} persist what is still standing.
 */
@OnlyIn(Dist.CLIENT)
public final class MemoryPaintField {
    private MemoryPaintField() {}

    private static final int S = 16;                    // section edge
    /**
     * 16 × 16 × 16 = 4096 ints × 4 bytes = 16 KiB per section.
     */
    private static final int CELLS = S * S * S;         // 4096 cells = 16 KiB per live section
    /**
     * 1536 sections × 16 KiB = 24 MiB.
     */
    private static final int SECTION_CAP = 1536;        // ≈24 MiB ceiling
    private static final int MAGIC = 0x53415031;        // "SAP1"

    /** section key → per-cell expiry tick (ticks since {@link #epoch}), or absent = blank. */
    private static final Long2ObjectMap<int[]> SECTIONS = new Long2ObjectOpenHashMap<>();

    /** The game time subtracted from the clock so expiry ticks fit in an {@code int}. */
    private static long epoch = 0L;

    /**
     * The most recent {@link #now32} result, for callers that have no game time to hand.
     * Written only from inside {@link #now32} and {@link #rebase}.
     */
    private static int lastNow32 = 0;

    /** Anchor the clock at {@code gameTime}. */
    public static void rebase(long gameTime) {
        // Stored cells are not shifted, so each keeps its tick against the new epoch. After
        // load(), which stores remaining lifetimes as expiry ticks, rebase to the current game
        // time so that now32 starts at 0 and those lifetimes read correctly.
        epoch = gameTime;
        lastNow32 = 0;
    }

    /** The painter clock for this instant: game time relative to {@link #epoch}. */
    public static int now32(long gameTime) {
        // The narrowing cast holds only while game time stays within int range of epoch.
        lastNow32 = (int) (gameTime - epoch);
        return lastNow32;
    }

    /** Where the field currently stands, without needing the game-time — see {@link #lastNow32}. */
    public static int lastKnownNow() {
        return lastNow32;
    }

    /**
     * Paint a block cell alive for {@code lifetimeTicks} from {@code now}. <b>High-water mark:</b> a cell only
     * ever moves forward; a write with less lifetime than the cell already has left is dropped.
     */
    public static void paint(int x, int y, int z, int now, int lifetimeTicks) {
        // >> 4 floors negative coordinates. Example: x = -1 falls in section -1, and -1 & 15 = 15
        // is its last column.
        long key = SectionPos.m_123209_(x >> 4, y >> 4, z >> 4);
        int[] cells = SECTIONS.get(key);
        if (cells == null) {
            // The cap applies only when a section is first allocated. Cells in existing sections
            // can still be painted at the cap.
            if (SECTIONS.size() >= SECTION_CAP) return; // full: drop the write
            cells = new int[CELLS];
            SECTIONS.put(key, cells);
        }
        // Layout is y-major, then z, then x. remaining() and fillAtlas() index the same way.
        // Example: local (x 3, y 2, z 1) → (2·16 + 1)·16 + 3 = 531.
        int idx = ((y & 15) * S + (z & 15)) * S + (x & 15);
        // This compares remaining lifetime, not absolute ticks. Example: cell 150, now 100 → 50
        // left. A write of 40 is dropped; a write of 60 sets 160. A blank cell (0) reads as -now
        // left, so any positive lifetime writes.
        if (lifetimeTicks <= cells[idx] - now) return; // already stands at least this long
        cells[idx] = now + lifetimeTicks;
    }

    /** Ticks a painted cell stands for at {@code pos} from {@code now}; 0 or less = nothing standing here. */
    public static int remaining(BlockPos pos, int now) {
        int[] cells = SECTIONS.get(SectionPos.m_123209_(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4));
        if (cells == null) return 0;
        // A never-painted cell in an allocated section reads 0 - now, which is 0 or less once now
        // ≥ 0.
        return cells[((pos.m_123342_() & 15) * S + (pos.m_123343_() & 15)) * S + (pos.m_123341_() & 15)] - now;
    }

    public static void clear() {
        SECTIONS.clear();
    }

    public static int sectionCount() {
        return SECTIONS.size();
    }

    /** Cells still standing at {@code now}. Walks every cell of every section. */
    public static long liveCellCount(int now) {
        long n = 0;
        for (int[] cells : SECTIONS.values()) {
            for (int v : cells) if (v - now > 0) n++;
        }
        return n;
    }

    /**
     * Fill the GPU field atlas for the {@code size}³ cube at {@code (ox,oy,oz)}. Each Y slice is a
     * {@code size}×{@code size} tile, laid out {@code cols} tiles per atlas row. A standing cell's texel gets its
     * remaining fraction of {@code lifetimeTicks} as 16-bit UNORM; texels of cells with nothing standing are left
     * untouched. Sections wholly outside the cube are never visited.
     */
    public static void fillAtlas(short[] buf, int size, int cols, int ox, int oy, int oz, int now, float lifetimeTicks) {
        float inv = 1f / lifetimeTicks;

        int sx0 = ox >> 4, sy0 = oy >> 4, sz0 = oz >> 4;
        // Both section ranges are inclusive, from the first and last cell of the cube. Example: ox
        // = -10, size = 48 → sections -1 through (37 >> 4) = 2.
        int sx1 = (ox + size - 1) >> 4, sy1 = (oy + size - 1) >> 4, sz1 = (oz + size - 1) >> 4;
        for (int sy = sy0; sy <= sy1; sy++) {
            for (int sz = sz0; sz <= sz1; sz++) {
                for (int sx = sx0; sx <= sx1; sx++) {
                    int[] cells = SECTIONS.get(SectionPos.m_123209_(sx, sy, sz));
                    if (cells == null) continue;
                    int bx = sx << 4, by = sy << 4, bz = sz << 4;
                    for (int ly = 0; ly < S; ly++) {
                        int wy = by + ly - oy;
                        if (wy < 0 || wy >= size) continue;
                        // Slice wy sits at tile column wy % cols, tile row wy / cols. An atlas row
                        // is size·cols texels wide. Example: size 48, cols 8, wy 10 → tileU 96,
                        // tileV 48.
                        int tileU = (wy % cols) * size;
                        int tileV = (wy / cols) * size;
                        for (int lz = 0; lz < S; lz++) {
                            int wz = bz + lz - oz;
                            if (wz < 0 || wz >= size) continue;
                            int rowBase = (tileV + wz) * (size * cols) + tileU;
                            int cellBase = (ly * S + lz) * S;
                            for (int lx = 0; lx < S; lx++) {
                                int wx = bx + lx - ox;
                                if (wx < 0 || wx >= size) continue;
                                int rem = cells[cellBase + lx] - now;
                                // Dead cells are skipped, not written as 0, so buf must be cleared
                                // beforehand or old values stay in place.
                                if (rem <= 0) continue;
                                float norm = rem * inv;
                                // A cell painted with a longer lifetime than the one given here
                                // would exceed 1, so the fraction is clamped.
                                if (norm > 1f) norm = 1f;
                                // 65535 fits only as an unsigned 16-bit value, so the short array
                                // holds UNORM bits. Example: norm 0.5 → 32767.
                                buf[rowBase + wx] = (short) (norm * 65535f);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drop sections with nothing left standing, and — if still over budget — release the ones farthest from the
     * player rather than refuse to paint anywhere.
     */
    public static void sweep(int now, int playerX, int playerY, int playerZ) {
        // Keys are gathered first and removed after the walk, so the map is never changed while
        // its entry set is being iterated.
        LongList dead = new LongArrayList();
        for (Long2ObjectMap.Entry<int[]> e : SECTIONS.long2ObjectEntrySet()) {
            boolean live = false;
            for (int v : e.getValue()) {
                if (v - now > 0) { live = true; break; }
            }
            if (!live) dead.add(e.getLongKey());
        }
        for (int i = 0; i < dead.size(); i++) SECTIONS.remove(dead.getLong(i));

        if (SECTIONS.size() >= SECTION_CAP) {
            int psx = playerX >> 4, psy = playerY >> 4, psz = playerZ >> 4;
            LongList keys = new LongArrayList(SECTIONS.keySet());
            keys.sort((a, b) -> Long.compare(sectionDistSqr(b, psx, psy, psz), sectionDistSqr(a, psx, psy, psz)));
            int drop = SECTIONS.size() - SECTION_CAP + 1;
            for (int i = 0; i < drop && i < keys.size(); i++) SECTIONS.remove(keys.getLong(i));
        }
    }

    private static long sectionDistSqr(long key, int psx, int psy, int psz) {
        long dx = SectionPos.m_123213_(key) - psx, dy = SectionPos.m_123225_(key) - psy, dz = SectionPos.m_123230_(key) - psz;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Persist whatever is still standing at {@code now}, gzipped, behind a magic header.
     *
     * <p>Lifetimes are stored <b>re-based to zero</b> ({@code v - now}), so the file records how much longer each
     * cell stands rather than a tick that only means something against the current clock.
     */
    public static void save(Path file, int now) {
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream raw = Files.newOutputStream(file);
                 DataOutputStream out = new DataOutputStream(new GZIPOutputStream(raw))) {
                // File layout: magic, section count, then for each section its long key followed
                // by 4096 ints of remaining ticks.
                out.writeInt(MAGIC);
                // The count has to be written before any section, so live keys are collected in a
                // first pass.
                LongList liveKeys = new LongArrayList();
                for (Long2ObjectMap.Entry<int[]> e : SECTIONS.long2ObjectEntrySet()) {
                    for (int v : e.getValue()) {
                        if (v - now > 0) { liveKeys.add(e.getLongKey()); break; }
                    }
                }
                out.writeInt(liveKeys.size());
                for (int i = 0; i < liveKeys.size(); i++) {
                    long key = liveKeys.getLong(i);
                    out.writeLong(key);
                    int[] cells = SECTIONS.get(key);
                    for (int v : cells) {
                        int rem = v - now;
                        // Dead cells are written as 0, which load() leaves blank.
                        out.writeInt(rem > 0 ? rem : 0);
                    }
                }
            }
        } catch (IOException ex) {
            SensoryAbyss.LOGGER.warn("[Pentimento] failed to save memory paint to {}: {}", file, ex.toString());
        }
    }

    /**
     * Load saved painting into the field, replacing what is there. The stored remaining lifetimes become the
     * cells' expiry ticks.
     * Anything unreadable starts blank rather than throwing.
     */
    public static void load(Path file) {
        SECTIONS.clear();
        if (!Files.isRegularFile(file)) return;
        try (InputStream raw = Files.newInputStream(file);
             DataInputStream in = new DataInputStream(new GZIPInputStream(raw))) {
            if (in.readInt() != MAGIC) {
                SensoryAbyss.LOGGER.warn("[Pentimento] {} is not a memory-paint file; starting blank", file);
                return;
            }
            // Sections beyond the cap are neither read nor loaded.
            int count = Math.min(in.readInt(), SECTION_CAP);
            for (int s = 0; s < count; s++) {
                long key = in.readLong();
                int[] cells = new int[CELLS];
                boolean any = false;
                for (int i = 0; i < CELLS; i++) {
                    int rem = in.readInt();
                    // Remaining ticks become expiry ticks as read, which is right only against a
                    // clock where now is 0 at load time.
                    if (rem > 0) { cells[i] = rem; any = true; }
                }
                // A section whose cells are all 0 or less is not kept.
                if (any) SECTIONS.put(key, cells);
            }
        } catch (IOException ex) {
            SensoryAbyss.LOGGER.warn("[Pentimento] failed to load memory paint from {}: {} (starting blank)", file, ex.toString());
            // Clearing again here keeps a half-read file from leaving some sections loaded.
            SECTIONS.clear();
        }
    }

}
