package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexBuffer;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Iterator;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.shader.ShadowBatchShader;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.PointerBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL32;
import org.lwjgl.system.MemoryUtil;

/**
 * Persistent GPU copies of shadow-casting section meshes, grouped into
 * regions of 4x4x4 sections. Each section is copied once from its own
 * VertexBuffer into a region layer via {@code glCopyBufferSubData}
 * (GPU-side), and layers grow by doubling with a GPU-side copy.
 *
 * <p>One {@code glMultiDrawElementsBaseVertex} per (region, layer) per
 * cascade; shared u32 quad index pattern; per-vertex u8 section index in a
 * parallel buffer. Copies per build are bounded by
 * {@link #COPY_BUDGET_SECTIONS} sections / {@link #COPY_BUDGET_BYTES}
 * bytes; sections that don't fit the budget, or the
 * {@link #MAX_RESIDENT_BYTES} cap, go to the per-section fallback for that
 * build. {@link #discardAll()} drops everything.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class ShadowRegionBatcher {
    private ShadowRegionBatcher() {}

    /** Sections per region edge. */
    private static final int REGION_SEC = 4;
    private static final int REGION_SHIFT = Integer.numberOfTrailingZeros(REGION_SEC);
    private static final int REGION_MASK = REGION_SEC - 1;
    private static final int SECTIONS_PER_REGION = REGION_SEC * REGION_SEC * REGION_SEC; // 64

    public static final int LAYERS = 3;
    private static final int STRIDE = DefaultVertexFormat.f_85811_.getVertexSize();

    /**
     * The cap covers vertex buffers and section-id buffers together. The shared index buffer is
     * not counted.
     */
    private static final long MAX_RESIDENT_BYTES = 256L * 1024 * 1024;
    /** Per-build copy caps bounding the cost of a single build. */
    private static final int COPY_BUDGET_SECTIONS = 24;
    private static final int COPY_BUDGET_BYTES = 3 * 1024 * 1024;
    /** Builds a live slot may go unoffered before it is freed. */
    private static final int MISS_LIMIT = 2;
    /**
     * 1 MiB, since the second operand is the larger one.
     */
    private static final int INITIAL_LAYER_BYTES = Math.max(16384, 1024 * 1024);

    /** Region key = (rx, ry, rz). */
    private static final Long2ObjectOpenHashMap<Region> REGIONS = new Long2ObjectOpenHashMap<>();
    /** Flat draw set, rebuilt in endBuild. */
    private static Region[] regionList = new Region[64];
    private static int regionCount = 0;

    /** Shared u32 quad index pattern: quad q -> verts [4q..4q+3] -> 2 tris. */
    private static int quadIdxBuf = 0;
    private static int quadIdxQuads = 0;
    /** Bumped when the quad index buffer is reallocated; a layer whose idxGen
     * differs rebinds it before drawing. */
    private static int quadIdxGen = 0;

    /** Frame counters for the report line. */
    private static int vertsThisFrame = 0;
    private static int emptyThisFrame = 0;

    private static long residentBytes = 0;
    private static int buildCounter = 0;
    private static int copiesThisBuild = 0;
    private static int copyBytesThisBuild = 0;
    private static int growBytesThisBuild = 0;
    private static int growBytesLastBuild = 0;
    private static boolean grewThisBuild = false;
    private static boolean capWarned = false;
    /**
     * Cross-thread discard request. GL objects must be deleted on the render
     * thread, so {@link #discardAll()} off-thread only flags; the next
     * {@link #beginBuild()} honors the flag.
     */
    private static volatile boolean discardRequested = false;

    // Diagnostic counters.
    private static int glCallsThisFrame = 0;
    private static int culledThisFrame = 0;

    private static int copiesLastBuild = 0;
    /** Section layers that could not be batched this build and go to the per-section fallback. */
    private static int fallbackSections = 0;

    /** Reused per-draw arrays. */
    private static final IntBuffer COUNTS = MemoryUtil.memAllocInt(SECTIONS_PER_REGION);
    private static final IntBuffer BASE_VERTS = MemoryUtil.memAllocInt(SECTIONS_PER_REGION);
    private static final PointerBuffer INDEX_OFFSETS = MemoryUtil.memAllocPointer(SECTIONS_PER_REGION);
    /** Per-vertex u8 section ids staged for the section-index upload; grows for larger sections. */
    private static ByteBuffer secIdxScratch = MemoryUtil.memAlloc(65536);
    static {
        // Every sub-draw starts at the beginning of the shared index pattern, and BASE_VERTS
        // shifts it onto the section's own vertex range.
        for (int i = 0; i < SECTIONS_PER_REGION; i++) INDEX_OFFSETS.put(i, 0L);
    }

    private static final class Layer {
        int vbo;     // layer vertex buffer
        int secVbo;  // u8 per vertex (local section id)
        int vao;
        int cap;     // bytes
        int used;    // bytes in use
        int dead;    // bytes of freed slots (compaction signal)
        int liveCount; // occupied slots
        int idxGen = -1; // quadIdxGen this layer's VAO references

        final int[] vertStart = new int[SECTIONS_PER_REGION]; // in vertices (= byte / STRIDE)
        final int[] vertCount = new int[SECTIONS_PER_REGION];
        final int[] stamp = new int[SECTIONS_PER_REGION];   // section content identity
        final int[] lastSeen = new int[SECTIONS_PER_REGION]; // buildCounter of last refresh
        final boolean[] live = new boolean[SECTIONS_PER_REGION];
    }

    private static final class Region {
        int rx, ry, rz;
        final Layer[] layers = new Layer[LAYERS];
    }

    /** Released Region/Layer objects are recycled. */
    private static final ArrayDeque<Layer> LAYER_POOL = new ArrayDeque<>();
    private static final ArrayDeque<Region> REGION_POOL = new ArrayDeque<>();
    private static final int POOL_MAX = 512;
    // GL error attribution: when on, ck() drains and logs GL errors at each check site.
    private static boolean glAttribution = false;
    private static int glFaultsLogged = 0;

    private static Layer acquireLayer() {
        Layer lay = LAYER_POOL.poll();
        if (lay == null) return new Layer();
        // Pooled layers come back from deleteLayer with no GL objects. A reset idxGen forces a
        // rebind of the index buffer, which setupVao also records.
        lay.idxGen = -1;
        return lay;
    }

    private static void releaseLayer(Layer lay) {
        if (LAYER_POOL.size() < POOL_MAX) LAYER_POOL.addLast(lay);
    }

    private static Region acquireRegion(int rx, int ry, int rz) {
        Region region = REGION_POOL.poll();
        if (region == null) region = new Region();
        region.rx = rx;
        region.ry = ry;
        region.rz = rz;
        region.layers[0] = null;
        region.layers[1] = null;
        region.layers[2] = null;
        return region;
    }

    private static void releaseRegion(Region region) {
        // Beyond POOL_MAX, released regions are simply dropped. Their layers are cleared only when
        // pooled.
        if (REGION_POOL.size() >= POOL_MAX) return;
        region.layers[0] = null;
        region.layers[1] = null;
        region.layers[2] = null;
        REGION_POOL.addLast(region);
    }

    public static void discardAll() {
        if (RenderSystem.isOnRenderThread()) {
            deleteEverything();
        } else {
            discardRequested = true;
        }
    }

    public static long residentBytes() { return residentBytes; }
    public static int lastGrowBytes() { return growBytesLastBuild; }
    public static int residentRegions() { return regionCount; }

    // Perf accessors.
    public static int lastGlCalls() { return glCallsThisFrame; }
    public static int lastCulled() { return culledThisFrame; }
    public static int lastCopies() { return copiesLastBuild; }
    public static int lastFallbackSections() { return fallbackSections; }

    /** One-line resident-buffer report. */
    public static String report() {
        if (regionCount == 0) return "no regions resident";
        return String.format(
            "%d regions, %.1f MB resident, %d GL draw calls/frame, %d copies last build, %d KB grow-copied last build, %d section-layers on the fallback path, %d verts submitted, %d drawn-but-EMPTY",
            regionCount, residentBytes / 1048576.0f, glCallsThisFrame,
            copiesLastBuild, growBytesLastBuild >> 10, fallbackSections,
            vertsThisFrame, emptyThisFrame);
    }

    public static void beginBuild() {
        if (discardRequested) {
            discardRequested = false;
            // A pending off-thread discard is honoured before the counter bump, so the new build
            // starts from an empty resident set.
            deleteEverything();
        }
        // Draw counters reset here and then accumulate over every drawCascade call until the next
        // build.
        buildCounter++;
        copiesThisBuild = 0;
        copyBytesThisBuild = 0;
        growBytesLastBuild = growBytesThisBuild;
        growBytesThisBuild = 0;
        grewThisBuild = false;
        fallbackSections = 0;
        glCallsThisFrame = 0;
        culledThisFrame = 0;
        vertsThisFrame = 0;
        emptyThisFrame = 0;
    }

    /**
     * True when this (section, layer) is already resident with the given
     * stamp.
     */
    public static boolean holds(int originX, int originY, int originZ, int layer, int stamp) {
        // Same addressing as offer. This is a pure query and does not refresh lastSeen.
        int secX = originX >> 4, secY = originY >> 4, secZ = originZ >> 4;
        int rx = secX >> REGION_SHIFT, ry = secY >> REGION_SHIFT, rz = secZ >> REGION_SHIFT;
        int slot = slotOf(secX, secY, secZ, rx, ry, rz);
        Region region = REGIONS.get(key(rx, ry, rz));
        if (region == null) return false;
        Layer lay = region.layers[layer];
        return lay != null && lay.live[slot] && lay.stamp[slot] == stamp;
    }

    /**
     * Offer one section layer for this build: keeps the resident copy if the
     * stamp matches, otherwise copies it in within the build budget. Returns
     * false when the section must be drawn by the per-section fallback.
     */
    public static boolean offer(int originX, int originY, int originZ, int layer, VertexBuffer vbo, int stamp) {
        if (vbo == null || vbo.isInvalid()) return false;

        // Block origin to section coordinate, flooring negative values.
        int secX = originX >> 4, secY = originY >> 4, secZ = originZ >> 4;
        int rx = secX >> REGION_SHIFT, ry = secY >> REGION_SHIFT, rz = secZ >> REGION_SHIFT;
        int slot = slotOf(secX, secY, secZ, rx, ry, rz);
        long key = key(rx, ry, rz);
        Region region = REGIONS.get(key);
        Layer lay = region == null ? null : region.layers[layer];

        if (lay != null && lay.live[slot] && lay.stamp[slot] == stamp) {
            lay.lastSeen[slot] = buildCounter;
            return true; // unchanged — resident copy stands
        }
        // This check runs after the resident hit, so unchanged sections never spend budget.
        // Because it tests the totals before adding, the last copy can exceed the byte budget by
        // one section.
        if (copiesThisBuild >= COPY_BUDGET_SECTIONS || copyBytesThisBuild >= COPY_BUDGET_BYTES) {
            // Budget spent: the fallback covers this section for this build.
            fallbackSections++;
            return false;
        }
        // The region and layer are created before the copy. If the copy fails, an empty layer is
        // left behind for endBuild to destroy.
        if (region == null) {
            region = acquireRegion(rx, ry, rz);
            REGIONS.put(key, region);
        }
        if (lay == null) {
            lay = acquireLayer();
            region.layers[layer] = lay;
        }
        boolean ok = copyIn(lay, slot, vbo, stamp);
        if (!ok) fallbackSections++;
        return ok;
    }

    /** Frees slots not offered for MISS_LIMIT builds, destroys empty or
     * heavily fragmented layers and empty regions, and rebuilds the flat
     * draw set. */
    public static void endBuild() {
        copiesLastBuild = copiesThisBuild;
        regionCount = 0;
        var it = REGIONS.long2ObjectEntrySet().fastIterator();
        while (it.hasNext()) {
            var entry = it.next();
            Region region = entry.getValue();
            boolean anyLive = false;
            for (int layerIndex = 0; layerIndex < LAYERS; layerIndex++) {
                Layer lay = region.layers[layerIndex];
                if (lay == null) continue;
                // A slot last offered in build 10 survives endBuild of build 11 and is freed at
                // endBuild of build 12.
                for (int sec = 0; sec < SECTIONS_PER_REGION; sec++) {
                    if (lay.live[sec] && buildCounter - lay.lastSeen[sec] >= MISS_LIMIT) freeSlot(lay, sec);
                }
                // A layer with no live sections is destroyed; so is one whose
                // dead bytes exceed both a third of its capacity and 512 KB.
                if (lay.liveCount == 0 || lay.dead > lay.cap / 3 && lay.dead > 512 * 1024) {
                    // Since && binds tighter than ||, a layer is destroyed when it is empty, or
                    // when its dead bytes exceed both limits. For a 1 MiB layer the 512 KB floor
                    // governs, and for a 3 MiB layer the 1 MiB third does. Sections evicted this
                    // way fail holds and are copied in again by later builds.
                    deleteLayer(lay);
                    releaseLayer(lay);
                    region.layers[layerIndex] = null;
                } else {
                    anyLive = true;
                }
            }
            if (!anyLive) {
                // Removal goes through the iterator, so the map stays consistent while the loop
                // walks it.
                it.remove();
                releaseRegion(region);
                continue;
            }
            if (regionCount == regionList.length) {
                // Grows by doubling once the flat draw set is full.
                regionList = Arrays.copyOf(regionList, regionCount * 2);
            }
            regionList[regionCount++] = region;
        }
    }

    /** Draws every resident section accepted by the cascade cull; returns the number of sections drawn. */
    public static int drawCascade(ShaderInstance shader, double camX, double camY, double camZ, float radius,
                                  float snapU, float snapV, ShadowCasterVolume cull) {
        if (regionCount == 0) return 0;
        Uniform chunkOffset = shader.CHUNK_OFFSET;
        int drawn = 0;
        for (int i = 0; i < regionCount; i++) {
            Region region = regionList[i];
            // A region spans 4 sections of 16 blocks, so 64 blocks per edge.
            double ox = region.rx * 64.0;
            double oy = region.ry * 64.0;
            double oz = region.rz * 64.0;
            for (int layerIndex = 0; layerIndex < LAYERS; layerIndex++) {
                Layer lay = region.layers[layerIndex];
                if (lay == null || lay.liveCount == 0) continue;
                int n = 0;
                for (int sec = 0; sec < SECTIONS_PER_REGION; sec++) {
                    if (!lay.live[sec]) continue;
                    // Decodes the slot the same way slotOf encodes it, giving the section's
                    // minimum corner relative to the camera. With rx = 2 and local x 3, sx = 128 +
                    // 48 - camX.
                    double sx = ox + ((sec & REGION_MASK) << 4) - camX;
                    double sy = oy + (((sec >> REGION_SHIFT) & REGION_MASK) << 4) - camY;
                    double sz = oz + (((sec >> (REGION_SHIFT * 2)) & REGION_MASK) << 4) - camZ;
                    if (!cull.acceptsCascade(sx, sy, sz, radius, snapU, snapV)) {
                        culledThisFrame++;
                        continue;
                    }
                    // Four vertices per quad and six indices per quad. 100 vertices give 25 quads
                    // and 150 indices.
                    int indices = lay.vertCount[sec] / 4 * 6;
                    if (indices == 0) emptyThisFrame++;
                    vertsThisFrame += lay.vertCount[sec];
                    COUNTS.put(n, indices);
                    BASE_VERTS.put(n, lay.vertStart[sec]);
                    n++;
                }
                if (n == 0) continue;
                // LWJGL takes the draw count from remaining(), so all three buffers must span
                // exactly the n entries written above.
                COUNTS.position(0).limit(n);
                BASE_VERTS.position(0).limit(n);
                INDEX_OFFSETS.position(0).limit(n);
                bindVao(lay.vao);
                // The element buffer binding is VAO state. A VAO set up before ensureQuadIndices
                // replaced the buffer still points at the deleted one until it is rebound here,
                // with the VAO bound.
                if (lay.idxGen != quadIdxGen) {
                    GlStateManager._glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, quadIdxBuf);
                    lay.idxGen = quadIdxGen;
                }
                // One offset per (region, layer) draw. It is the difference between the region
                // origin and the camera, computed in double before narrowing so precision holds at
                // large coordinates.
                if (chunkOffset != null) {
                    chunkOffset.m_5889_((float) (ox - camX), (float) (oy - camY), (float) (oz - camZ));
                    chunkOffset.m_85633_();
                }
                GL32.glMultiDrawElementsBaseVertex(GL11.GL_TRIANGLES, COUNTS, GL11.GL_UNSIGNED_INT, INDEX_OFFSETS, BASE_VERTS);
                ck("glMultiDrawElementsBaseVertex", "region=" + region.rx + "," + region.ry + "," + region.rz
                    + " layer=" + layerIndex + " n=" + n + " vao=" + lay.vao + " vbo=" + lay.vbo + " secVbo=" + lay.secVbo
                    + " idxBuf=" + quadIdxBuf + " idxQuads=" + quadIdxQuads + " liveCount=" + lay.liveCount);
                glCallsThisFrame++;
                drawn += n;
                // Absolute puts check against the limit, so the limit must go back to capacity
                // before the next layer fills the buffers.
                COUNTS.clear();
                BASE_VERTS.clear();
                INDEX_OFFSETS.clear();
            }
        }
        bindVao(0);
        return drawn;
    }

    /** Turns GL error attribution on or off; turning it on runs a planted-fault self-test. */
    public static void setGlAttribution(boolean on) {
        glAttribution = on;
        if (!on) return;
        glFaultsLogged = 0;
        // Drains errors already pending so the check below sees only the planted one.
        while (GL11.glGetError() != 0) { }
        // Deliberately invalid capability: must raise GL_INVALID_ENUM.
        GL11.glEnable(4);
        if (ck("PLANTED FAULT — probe self-test", "expected 0x500 GL_INVALID_ENUM")) {
            SensoryAbyss.LOGGER.info("[ShadowBatch][GL] attribution LIVE — planted fault caught, so a later 'no errors' result is a real measurement");
        } else {
            SensoryAbyss.LOGGER.error("[ShadowBatch][GL] attribution IS NOT WORKING — a planted invalid call went undetected. Treat any 'no GL errors' as UNPROVEN.");
        }
        // Reset again so the planted fault does not use up the 40-entry log limit.
        glFaultsLogged = 0;
    }

    /**
     * GL error attribution: when enabled, drains every pending error and
     * logs up to 40 of them. Returns whether any error was pending.
     */
    private static boolean ck(String call, String ctx) {
        if (!glAttribution) return false;
        int e = GL11.glGetError();
        if (e == 0) return false;
        while (e != 0) {
            if (glFaultsLogged < 40) {
                glFaultsLogged++;
                SensoryAbyss.LOGGER.error("[ShadowBatch][GL] 0x{} after {} — {}", Integer.toHexString(e), call, ctx);
            }
            e = GL11.glGetError();
        }
        return true;
    }

    private static boolean copyIn(Layer lay, int slot, VertexBuffer vbo, int stamp) {
        // Drains and logs errors raised before this point, so later checks attribute only their
        // own calls.
        ck("(entry: pre-existing)", "slot=" + slot);
        vbo.bind();
        // Reads the source buffer id from attribute 0 of the VertexBuffer's bound state. Zero
        // means no buffer is attached, and the section goes to the fallback.
        int src = GL20.glGetVertexAttribi(0, GL15.GL_VERTEX_ATTRIB_ARRAY_BUFFER_BINDING);
        VertexBuffer.unbind();
        ck("vbo.bind/getVertexAttribi", "slot=" + slot + " src=" + src);
        if (src == 0) return false;

        GL15.glBindBuffer(GL31.GL_COPY_READ_BUFFER, src);
        int size = GL15.glGetBufferParameteri(GL31.GL_COPY_READ_BUFFER, GL15.GL_BUFFER_SIZE);
        // The shared index pattern needs a whole number of vertices forming whole quads. Anything
        // else is refused before any slot state changes.
        if (size <= 0 || size % STRIDE != 0) { GL15.glBindBuffer(GL31.GL_COPY_READ_BUFFER, 0); return false; }
        int verts = size / STRIDE;
        if (verts % 4 != 0) { // not a quad stream
            GL15.glBindBuffer(GL31.GL_COPY_READ_BUFFER, 0);
            return false;
        }
        // The old copy is freed before the capacity checks. If they fail, the slot stays empty
        // rather than holding data under an outdated stamp.
        if (lay.live[slot]) freeSlot(lay, slot);

        if (!ensureQuadIndices(verts / 4) || !ensureCapacity(lay, size)) {
            GL15.glBindBuffer(GL31.GL_COPY_READ_BUFFER, 0);
            return false;
        }

        // Layers are append-only. Freed ranges only count as dead and are reclaimed when endBuild
        // destroys the layer.
        int dst = lay.used;
        // Rebind the source: a grow in ensureCapacity uses COPY_READ.
        GL15.glBindBuffer(GL31.GL_COPY_READ_BUFFER, src);
        GL15.glBindBuffer(GL31.GL_COPY_WRITE_BUFFER, lay.vbo);
        ck("bind COPY_WRITE=L.vbo", "vbo=" + lay.vbo + " cap=" + lay.cap + " used=" + lay.used);
        GL31.glCopyBufferSubData(GL31.GL_COPY_READ_BUFFER, GL31.GL_COPY_WRITE_BUFFER, 0, dst, size);
        ck("glCopyBufferSubData(VERTEX)", "src=" + src + " dst=" + lay.vbo + " srcOff=0 dstOff=" + dst + " size=" + size + " cap=" + lay.cap + " slot=" + slot);
        GL15.glBindBuffer(GL31.GL_COPY_READ_BUFFER, 0);

        // Parallel section VBO: every vertex labeled with its slot id, one byte per vertex.
        if (secIdxScratch.capacity() < verts) {
            // Rounds up to a power of two above verts. 70000 vertices give 131072 bytes.
            secIdxScratch = MemoryUtil.memRealloc(secIdxScratch, Integer.highestOneBit(verts) * 2);
        }
        secIdxScratch.clear();
        // Slot ids 0..63 fit in one unsigned byte. Only the first verts bytes are uploaded once
        // the limit is set.
        MemoryUtil.memSet(secIdxScratch, slot);
        secIdxScratch.limit(verts);
        GL15.glBindBuffer(GL31.GL_COPY_WRITE_BUFFER, lay.secVbo);
        ck("bind COPY_WRITE=L.secVbo", "secVbo=" + lay.secVbo + " secCap=" + (lay.cap / STRIDE));
        // The section buffer holds one byte per vertex, so its byte offset equals the vertex index
        // dst / STRIDE.
        GL15.glBufferSubData(GL31.GL_COPY_WRITE_BUFFER, dst / STRIDE, secIdxScratch);
        ck("glBufferSubData(SECIDX)", "secVbo=" + lay.secVbo + " off=" + (dst / STRIDE) + " len=" + secIdxScratch.remaining() + " secCap=" + (lay.cap / STRIDE) + " slot=" + slot);
        GL15.glBindBuffer(GL31.GL_COPY_WRITE_BUFFER, 0);
        secIdxScratch.clear();

        lay.vertStart[slot] = dst / STRIDE;
        lay.vertCount[slot] = verts;
        lay.stamp[slot] = stamp;
        lay.lastSeen[slot] = buildCounter;
        lay.live[slot] = true;
        lay.liveCount++;
        lay.used += size;
        copiesThisBuild++;
        copyBytesThisBuild += size;
        return true;
    }

    private static void freeSlot(Layer lay, int slot) {
        lay.live[slot] = false;
        lay.liveCount--;
        lay.dead += lay.vertCount[slot] * STRIDE;
        lay.vertCount[slot] = 0;
    }

    private static boolean ensureCapacity(Layer lay, int need) {
        // A fresh or pooled layer has vao 0 and cap 0, so it always allocates here.
        if (lay.vao != 0 && lay.used + need <= lay.cap) return true;
        // The new capacity is at least 1 MiB, at least double the old capacity, and at least
        // enough for the data already in use plus this section.
        int newCap = Math.max(INITIAL_LAYER_BYTES, Math.max(lay.cap * 2, lay.used + need));
        // Resident cost counts both buffers: cap vertex bytes plus cap / STRIDE section-id bytes.
        long delta = (long) (newCap + newCap / STRIDE) - (lay.cap + lay.cap / STRIDE);
        if (residentBytes + delta > MAX_RESIDENT_BYTES) {
            if (!capWarned) {
                capWarned = true;
                SensoryAbyss.LOGGER.info("[ShadowBatch] {} MB resident cap reached — further casters draw per-section (shadows unaffected, submission slower)", MAX_RESIDENT_BYTES >> 20);
            }
            return false;
        }
        int newVbo = GlStateManager._glGenBuffers();
        GL15.glBindBuffer(36663, newVbo);
        GL15.glBufferData(36663, newCap, GL15.GL_STATIC_DRAW);
        int newSec = GlStateManager._glGenBuffers();
        GL15.glBindBuffer(36663, newSec);
        GL15.glBufferData(36663, newCap / STRIDE, GL15.GL_STATIC_DRAW);
        ck("ensureCapacity glBufferData", "newVbo=" + newVbo + " newSec=" + newSec + " newCap=" + newCap + " secCap=" + (newCap / STRIDE));
        if (lay.used > 0) {
            // Grow copies count against the per-build copy budget. Once a
            // grow has run this build, a further grow that would exceed the
            // byte budget is refused and this copy fails for this build.
            if (grewThisBuild && copyBytesThisBuild + lay.used > COPY_BUDGET_BYTES) {
                // On refusal the new buffers are deleted and the layer keeps its old buffers and
                // contents unchanged.
                GlStateManager._glDeleteBuffers(newVbo);
                GlStateManager._glDeleteBuffers(newSec);
                GL15.glBindBuffer(36663, 0);
                return false;
            }
            grewThisBuild = true;
            growBytesThisBuild += lay.used;
            copyBytesThisBuild += lay.used;
        }
        if (lay.used > 0) {
            GL15.glBindBuffer(GL31.GL_COPY_READ_BUFFER, lay.vbo);
            GL15.glBindBuffer(GL31.GL_COPY_WRITE_BUFFER, newVbo);
            // Only the used prefix is carried over, at the same offsets, so vertStart values stay
            // valid after the grow.
            GL31.glCopyBufferSubData(GL31.GL_COPY_READ_BUFFER, GL31.GL_COPY_WRITE_BUFFER, 0, 0, lay.used);
            ck("ensureCapacity grow-copy(VERTEX)", "old=" + lay.vbo + " new=" + newVbo + " bytes=" + lay.used + " oldCap=" + lay.cap + " newCap=" + newCap);
            GL15.glBindBuffer(GL31.GL_COPY_READ_BUFFER, lay.secVbo);
            GL15.glBindBuffer(GL31.GL_COPY_WRITE_BUFFER, newSec);
            GL31.glCopyBufferSubData(GL31.GL_COPY_READ_BUFFER, GL31.GL_COPY_WRITE_BUFFER, 0, 0, lay.used / STRIDE);
            ck("ensureCapacity grow-copy(SECIDX)", "old=" + lay.secVbo + " new=" + newSec + " bytes=" + (lay.used / STRIDE) + " oldSecCap=" + (lay.cap / STRIDE) + " newSecCap=" + (newCap / STRIDE));
            GL15.glBindBuffer(GL31.GL_COPY_READ_BUFFER, 0);
        }
        GL15.glBindBuffer(GL31.GL_COPY_WRITE_BUFFER, 0);

        // The old buffers are deleted only after the grow-copy has read from them.
        if (lay.vbo != 0) GlStateManager._glDeleteBuffers(lay.vbo);
        if (lay.secVbo != 0) GlStateManager._glDeleteBuffers(lay.secVbo);
        residentBytes += (long) (newCap + newCap / STRIDE) - (lay.cap + lay.cap / STRIDE);
        lay.vbo = newVbo;
        lay.secVbo = newSec;
        lay.cap = newCap;
        // The attribute pointers captured the old buffer ids, so the VAO must be re-pointed at the
        // new buffers.
        setupVao(lay);
        return true;
    }

    private static void setupVao(Layer lay) {
        if (lay.vao == 0) lay.vao = GlStateManager._glGenVertexArrays();
        int vertexSize = DefaultVertexFormat.f_85811_.getVertexSize();
        bindVao(lay.vao);

        // Interleaved vertex buffer: POSITION fp32 at 0, UV0 fp32 at 16; other attributes unused.
        GlStateManager._glBindBuffer(GL15.GL_ARRAY_BUFFER, lay.vbo);
        GL20.glEnableVertexAttribArray(ShadowBatchShader.posLocation());
        GL20.glVertexAttribPointer(ShadowBatchShader.posLocation(), 3, GL11.GL_FLOAT, false, vertexSize, 0);
        GL20.glEnableVertexAttribArray(ShadowBatchShader.uvLocation());
        GL20.glVertexAttribPointer(ShadowBatchShader.uvLocation(), 2, GL11.GL_FLOAT, false, vertexSize, 16);

        // Parallel section VBO: integer attribute = local section id (u8).
        GlStateManager._glBindBuffer(GL15.GL_ARRAY_BUFFER, lay.secVbo);
        GL20.glEnableVertexAttribArray(ShadowBatchShader.secLocation());
        GL30.glVertexAttribIPointer(ShadowBatchShader.secLocation(), 1, GL11.GL_UNSIGNED_BYTE, 1, 0);
        GlStateManager._glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);

        // Binding the element buffer here, with the VAO bound, stores it in the VAO.
        GlStateManager._glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, quadIdxBuf);
        lay.idxGen = quadIdxGen; // the index buffer bound above belongs to the current generation
        bindVao(0);
    }

    /** Shared index buffer of sequential quads (u32). Grows to cover the
     * largest section seen; never shrinks. */
    private static boolean ensureQuadIndices(int quads) {
        if (quadIdxBuf != 0 && quads <= quadIdxQuads) return true;
        // Grows to at least 4096 quads and at least doubles. A first request for 300 quads
        // allocates 4096 quads, which is 24576 ints.
        int want = Math.max(quads, Math.max(4096, quadIdxQuads * 2));
        java.nio.IntBuffer data = MemoryUtil.memAllocInt(want * 6);
        try {
            for (int q = 0; q < want; q++) {
                int v = q * 4;
                // Two triangles per quad: (v, v+1, v+2) and (v+2, v+3, v).
                data.put(v).put(v + 1).put(v + 2).put(v + 2).put(v + 3).put(v);
            }
            data.flip();
            int buf = GlStateManager._glGenBuffers();
            GL15.glBindBuffer(GL31.GL_COPY_WRITE_BUFFER, buf);
            GL15.glBufferData(GL31.GL_COPY_WRITE_BUFFER, data, GL15.GL_STATIC_DRAW);
            GL15.glBindBuffer(GL31.GL_COPY_WRITE_BUFFER, 0);
            // The new buffer is filled before the old one is deleted. Bumping the generation makes
            // every layer rebind it on its next draw.
            if (quadIdxBuf != 0) GlStateManager._glDeleteBuffers(quadIdxBuf);
            quadIdxBuf = buf;
            quadIdxQuads = want;
            quadIdxGen++;
            return true;
        } finally {
            MemoryUtil.memFree(data);
        }
    }

    private static void deleteLayer(Layer lay) {
        if (lay.vao != 0) { GL30.glDeleteVertexArrays(lay.vao); lay.vao = 0; }
        if (lay.vbo != 0) { GlStateManager._glDeleteBuffers(lay.vbo); lay.vbo = 0; }
        if (lay.secVbo != 0) { GlStateManager._glDeleteBuffers(lay.secVbo); lay.secVbo = 0; }
        // Subtracts exactly what ensureCapacity added for this capacity.
        residentBytes -= lay.cap + lay.cap / STRIDE;
        lay.liveCount = 0; lay.dead = 0; lay.used = 0; lay.cap = 0;
        Arrays.fill(lay.live, false);
    }

    private static void deleteEverything() {
        for (Iterator<Region> it = REGIONS.values().iterator(); it.hasNext(); ) {
            Region region = it.next();
            for (int layerIndex = 0; layerIndex < LAYERS; layerIndex++) {
                if (region.layers[layerIndex] != null) {
                    deleteLayer(region.layers[layerIndex]);
                    releaseLayer(region.layers[layerIndex]);
                    region.layers[layerIndex] = null;
                }
            }
            releaseRegion(region);
        }
        REGIONS.clear();
        Arrays.fill(regionList, null);
        regionCount = 0;
        residentBytes = 0;
        bindVao(0);
    }

    /**
     * Binds a VAO after invalidating BufferUploader's cached state, so
     * vanilla's next draw re-establishes its own bindings.
     */
    private static void bindVao(int vao) {
        BufferUploader.invalidate();
        GlStateManager._glBindVertexArray(vao);
    }

    private static long key(int rx, int ry, int rz) {
        // Packs rx into 21 bits, ry into 20 and rz into 23. Masking first keeps a negative
        // coordinate's sign bits from spilling into the neighbouring fields: rx = -1 becomes
        // 0x1FFFFF in the top field, and ry and rz stay untouched.
        return ((long) (rx & 0x1FFFFF) << 43) | ((long) (ry & 0xFFFFF) << 23) | (rz & 0x7FFFFF);
    }

    private static int slotOf(int secX, int secY, int secZ, int rx, int ry, int rz) {
        // Local section id 0..63, with x in bits 0-1, y in bits 2-3 and z in bits 4-5. The shifts
        // floor negative coordinates, so each local part is always 0..3. For example, sec (5, -1,
        // 2) gives region (1, -1, 0), local (1, 3, 2), and slot 1 | 3<<2 | 2<<4 = 45.
        return (secX - (rx << REGION_SHIFT))
            | ((secY - (ry << REGION_SHIFT)) << REGION_SHIFT)
            | ((secZ - (rz << REGION_SHIFT)) << (REGION_SHIFT * 2));
    }
}
