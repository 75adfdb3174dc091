package net.drarerix.sensoryabyss.client.light;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.chunk.DataLayer;
import net.minecraft.world.level.lighting.LayerLightEventListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side ring-buffered window of light around the camera: 128×96×128 voxels of 4 bytes (6
 * MiB). Each world coordinate maps to slot floorMod(coord, size), so moving the window never
 * shifts bytes; only the planes that enter are re-read. Fills come from a rolling Z scan, a near
 * box and edge refills, and each changed fill region is queued as a dirty box.
 */
@OnlyIn(Dist.CLIENT)
public final class LightVolume {
    public static final int SX=128, SY=96, SZ=128;
    private static final int STRIDE_Y = SX;
    private static final int STRIDE_Z = SX * SY;
    private static final int VOXELS   = SX * SY * SZ;
    private static final int SCAN_SLABS_PER_TICK = 2; // Z planes/tick
    /**
     * 128 / 2 = 64 ticks per full pass. valid turns true only when the first pass completes.
     */
    private static final int FULL_CYCLE_TICKS = SZ / SCAN_SLABS_PER_TICK;
    // Small box around the camera re-filled EVERY tick
    private static final int NEAR = 4;
    /**
     * A per-axis origin shift of 16 or more restarts the scan instead of refilling edges.
     */
    private static final int MAX_STEP = 16;

    private LightVolume() {}

    private static byte[] data = null;
    private static int originX, originY, originZ;
    private static boolean valid = false;
    private static int scanZ = 0; // Next Z plane for the rolling scan
    private static int scanAnchorZ = 0; // originZ when this cycle started
    private static Level boundLevel = null;
    private static long avgNanos = 0L;
    private static int voxelsThisTick = 0;
    private static int lastVoxels = 0;

    private static final int MAX_DIRTY_BOXES = 64;
    /**
     * Six ints per box: x0,y0,z0 inclusive, then x1,y1,z1 exclusive, in world coordinates.
     */
    private static final int[] DIRTY = new int[MAX_DIRTY_BOXES * 6];
    private static int dirtyCount = 0;
    private static boolean dirtyAll = true;
    /** OR of old-XOR-new over every byte written by the current {@link #fillRegion}; nonzero iff any byte changed. */
    private static int changedAcc = 0;
    private static final LongOpenHashSet DIRTY_SECTIONS = new LongOpenHashSet();
    /** Cap on queued dirty sections; further notes are dropped until the next drain. */
    private static final int MAX_DIRTY_SECTIONS = 192;
    /** Tint for block light that has no stored hue. */
    private static final float WARM_R = 1.0f, WARM_G = 0.64f, WARM_B = 0.32f;
    /**
     * Queue a section for re-reading on the next {@link #update}. May be called from another thread.
     */
    public static void noteSectionDirty(int sx, int sy, int sz) {
        synchronized (DIRTY_SECTIONS) {
            // A note past the cap is lost. The rolling scan still re-reads that section within one
            // cycle if it lies in the window.
            if (DIRTY_SECTIONS.size() < MAX_DIRTY_SECTIONS) DIRTY_SECTIONS.add(SectionPos.m_123209_(sx, sy, sz));
        }
    }
    /** Drain the accumulated dirty set into {@code sink}; returns whether the whole volume is dirty. Always resets. */
    public static boolean drainDirty(BoxSink sink) {
        // The whole-volume flag supersedes any queued boxes, so they are discarded rather than
        // also sent.
        if (dirtyAll) { dirtyAll = false; dirtyCount = 0; return true; }
        for (int i = 0; i < dirtyCount; i++) {
            int b = i * 6;
            sink.box(DIRTY[b], DIRTY[b+1], DIRTY[b+2], DIRTY[b+3], DIRTY[b+4], DIRTY[b+5]);
        }
        dirtyCount = 0;
        return false;
    }
    /** Force a full-volume re-upload. */
    public static void markAllDirty() { dirtyAll = true; dirtyCount = 0; }
    /**
     * Record a re-filled region as a dirty box. Falls back to {@link #markAllDirty} once
     * {@value #MAX_DIRTY_BOXES} boxes are queued.
     */
    private static void markDirty(int x0, int y0, int z0, int x1, int y1, int z1) {
        if (dirtyAll) return; // already promoted — nothing to record
        // The 65th box promotes to a full re-upload. Boxes may overlap, and each one costs its own
        // upload.
        if (dirtyCount >= MAX_DIRTY_BOXES) { dirtyAll = true; dirtyCount = 0; return; }
        int b = dirtyCount++ * 6; // NO merging — each changed fill region is recorded as its own box
        DIRTY[b]=x0; DIRTY[b+1]=y0; DIRTY[b+2]=z0; DIRTY[b+3]=x1; DIRTY[b+4]=y1; DIRTY[b+5]=z1;
    }

    /** Raw backing bytes (RGBA per voxel), or null when released. */
    public static byte[] rawData() { return data; }

    private static final BlockPos.MutableBlockPos MPOS = new BlockPos.MutableBlockPos();
    /** {@code LIN[max][c]} = sRGB-to-linear of {@code c/max}, for normalising a 4-bit hue by its brightest channel. */
    private static final float[][] LIN = new float[16][16];
    static { for (int m = 1; m < 16; m++) for (int c = 0; c <= m; c++) { float s = (float) c / m; LIN[m][c] = s < 0.04045f ? s / 12.92f : (float) Math.pow((s + 0.055f) / 1.055f, 2.4); } }
    /** Reused snapshot buffer for draining {@link #DIRTY_SECTIONS}. */
    private static long[] DIRTY_SCRATCH = new long[64];
    /** The toggle gating everything. Off -> the store is released and nothing is filled. */
    public static boolean enabled() { return Config.lightVolumeOn(); }

    public static boolean isReady() { return valid; }

    /**
     * Reports progress of the first pass only; once valid it stays 100.
     */
    public static int scanPercent() { return valid ? 100 : scanZ * 100 / SZ; }

    public static int originX() { return originX; }
    public static int originY() { return originY; }
    public static int originZ() { return originZ; }

    public static float updateMillis() { return avgNanos / 1.0e6f; }
    public static int updateVoxels() { return lastVoxels; }

    /** Diagnostic read of one voxel as packed RGBA (R,G,B = coloured block light, A = sky light), or {@code -1}
     *  when the volume is not ready or the position is outside the window. */
    public static long sampleRGBA(int wx, int wy, int wz) {
        if (data == null || !valid) return -1L;
        if (wx < originX || wx >= originX + SX || wy < originY || wy >= originY + SY
                || wz < originZ || wz >= originZ + SZ) return -1L;
        int i = index(wx, wy, wz);
        // Built in a long with R in bits 24–31, so an all-0xFF voxel is 0xFFFFFFFF and stays
        // distinct from the -1 miss value.
        return ((long) (data[i] & 0xFF) << 24) | ((data[i+1] & 0xFF) << 16) | ((data[i+2] & 0xFF) << 8) | (data[i+3] & 0xFF);
    }

    public static void update(Level level, int camX, int camY, int camZ) {
        if (!enabled()) { release(); return; }
        if (level != boundLevel) { boundLevel = level; reset(); }
        // Fresh zeroed store, cold scan and a forced full re-upload.
        if (data == null) { data = new byte[VOXELS * 4]; reset(); dirtyAll = true; }
        long t0 = System.nanoTime(); voxelsThisTick = 0;
        // Centred on the camera: camX = 100 gives X range [36, 164).
        int nOx = camX - SX / 2, nOy = camY - SY / 2, nOz = camZ - SZ / 2;
        int dx = nOx - originX, dy = nOy - originY, dz = nOz - originZ;
        // The origin moves before any fill, so the edge refills and every clip below use the new
        // window.
        originX = nOx; originY = nOy; originZ = nOz;
        if (Math.abs(dx) >= MAX_STEP || Math.abs(dy) >= MAX_STEP || Math.abs(dz) >= MAX_STEP){
            // The store stays allocated; isReady is false until a full scan pass has covered the
            // new window.
            reset(); // big jump -> rebuild from cold
        } else if (dx != 0 || dy != 0 || dz != 0) {
            fillExposedEdges(level, dx, dy, dz);
        }
        // 9×9×9 box, camera ± 4, upper bounds exclusive.
        int nx0 = camX - NEAR, nx1 = camX + NEAR + 1;
        int ny0 = camY - NEAR, ny1 = camY + NEAR + 1;
        int nz0 = camZ - NEAR, nz1 = camZ + NEAR + 1;
        fillRegion(level, nx0, ny0, nz0, nx1, ny1, nz1);
        // Then re-read the 16³ sections queued via noteSectionDirty.
        fillDirtySections(level);
        // The anchor is set only at cycle start, so origin moves mid-cycle cannot change which
        // planes remain to scan.
        if (scanZ == 0) { scanAnchorZ = originZ; } // cycle start -> anchor
        int z0 = scanAnchorZ + scanZ;
        int z1 = Math.min(z0 + SCAN_SLABS_PER_TICK, scanAnchorZ + SZ);
        // Clipped to the current window. A slab that has slid out fills nothing but still counts
        // as scanned.
        fillRegion(level, originX, originY, Math.max(z0, originZ), originX + SX, originY + SY, Math.min(z1, originZ + SZ));
        scanZ = z1 - scanAnchorZ;
        if (scanZ >= SZ) { scanZ = 0; valid = true; }
        long dt = System.nanoTime() - t0;
        // Each new sample is weighted 1/8; the first sample seeds the average.
        avgNanos = avgNanos == 0L ? dt : (avgNanos * 7L + dt) / 8L; // cheap EMA
        lastVoxels = voxelsThisTick;
    }

    /**
     * Re-read every 16³ section queued since last tick. Snapshots and clears the set under its lock, then re-fills
     * each section clipped to the window.
     */
    private static void fillDirtySections(Level level) {
        int n;
        // Snapshot under the lock and fill outside it, so noteSectionDirty callers wait only for
        // the copy.
        synchronized (DIRTY_SECTIONS) {
            n = DIRTY_SECTIONS.size();
            if (n == 0) return; // nothing queued
            if (DIRTY_SCRATCH.length < n) DIRTY_SCRATCH = new long[Math.max(n, 64)];
            DIRTY_SECTIONS.toArray(DIRTY_SCRATCH);
            DIRTY_SECTIONS.clear();
        }
        for (int i = 0; i < n; i++) {
            long key = DIRTY_SCRATCH[i];
            int bx = SectionPos.m_123213_(key) << 4, by = SectionPos.m_123225_(key) << 4, bz = SectionPos.m_123230_(key) << 4;
            int x0 = Math.max(bx, originX), x1 = Math.min(bx + 16, originX + SX);
            int y0 = Math.max(by, originY), y1 = Math.min(by + 16, originY + SY);
            int z0 = Math.max(bz, originZ), z1 = Math.min(bz + 16, originZ + SZ);
            // Sections outside the window clip to an empty box and are skipped.
            if (x1 > x0 && y1 > y0 && z1 > z0) fillRegion(level, x0, y0, z0, x1, y1, z1);
        }
    }

    /** Drop the window so it rebuilds from cold. */
    public static void invalidate() { reset(); synchronized (DIRTY_SECTIONS) { DIRTY_SECTIONS.clear(); } }

    public static void shutdown() { release(); }

    /**
     * Restarts the scan only; the bytes and queued dirty boxes are kept.
     */
    private static void reset() { valid = false; scanZ = 0; }

    /** Free the 6 MB store and reset. */
    private static void release() {
        if (data == null && boundLevel == null) {
            return;
        }
        data = null;
        boundLevel = null;
        valid = false;
        scanZ = 0;
        avgNanos = 0L;
        lastVoxels = 0;
        dirtyCount = 0;
        dirtyAll = true; // a release→alloc must re-upload the whole fresh window before the GPU path goes live
    }

    /** Re-read only the faces that just came IN at each edge of the window. */
    private static void fillExposedEdges(Level level, int dx, int dy, int dz) {
        // Example: dx = 3 refills X [originX+125, originX+128) over the full Y and Z span. Those
        // ring slots held the 3 planes that just left at the far side. Corners shared by two
        // moving axes are filled twice.
        if      (dx > 0) fillRegion(level, originX + SX - dx, originY, originZ, originX + SX, originY + SY, originZ + SZ);
        else if (dx < 0) fillRegion(level, originX, originY, originZ, originX - dx, originY + SY, originZ + SZ);
        if      (dy > 0) fillRegion(level, originX, originY + SY - dy, originZ, originX + SX, originY + SY, originZ + SZ);
        else if (dy < 0) fillRegion(level, originX, originY, originZ, originX + SX, originY - dy, originZ + SZ);
        if      (dz > 0) fillRegion(level, originX, originY, originZ + SZ - dz, originX + SX, originY + SY, originZ + SZ);
        else if (dz < 0) fillRegion(level, originX, originY, originZ, originX + SX, originY + SY, originZ - dz);
    }

    /** Fill the world box {@code [x0,x1)×[y0,y1)×[z0,z1)} section by section, recording it dirty if any byte changed. */
    private static void fillRegion(Level level, int x0, int y0, int z0, int x1, int y1, int z1) {
        if (x1 <= x0 || y1 <= y0 || z1 <= z0) return;
        // Reset per call, so the dirty decision covers this region alone.
        changedAcc = 0;
        LayerLightEventListener blockLit = level.m_5518_().m_75814_(LightLayer.BLOCK);
        LayerLightEventListener skyLit   = level.m_5518_().m_75814_(LightLayer.SKY);
        // Walk the box one section at a time, clipping each section to the box.
        for (int sy = y0 >> 4; sy <= ((y1 - 1) >> 4); sy++) {
            int by0 = Math.max(y0, sy << 4), by1 = Math.min(y1, (sy << 4) + 16);
            for (int sz = z0 >> 4; sz <= ((z1 - 1) >> 4); sz++) {
                int bz0 = Math.max(z0, sz << 4), bz1 = Math.min(z1, (sz << 4) + 16);
                for (int sx = x0 >> 4; sx <= ((x1 - 1) >> 4); sx++) {
                    int bx0 = Math.max(x0, sx << 4), bx1 = Math.min(x1, (sx << 4) + 16);
                    SectionPos sp = SectionPos.m_123173_(sx, sy, sz);
                    fillSection(skyLit, blockLit.m_8079_(sp), skyLit.m_8079_(sp),
                        RgbLightVolume.sectionData(SectionPos.m_123209_(sx, sy, sz)),
                        bx0, by0, bz0, bx1, by1, bz1);
                }
            }
        }
        // Unchanged regions queue nothing, so steady light costs no upload.
        if (changedAcc != 0) markDirty(x0, y0, z0, x1, y1, z1);
    }

    /** The per-voxel pack over ONE section's sub-box. {@code blockLayer} may be null (block light 0);
     * {@code skyLayer} may be null, in which case sky light is read per position from {@code skyLit}.
     * {@code hue} may be null for sections with no coloured light. */
    private static void fillSection(LayerLightEventListener skyLit,
            DataLayer blockLayer, DataLayer skyLayer,
            short[] hue, int x0, int y0, int z0, int x1, int y1, int z1) {
        for (int wy = y0; wy < y1; wy++) {
            int ly = wy & 15, ay = Math.floorMod(wy, SY);
            for (int wz = z0; wz < z1; wz++) {
                int lz = wz & 15, az = Math.floorMod(wz, SZ);
                // One index per row, stepped by 4 per voxel. This only works because the run lies
                // inside one 16-aligned section and SX is a multiple of 16. So floorMod(x0, SX) +
                // (x1 - x0) never goes past 128 and the row never crosses the X ring seam.
                int i = (az * STRIDE_Z + ay * STRIDE_Y + Math.floorMod(x0, SX)) * 4;
                // The hue array is indexed y·256 + z·16 + x within the section.
                int hueRow = ly << 8 | lz << 4;
                for (int wx = x0; wx < x1; wx++, i += 4) {
                    int lx = wx & 15;
                    int blockLvl = blockLayer == null ? 0 : blockLayer.m_62560_(lx, ly, lz);
                    int skyLvl   = skyLayer != null ? skyLayer.m_62560_(lx, ly, lz) : skyLit.m_7768_(MPOS.m_122178_(wx, wy, wz));
                    // 12-bit stored hue normalised by its brightest channel; no hue -> the default warm tint.
                    int rgb12 = hue == null ? 0 : hue[hueRow | lx] & 0xFFF;
                    float hr = 1f, hg = 0.64f, hb = 0.32f;
                    if (rgb12 != 0) {
                        // Brightness comes only from the block level; the hue supplies channel
                        // ratios. Example: 0x842 gives r=8, g=4, b=2, m=8, so (1, ≈0.214, ≈0.051).
                        int r = rgb12 >> 8 & 15, g = rgb12 >> 4 & 15, b = rgb12 & 15, m = Math.max(r, Math.max(g, b));
                        if (m > 0) { hr = LIN[m][r]; hg = LIN[m][g]; hb = LIN[m][b]; }
                    }
                    float lvl = blockLvl / 15f;
                    // With no hue, block 15 and sky 15, the bytes are 255, 163, 82, 255.
                    byte nr = to255(hr * lvl), ng = to255(hg * lvl), nb = to255(hb * lvl), na = to255(skyLvl / 15f);
                    // XOR of old and new is nonzero exactly when a byte differs. Callers only test
                    // whether changedAcc ends up nonzero.
                    changedAcc |= (data[i] ^ nr) | (data[i + 1] ^ ng) | (data[i + 2] ^ nb) | (data[i + 3] ^ na);
                    data[i] = nr; data[i + 1] = ng; data[i + 2] = nb; data[i + 3] = na;
                }
                voxelsThisTick += (x1 - x0);
            }
        }
    }

    /** A {@code [0,1]} colour/level component to the store's unorm byte (round-to-nearest, clamped to 0..255). */
    private static byte to255(float v) {
        int x = Math.round(v * 255f);
        return (byte) (x < 0 ? 0 : x > 255 ? 255 : x);
    }

    private static int index(int wx, int wy, int wz) {
        int ax = Math.floorMod(wx, SX), ay = Math.floorMod(wy, SY), az = Math.floorMod(wz, SZ);
        return (az * STRIDE_Z + ay * STRIDE_Y + ax) * 4;
    }

    /** Receives one dirty sub-box (world min-corner inclusive, max exclusive) for the GPU mirror to upload. */
    public interface BoxSink { void box(int x0, int y0, int z0, int x1, int y1, int z1); }
}
