/*
 * Keeps a camera-centred, ring-buffered grid of 128×96×128 coarse voxels, each covering scale
 * blocks per axis, holding tinted block light in RGB and sky light in alpha. update runs once per
 * tick. It picks the scale, rebinds or allocates storage and re-centres the origin. On small moves
 * it refills only the newly exposed edge slabs, and it rescans one Z slab per tick, so a full pass
 * takes 128 ticks. All writes go through fillRegion, which splits work by chunk section, takes
 * eight taps per voxel and records changed boxes that GRID hands to the uploader, while sampleRGBA
 * reads the same bytes on the CPU.
 */
package net.drarerix.sensoryabyss.client.light;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.chunk.DataLayer;
import net.minecraft.world.level.lighting.LayerLightEventListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

// Second, lower-detail light volume grid covering a larger area around the camera.
@OnlyIn(Dist.CLIENT)
public final class LightVolumeFar {
    /**
     * The buffer is addressed z-major, then y, then x, so STRIDE_Y equals SX (128), STRIDE_Z
     * equals SX*SY (12288), and VOXELS is 128*96*128.
     */
    public static final int SX = 128;
    public static final int SY = 96;
    public static final int SZ = 128;
    private static final int STRIDE_Y = 128;
    private static final int STRIDE_Z = 12288;
    private static final int VOXELS = 1572864;

    /**
     * Taps per axis inside each voxel, giving 2×2×2 = 8 samples.
     */
    private static final int SUB = 2;

    private LightVolumeFar() {}

    // ──  state ───
    private static int scale = 4;

    /**
     * Current number of blocks per voxel edge, either 4 or 8.
     */
    public static int scale() { return scale; }

    // Blocks per voxel: coarser once the render distance exceeds 256 blocks.
    private static int scaleFor(int renderDistanceChunks) {
        // Example: 16 chunks gives 256 blocks, which is not above 256, so the scale is 4; 17
        // chunks gives 272, so the scale is 8.
        return renderDistanceChunks * 16 > 256 ? 8 : 4;
    }

    /**
     * Holds four bytes per voxel; it is null before the first enabled update and again after
     * release.
     */
    private static byte[] data = null;
    /**
     * Minimum voxel corner of the window in absolute, unwrapped voxel coordinates.
     */
    private static int originX, originY, originZ;
    private static boolean valid = false;
    /**
     * scanZ counts the slabs done in the current pass; scanAnchorZ is the absolute voxel z where
     * that pass began, so the pass keeps its range while the camera moves.
     */
    private static int scanZ = 0;
    private static int scanAnchorZ = 0;
    private static Level boundLevel = null;

    private static long avgNanos = 0;
    private static int voxelsThisTick = 0;
    private static int lastVoxels = 0;
    private static final int SCAN_SLABS_PER_TICK = 1;
    /**
     * A move of this many voxels or more on any axis restarts the scan instead of patching the
     * edges.
     */
    private static final int MAX_STEP = 16;

    private static final int MAX_DIRTY_BOXES = 64;
    /**
     * Six ints per box: x0, y0, z0 inclusive and x1, y1, z1 exclusive, all in absolute voxel
     * coordinates.
     */
    private static final int[] DIRTY = new int[MAX_DIRTY_BOXES * 6];
    private static int dirtyCount = 0;
    private static boolean dirtyAll = true;

    private static int changedAcc = 0;

    /**
     * Boxes are ignored once everything is dirty, and the 65th box collapses the list into the
     * full-dirty flag.
     */
    private static void markDirty(int x0, int y0, int z0, int x1, int y1, int z1) {
        if (dirtyAll) return;
        if (dirtyCount >= MAX_DIRTY_BOXES) { dirtyAll = true; dirtyCount = 0; return; }
        int b = dirtyCount++ * 6;
        DIRTY[b] = x0; DIRTY[b+1] = y0; DIRTY[b+2] = z0;
        DIRTY[b+3] = x1; DIRTY[b+4] = y1; DIRTY[b+5] = z1;
    }


    // ── Accessors ───

    public static boolean enabled() { return Config.lightVolumeOn()  && Config.lightVolumeFarOn(); }
    public static boolean isReady() { return valid; }
    /**
     * Example: 64 of 128 slabs scanned reports 50.
     */
    public static int scanPercent() { return valid ? 100 : (scanZ * 100) / SZ; }

    // Block-space origins (voxel-space × scale)
    public static int originBlockX() { return originX * scale; }
    public static int originBlockY() { return originY * scale; }
    public static int originBlockZ() { return originZ * scale; }

    /**
     * Ring-buffer slot of the origin; for example, originX -5 gives slot 123.
     */
    public static int wrapX() { return Math.floorMod(originX, SX); }
    public static int wrapY() { return Math.floorMod(originY, SY); }
    public static int wrapZ() { return Math.floorMod(originZ, SZ); }

    /**
     * avgNanos is a moving average, so this value is smoothed rather than the last tick's time.
     */
    public static float updateMillis() { return avgNanos / 1_000_000f; }
    public static int updateVoxels() { return lastVoxels; }

    /**
     * Exposes the static state to the uploader; rawData returns the live array, which is null
     * before allocation and after release.
     */
    public static final LightGrid GRID = new LightGrid() {
        @Override public int sizeX() { return SX; }
        @Override public int sizeY() { return SY; }
        @Override public int sizeZ() { return SZ; }
        @Override public byte[] rawData() { return data; }
        @Override public boolean isReady() { return valid; }
        @Override public String label() { return "far"; }
        @Override public void markAllDirty() { dirtyAll = true; dirtyCount = 0; }

        @Override
        public boolean drainDirty(BoxSink sink) {
            // A full-dirty flag takes precedence over queued boxes, clears them, and returns true
            // so the caller uploads the whole volume.
            if (dirtyAll) { dirtyAll = false; dirtyCount = 0; return true; }
            for (int i = 0; i < dirtyCount; i++) {
                int b = i * 6;
                sink.box(DIRTY[b], DIRTY[b+1], DIRTY[b+2], DIRTY[b+3], DIRTY[b+4], DIRTY[b+5]);
            }
            dirtyCount = 0;
            return false;
        }
    };

    // ── CPU-side sampler ────────────────────────────
    // Returns packed 0xRRGGBBAA of the far voxel for this world block, or -1 if there is no
    // data, the volume is not ready, or the block lies outside the grid.
    public static long sampleRGBA(int wx, int wy, int wz) {
        // A packed result is never negative as a long, so -1 cannot be mistaken for data.
        if (data == null || !valid) return -1L;

        // floorDiv keeps negative coordinates in the right voxel: at scale 4, block -1 maps to
        // voxel -1, not 0.
        int vx = Math.floorDiv(wx, scale);
        int vy = Math.floorDiv(wy, scale);
        int vz = Math.floorDiv(wz, scale);

        if (vx < originX || vx >= originX + SX
                || vy < originY || vy >= originY + SY
                || vz < originZ || vz >= originZ + SZ) return -1L;

        int i = index(vx, vy, vz);
        // The red byte is cast to long before the shift, so a value above 0x7F does not turn the
        // result negative.
        return ((long) (data[i] & 0xFF) << 24) | ((data[i + 1] & 0xFF) << 16)
                | ((data[i + 2] & 0xFF) << 8) | (data[i + 3] & 0xFF);
    }

    // ── Per-tick ─────────────────────────────────────────────────────
    public static void update(Level level, int camX, int camY, int camZ, int renderDistanceChunks) {
        // While disabled, the storage is freed on every tick.
        if (!enabled()) { release(); return; }

        // A scale change alters what each voxel covers, so the scan restarts and a full upload is
        // requested.
        int want = scaleFor(renderDistanceChunks);
        if (want != scale) {
            scale = want;
            reset();
            dirtyAll = true;
        }

        // A new level or a fresh array also restarts the scan, and a fresh array additionally
        // needs a full upload.
        if (level != boundLevel) { boundLevel = level; reset(); }
        if (data == null) { data = new byte[VOXELS * 4]; reset(); dirtyAll = true; }

        long t0 = System.nanoTime();
        voxelsThisTick = 0;

        // Example: camX 1000 at scale 4 is voxel 250, so originX becomes 186 and the window spans
        // 186..313.
        int nOx = Math.floorDiv(camX, scale) - SX / 2;
        int nOy = Math.floorDiv(camY, scale) - SY / 2;
        int nOz = Math.floorDiv(camZ, scale) - SZ / 2;
        final int dx = nOx - originX, dy = nOy - originY, dz = nOz - originZ;
        originX = nOx; originY = nOy; originZ = nOz;

        // reset leaves stale voxels in place until the rescan overwrites them, and isReady stays
        // false until a full pass completes.
        if (Math.abs(dx) >= MAX_STEP || Math.abs(dy) >= MAX_STEP || Math.abs(dz) >= MAX_STEP) {
            reset();
        } else if (dx != 0 || dy != 0 || dz != 0) {
            // For small moves, only the slabs entering the window are refilled; their ring slots
            // previously held the slabs that left it.
            fillExposedEdges(level, dx, dy, dz);
        }

        // Each slab is clamped to the current window, so slabs that have left it become empty
        // regions and are skipped, but scanZ still advances.
        if (scanZ == 0) scanAnchorZ = originZ;
        int z0 = scanAnchorZ + scanZ;
        int z1 = Math.min(z0 + SCAN_SLABS_PER_TICK, scanAnchorZ + SZ);
        fillRegion(level, originX, originY, Math.max(z0, originZ),
                   originX + SX, originY + SY, Math.min(z1, originZ + SZ));
        scanZ = z1 - scanAnchorZ;
        if (scanZ >= SZ) { scanZ = 0; valid = true; }  // full pass done: ready, keep rescanning

        long dt = System.nanoTime() - t0;
        // Example: an average of 800000 ns and a tick of 1600000 ns gives (5600000 + 1600000) / 8
        // = 900000.
        avgNanos = (avgNanos == 0) ? dt : ((avgNanos * 7 + dt) / 8);
        lastVoxels = voxelsThisTick;
    }

    public static void invalidate() { reset(); }

    public static void shutdown() { release(); }

    /**
     * Clears only readiness and scan progress; the data and dirty state are kept.
     */
    private static void reset() { valid = false; scanZ = 0; }

    private static void release() {
        // Once already released, repeated disabled ticks do nothing. Setting dirtyAll makes the
        // next allocation upload in full.
        if (data == null && boundLevel == null) return;
        data = null; boundLevel = null; valid = false; scanZ = 0;
        avgNanos = 0; lastVoxels = 0; dirtyCount = 0; dirtyAll = true;
    }

    /**
     * Runs after the origin is updated. Example: dx = 3 refills x voxels originX+125 through
     * originX+127; on a diagonal move, the corner overlap is filled twice.
     */
    private static void fillExposedEdges(Level level, int dx, int dy, int dz) {
        if (dx > 0) fillRegion(level, originX + SX - dx, originY, originZ, originX + SX, originY + SY, originZ + SZ);
        else if (dx < 0) fillRegion(level, originX, originY, originZ, originX - dx, originY + SY, originZ + SZ);
        if (dy > 0) fillRegion(level, originX, originY + SY - dy, originZ, originX + SX, originY + SY, originZ + SZ);
        else if (dy < 0) fillRegion(level, originX, originY, originZ, originX + SX, originY - dy, originZ + SZ);
        if (dz > 0) fillRegion(level, originX, originY, originZ + SZ - dz, originX + SX, originY + SY, originZ + SZ);
        else if (dz < 0) fillRegion(level, originX, originY, originZ, originX + SX, originY + SY, originZ - dz);
    }

    /**
     * Fill voxels [x0,x1)×[y0,y1)×[z0,z1) (voxel grid), split into per-section pieces. Each voxel
     * re-samples SUB³ taps at its block positions (voxel*scale). If any voxel changed, the region
     * is marked dirty.
     */
    private static void fillRegion(Level level, int x0, int y0, int z0, int x1, int y1, int z1) {
        if (x1 <= x0 || y1 <= y0 || z1 <= z0) return;
        // Reset per call, so the dirty box reflects only this region's changes.
        changedAcc = 0;

        LayerLightEventListener blockLit = level.m_5518_().getLayerListener(LightLayer.BLOCK);
        LayerLightEventListener skyLit = level.m_5518_().getLayerListener(LightLayer.SKY);

        // vps is 4 at scale 4 and 2 at scale 8. Example at scale 4: region x 30..39 splits by
        // section into 30..31, 32..35 and 36..39.
        int vps = 16 / scale; // voxels per section
        for (int sy = Math.floorDiv(y0, vps); sy <= Math.floorDiv(y1 - 1, vps); sy++) {
            int vy0 = Math.max(y0, sy * vps), vy1 = Math.min(y1, sy * vps + vps);
            for (int sz = Math.floorDiv(z0, vps); sz <= Math.floorDiv(z1 - 1, vps); sz++) {
                int vz0 = Math.max(z0, sz * vps), vz1 = Math.min(z1, sz * vps + vps);
                for (int sx = Math.floorDiv(x0, vps); sx <= Math.floorDiv(x1 - 1, vps); sx++) {
                    int vx0 = Math.max(x0, sx * vps), vx1 = Math.min(x1, sx * vps + vps);
                    SectionPos sp = SectionPos.m_123173_(sx, sy, sz);
                    // The per-section block layer, sky layer and hue array may each be null;
                    // fillSection handles each case.
                    fillSection(skyLit, blockLit.m_8079_(sp), skyLit.m_8079_(sp),
                                RgbLightVolume.sectionData(SectionPos.m_123209_(sx, sy, sz)),
                                vx0, vy0, vz0, vx1, vy1, vz1);
                }
            }
        }
        // Marks the whole requested box, in absolute voxel coordinates, not just the pieces that
        // changed.
        if (changedAcc != 0) markDirty(x0, y0, z0, x1, y1, z1);
    }

    /**
     * A single position instance reused by every fallback sky lookup.
     */
    private static final BlockPos.MutableBlockPos MPOS = new BlockPos.MutableBlockPos();

    // Voxel range lies within one section (guaranteed by fillRegion): taps come from the section's
    // layers. A missing block layer reads as 0; a missing sky layer falls back to a single world
    // lookup that is reused for the whole section.
    private static void fillSection(LayerLightEventListener skyLit, DataLayer blockLayer,
                                    DataLayer skyLayer, short[] hue,
                                    int x0, int y0, int z0, int x1, int y1, int z1) {
        // Scale 4 gives step 2 and off 1, so taps sit at offsets 1 and 3; scale 8 gives step 4 and
        // off 2, so taps sit at 2 and 6.
        int step = scale / SUB, off = Math.max(step / 2, 0);
        // -1 means the fallback sky value has not been read yet in this call.
        int unstoredSky = -1;
        for (int vy = y0; vy < y1; vy++) {
            // y and z are wrapped here; x stays absolute and is wrapped inside write.
            int ay = Math.floorMod(vy, SY);
            for (int vz = z0; vz < z1; vz++) {
                int az = Math.floorMod(vz, SZ);
                for (int vx = x0; vx < x1; vx++) {
                    int bestBlock = 0, bestSky = 0, bestHue = 0;
                    for (int sy = 0; sy < SUB; sy++) {
                        // & 15 gives the section-local coordinate, which is valid because the
                        // piece lies in one section; the hue index is y*256 + z*16 + x.
                        int wy = vy * scale + off + sy * step, ly = wy & 15;
                        for (int sz = 0; sz < SUB; sz++) {
                            int wz = vz * scale + off + sz * step, lz = wz & 15, hueRow = ly << 8 | lz << 4;
                            for (int sx = 0; sx < SUB; sx++) {
                                int wx = vx * scale + off + sx * step, lx = wx & 15;
                                int bl = (blockLayer == null) ? 0 : blockLayer.m_62560_(lx, ly, lz);
                                int sk = (skyLayer != null) ? skyLayer.m_62560_(lx, ly, lz)
                                        : (unstoredSky >= 0 ? unstoredSky
                                            : (unstoredSky = skyLit.getLightValue(MPOS.m_122178_(wx, wy, wz))));
                                // The voxel keeps the maximum block and sky level among its taps,
                                // and takes its hue from the first tap that reaches the highest
                                // block level, masked to 12 bits.
                                if (bl > bestBlock) { bestBlock = bl; bestHue = hue == null ? 0 : hue[hueRow | lx] & 0xFFF; }
                                if (sk > bestSky) bestSky = sk;
                            }
                        }
                    }
                    write(vx, ay, az, bestBlock, bestSky, bestHue);
                }
                // Adds each row's voxels to the total that updateVoxels reports.
                voxelsThisTick += x1 - x0;
            }
        }
    }

    private static void write(int vx, int ay, int az, int blockLvl, int skyLvl, int rgb12) {
        // Uses the same layout as index, with the caller having already wrapped ay and az.
        int i = (az * STRIDE_Z + ay * STRIDE_Y + Math.floorMod(vx, SX)) * 4;

        // Hue comes from the brightest block tap; a warm default tint is used when no hue is stored.
        float hr = 1f, hg = 0.64f, hb = 0.32f;

        // Each nibble is looked up in LightVolume.LIN using the largest nibble as the row; a zero
        // hue keeps the default tint.
        if (rgb12 != 0) {
            int r = (rgb12 >> 8) & 0xF, g = (rgb12 >> 4) & 0xF, b = rgb12 & 0xF;
            int m = Math.max(r, Math.max(g, b));
            if (m > 0) {
                hr = LightVolume.LIN[m][r];
                hg = LightVolume.LIN[m][g];
                hb = LightVolume.LIN[m][b];
            }
        }

        // Tinted block light in RGB, sky light in alpha.
        float lvl = blockLvl / 15f;
        byte nr = LightVolume.to255(hr * lvl), ng = LightVolume.to255(hg * lvl),
             nb = LightVolume.to255(hb * lvl), na = LightVolume.to255(skyLvl / 15f);
        // Any differing byte makes its XOR non-zero, and sign extension of bytes does not change
        // whether the result is zero.
        changedAcc |= data[i] ^ nr | data[i + 1] ^ ng | data[i + 2] ^ nb | data[i + 3] ^ na;

        data[i] = nr; data[i + 1] = ng; data[i + 2] = nb; data[i + 3] = na;
    }

    private static int index(int vx, int vy, int vz) {
        // Example: voxel (-1, 0, 0) wraps to x slot 127, giving byte offset 508.
        return (Math.floorMod(vz, SZ) * STRIDE_Z + Math.floorMod(vy, SY) * STRIDE_Y
                + Math.floorMod(vx, SX)) * 4;
    }
}
