package net.drarerix.sensoryabyss.client.render.terrain;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.LongPredicate;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.chunk.RenderChunkRegion;
import net.minecraft.client.renderer.chunk.RenderRegionCache;
import net.minecraft.client.renderer.chunk.VisGraph;
import net.minecraft.client.renderer.chunk.VisibilitySet;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.data.ModelData;

import org.lwjgl.system.MemoryUtil;

/**
 * Threaded terrain mesher: each {@code 16³} section is vanilla-tessellated on background
 * threads into {@link NativeTerrainVertex} buffers, one buffer per entry of {@link #LAYERS}
 * plus a separate buffer for translucent fluids.
 */
public final class NativeTerrainMesher {

    /**
     * Static-only holder; never instantiated.
     */
    private NativeTerrainMesher() {}

    // ---- Layer + buffer constants -------------------------------------------------------------

    /** Layer order = buffer index order. */
    public static final RenderType[] LAYERS = {
            RenderType.m_110451_(),     // 0 solid
            RenderType.m_110457_(),     // 1 cutout (mipped)
            RenderType.m_110463_(),     // 2 cutout
            RenderType.m_110466_(),     // 3 translucent
    };
    /**
     * Buffer indices are LAYERS indices 0..3, then BUFFER_WATER = 4, so BUFFER_COUNT = 5.
     */
    public static final int LAYER_COUNT = LAYERS.length;
    /**
     * Must equal the index of the translucent entry in LAYERS; the fluid routing in mesh()
     * compares against it.
     */
    public static final int LAYER_TRANSLUCENT = 3;
    public static final int BUFFER_WATER = LAYER_COUNT;
    public static final int BUFFER_COUNT = LAYER_COUNT + 1;

    private static final AtomicInteger POOL_ID = new AtomicInteger();
    /**
     * Two worker threads. They are daemons so they never keep the JVM alive, and run at priority
     * 4, one below normal.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "SenAbyss-TerrainMesher-" + POOL_ID.getAndIncrement());
        t.setDaemon(true);
        t.setPriority(4);
        return t;
    });

    /** Result of one background mesh. Owns its off-heap data until free() is called. */
    public static final class MeshResult {
        /**
         * Key of the section, as built by SectionPos from section coordinates.
         */
        public final long key;
        /**
         * Block-space origin of the section, i.e. section coordinate << 4 (sx = -2 gives ox =
         * -32).
         */
        public final int ox, oy, oz;
        /**
         * Generation at submit time; compare with currentGeneration() to drop results that
         * finished after a clear().
         */
        public final int generation;
        /**
         * Per-buffer linear vertex blobs, index == buffer ({@link #LAYERS} order, then
         * {@code BUFFER_WATER}); null = buffer empty, or the whole array null when nothing was
         * emitted. Off-heap, allocated by the packers; must be released with free().
         */
        @Nullable
        public final ByteBuffer[] layerData;
        public final int[] vertexCounts;                    // per buffer, empty buffers included as 0
        @Nullable
        public final VisibilitySet visibility;

        MeshResult(long key, int ox, int oy, int oz, int generation,
                   @Nullable ByteBuffer[] layerData, int[] vertexCounts, @Nullable VisibilitySet visibility) {
            this.key = key; this.ox = ox; this.oy = oy; this.oz = oz;
            this.generation = generation;
            this.layerData = layerData; this.vertexCounts = vertexCounts; this.visibility = visibility;
        }

        public void free() {
            // Frees every non-null buffer but does not clear the array, so call it once per
            // result.
            if (layerData != null) for (ByteBuffer b : layerData) if (b != null) MemoryUtil.memFree(b);
        }
    }

    // ---- Scheduler state: render-thread-only (buildQueue/dirtyQueue/queued/inFlight); the
    // ---- cross-thread structures are the concurrent queues ------------------------------------

    private static final ArrayDeque<Long> buildQueue = new ArrayDeque<>();
    private static final ArrayDeque<Long> dirtyQueue = new ArrayDeque<>();
    private static final HashSet<Long> queued = new HashSet<>();
    private static final HashSet<Long> inFlight = new HashSet<>();
    /** In-flight keys marked dirty again before their result was drained; requeued on poll. */
    private static final HashSet<Long> dirtyInFlight = new HashSet<>();

    /** Dirty section keys from markSection()/markSectionDirty(), which may run on any thread;
     *  moved into {@code dirtyQueue} by drainDirty(). */
    private static final ConcurrentLinkedQueue<Long> dirtyIncoming = new ConcurrentLinkedQueue<>();

    private static final ConcurrentLinkedQueue<MeshResult> completed = new ConcurrentLinkedQueue<>();

    private static volatile int generation = 0;

    /**
     * Reads a plain HashSet; call only from the render thread.
     */
    public static int inFlightCount() { return inFlight.size(); }

    /** Number of sections waiting to be submitted (not counting those already in flight). */
    public static int queueDepth() { return buildQueue.size() + dirtyQueue.size(); }

    // ---- Dirty marking (edits + neighbor-edge plane rule) -------------------------------------

    public static void markDirty(BlockPos pos) {
        // Section edges are found with & 15, which also holds for negative coordinates: bx = -1
        // gives 15 (the section at bx = 0 is marked too), and bx = 32 gives 0 (the section holding
        // bx = 31 is marked too).
        int bx = pos.m_123341_(), by = pos.m_123342_(), bz = pos.m_123343_();
        markSection(bx, by, bz);
        // Edge blocks also dirty the neighbor section along that axis, whose faces and lighting
        // depend on this block.
        if ((bx & 15) == 0) markSection(bx - 1, by, bz);
        if ((bx & 15) == 15) markSection(bx + 1, by, bz);
        if ((by & 15) == 0) markSection(bx, by - 1, bz);
        if ((by & 15) == 15) markSection(bx, by + 1, bz);
        if ((bz & 15) == 0) markSection(bx, by, bz - 1);
        if ((bz & 15) == 15) markSection(bx, by, bz + 1);
    }

    private static void markSection(int bx, int by, int bz) {
        dirtyIncoming.add(SectionPos.m_123209_(
                SectionPos.m_123171_(bx), SectionPos.m_123171_(by), SectionPos.m_123171_(bz)));
    }

    /** Marks a section dirty directly by section coordinates. Same thread contract as
     *  {@link #markSection}. */
    public static void markSectionDirty(int sx, int sy, int sz) {
        dirtyIncoming.add(SectionPos.m_123209_(sx, sy, sz));
    }

    // ---- Scheduling ---------------------------------------------------------------------------

    public static void enqueue(long key) {
        // queued.add fails if the key is already in either queue, so each key waits in at most one
        // queue.
        if (!inFlight.contains(key) && queued.add(key)) buildQueue.add(key);
    }

    /** Priority (dirty) builds run ahead of the initial sweep. */
    public static void enqueuePriority(long key) {
        if (!inFlight.contains(key) && queued.add(key)) dirtyQueue.add(key);
    }

    /** Moves cross-thread markSection() requests into the priority queue, keeping only keys the
     *  caller still knows about. */
    public static void drainDirty(LongPredicate known) {
        Long d;
        while ((d = dirtyIncoming.poll()) != null) {
            // Keys already queued are dropped; in-flight keys are requeued when their result drains.
            if (!known.test(d)) continue;
            if (inFlight.contains(d)) dirtyInFlight.add(d);
            else if (queued.add(d)) dirtyQueue.add(d);
        }
    }

    public static void clear() {
        // Written only by clear(); workers read the captured value, not this field.
        generation++;   // results still in flight carry the old generation
        buildQueue.clear();
        dirtyQueue.clear();
        queued.clear();
        inFlight.clear();
        dirtyInFlight.clear();
        dirtyIncoming.clear();
        MeshResult r;
        while ((r = completed.poll()) != null) r.free();
    }

    /**
     * Submits pending builds up to {@code budget} and the in-flight cap. The region snapshot is
     * taken here on the render thread, where the level may be read safely.
     */
    public static int submit(Level level, int budget) {
        Minecraft mc = Minecraft.m_91087_();
        RenderRegionCache regionCache = null;
        int submitted = 0;
        // Ends on the budget, on MAX_IN_FLIGHT, or when both queues are empty. Fast-out results
        // count toward the budget but not toward in-flight.
        while (submitted < budget && inFlight.size() < MAX_IN_FLIGHT) {
            // Dirty (changed) sections mesh ahead of the initial sweep's backlog.
            Long boxed = !dirtyQueue.isEmpty() ? dirtyQueue.poll() : buildQueue.poll();
            if (boxed == null) break;
            long key = boxed;
            // Removed before the checks below, so a section skipped by a continue is dropped from
            // the schedule and needs a new enqueue.
            queued.remove(key);
            int sx = SectionPos.m_123213_(key), sy = SectionPos.m_123225_(key), sz = SectionPos.m_123230_(key);
            // Skip sections whose chunk, or any chunk of the surrounding 3x3 ring, is not loaded:
            // meshing against missing neighbors would produce wrong edge faces and lighting.
            if (!level.m_7726_().m_5563_(sx, sz)) continue;
            boolean ringReady = true;
            // The outer condition ends the scan after the inner break finds an unloaded chunk.
            for (int dx = -1; dx <= 1 && ringReady; dx++)
                for (int dz = -1; dz <= 1; dz++)
                    if (level.m_7726_().m_7131_(sx + dx, sz + dz) == null) { ringReady = false; break; }
            if (!ringReady) continue;
            int ox = sx << 4, oy = sy << 4, oz = sz << 4;

            // Fast-out: out-of-range or air-only section ships a visibility-less empty result
            // and skips the region snapshot.
            LevelChunk chunk = level.m_7726_().m_7131_(sx, sz);
            if (chunk != null && (sy < chunk.m_151560_() || sy >= chunk.m_151561_()
                    || chunk.m_183278_(chunk.m_151566_(sy)).m_188008_())) {
                // A zeroed counts array of full length lets consumers index it without a null
                // check.
                completed.add(new MeshResult(key, ox, oy, oz, generation, null, new int[BUFFER_COUNT], null));
                submitted++;
                continue;
            }

            // Created lazily, so a call that only ships fast-out results never builds a cache.
            if (regionCache == null) regionCache = new RenderRegionCache();
            // Worker-safe snapshot of the section plus a one-block border.
            BlockPos from = new BlockPos(ox, oy, oz);
            BlockPos to = new BlockPos(ox + 15, oy + 15, oz + 15);
            RenderChunkRegion region = regionCache.m_200465_(
                    level, from.m_7918_(-1, -1, -1), to.m_7918_(1, 1, 1), 1);
            if (region == null) {
                // Nothing to mesh: ship an empty result.
                completed.add(new MeshResult(key, ox, oy, oz, generation, null, new int[BUFFER_COUNT], null));
                submitted++;
                continue;
            }

            // The task captures these values fixed at submit time, including the generation.
            final long fKey = key; final int fOx = ox, fOy = oy, fOz = oz, gen = generation;
            BlockRenderDispatcher disp = mc.m_91289_();
            // Added before execute so the cap and the duplicate checks see the section at once.
            // poll() removes it when the result is drained.
            inFlight.add(key);
            POOL.execute(() -> {
                // A mesh() throw must not leave the section stuck in flight: ship an empty
                // result instead so it is released on poll.
                try {
                    completed.add(mesh(region, disp, fKey, fOx, fOy, fOz, gen));
                } catch (Throwable t) {
                    if (!meshErrorLogged) {
                        SensoryAbyss.LOGGER.warn("[NativeTerrain] section mesh failed (skipping): {}", t.toString());
                        meshErrorLogged = true;
                    }
                    completed.add(new MeshResult(fKey, fOx, fOy, fOz, gen, null, new int[BUFFER_COUNT], null));
                }
            });
            submitted++;
        }
        return submitted;
    }
    /**
     * Bounds how many region snapshots and native buffers are outstanding at once.
     */
    private static final int MAX_IN_FLIGHT = 24;
    /** One-shot guard so a meshing failure is logged only once. */
    private static boolean meshErrorLogged = false;

    /** Drains one finished mesh for the consumer, or null. Render thread. */
    @Nullable
    public static MeshResult poll() {
        MeshResult r = completed.poll();
        // Fast-out results were never in inFlight; removing them is a no-op.
        if (r != null && inFlight.remove(r.key) && dirtyInFlight.remove(r.key) && queued.add(r.key)) dirtyQueue.add(r.key);
        return r;
    }

    /** Monotonic; bumps on {@link #clear()} so callers can drop results from a stale world. */
    public static int currentGeneration() { return generation; }

    // ---- Classification -----------------------------------------------------------------------

    /** The layer buffer a render type maps to (by object identity), or -1. */
    private static int layerIndexOf(RenderType rt) {
        // Identity compare: a render type looked up for a fluid must be the same instance held in
        // LAYERS to match.
        for (int i = 0; i < LAYER_COUNT; i++) if (LAYERS[i] == rt) return i;
        return -1;
    }

    private static int materialFor(BlockState state) {
        // States in this tag get MAT_SWAY_FULL. Other BushBlock instances get MAT_SWAY_ROOTED,
        // everything else MAT_STATIC; the first match wins.
        if (state.m_204336_(BlockTags.f_13035_)) return NativeTerrainVertex.MAT_SWAY_FULL;
        if (state.m_60734_() instanceof BushBlock) return NativeTerrainVertex.MAT_SWAY_ROOTED;
        return NativeTerrainVertex.MAT_STATIC;
    }

    // ---- Mesh build (background thread) -------------------------------------------------------

    private static MeshResult mesh(RenderChunkRegion region, BlockRenderDispatcher disp,
                                   long key, int ox, int oy, int oz, int gen) {
        // One random source per mesh call, so the two workers never share one.
        RandomSource rand = RandomSource.m_216327_();
        PoseStack pose = new PoseStack();
        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
        NativeTerrainVertex.Packer[] packers = new NativeTerrainVertex.Packer[BUFFER_COUNT];
        VisGraph visGraph = new VisGraph();

        try {
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    mpos.m_122178_(ox + x, oy + y, oz + z);
                    BlockState state = region.m_8055_(mpos);
                    if (state.m_60795_()) continue;

                    // Opaque blocks feed the section's visibility graph.
                    if (state.m_60804_(region, mpos)) visGraph.m_112971_(mpos);

                    // Fluids: translucent fluids go to the separate water buffer.
                    FluidState fluid = state.m_60819_();
                    if (!fluid.m_76178_()) {
                        int fli = layerIndexOf(ItemBlockRenderTypes.m_109287_(fluid));
                        // A translucent fluid goes to BUFFER_WATER (4). Other listed layers keep
                        // their layer index, and an unlisted layer (-1) is skipped.
                        int target = fli == LAYER_TRANSLUCENT ? BUFFER_WATER : fli;
                        if (target >= 0) {
                            NativeTerrainVertex.Packer p = packers[target];
                            if (p == null) p = packers[target] = new NativeTerrainVertex.Packer(1024);
                            // Packers are shared across blocks, so the material must be set before
                            // every emit.
                            p.material(NativeTerrainVertex.MAT_STATIC);
                            disp.m_234363_(mpos, region, p, state, fluid);
                        }
                    }

                    if (state.m_60799_() == RenderShape.MODEL) {
                        BakedModel model = disp.m_110910_(state);
                        ChunkRenderTypeSet rts = model.getRenderTypes(state, rand, ModelData.EMPTY);
                        int material = materialFor(state);
                        for (int li = 0; li < LAYER_COUNT; li++) {
                            if (!rts.contains(LAYERS[li])) continue;
                            NativeTerrainVertex.Packer p = packers[li];
                            // The translucent layer starts at 256 vertices (6144 B), the others at
                            // 1024 (24576 B); m_5752_ grows them on demand.
                            if (p == null) p = packers[li] = new NativeTerrainVertex.Packer(li == LAYER_TRANSLUCENT ? 256 : 1024);
                            p.material(material);
                            // Push and pop around the offset so per-block translations don't
                            // accumulate.
                            pose.m_85836_();
                            pose.m_252880_(x, y, z);   // section-relative block offset
                            disp.renderBatched(state, mpos, region, pose, p, true, rand, ModelData.EMPTY, LAYERS[li]);
                            pose.m_85849_();
                        }
                    }
                }
            }
        }

        } catch (Throwable t) {
            // Release packer buffers allocated before the failure, then rethrow.
            for (NativeTerrainVertex.Packer p : packers) if (p != null) p.free();
            throw t;
        }

        // Hand non-empty buffers to the result; free the empty ones.
        ByteBuffer[] data = null;
        int[] counts = new int[BUFFER_COUNT];
        for (int li = 0; li < BUFFER_COUNT; li++) {
            NativeTerrainVertex.Packer p = packers[li];
            if (p == null) continue;
            if (p.isEmpty()) {
                p.free();   // a packer was allocated but nothing was emitted
                continue;
            }
            // Allocated lazily, so a section with no emitted vertices yields layerData == null, as
            // MeshResult documents.
            if (data == null) data = new ByteBuffer[BUFFER_COUNT];
            data[li] = p.finish();
            counts[li] = p.vertexCount();
        }

        // Visibility is computed only after all opaque blocks in the section have been added.
        return new MeshResult(key, ox, oy, oz, gen, data, counts, visGraph.m_112958_());
    }
}
