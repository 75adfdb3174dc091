package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.chunk.RenderChunkRegion;
import net.minecraft.client.renderer.chunk.RenderRegionCache;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.data.ModelData;

/**
 * CPU mesh cache of world geometry (16³ sections) for the shadow pass. Only
 * blocks with a {@code MODEL} render shape that render into one of the
 * occluder layers or the glass layer are meshed. Rebuilt incrementally around
 * the camera.
 *
 * <p>Threading: section meshing runs on a dedicated pool. {@link #update}
 * snapshots a {@link RenderChunkRegion} per job on the render thread and meshes
 * off the render thread via {@link BlockRenderDispatcher#renderBatched}. Each
 * worker produces a {@link BufferBuilder.RenderedBuffer}; only {@code VertexBuffer}
 * upload happens on the render thread, up to {@link #MAX_UPLOADS_PER_FRAME} per
 * frame. Results from a generation torn down by {@code clear()} are released
 * without uploading.
 *
 * <p>Block edits only mark the affected sections dirty via {@link #markDirty};
 * {@link #update} re-meshes the pending dirty sections.
 */
public final class ShadowCasterCache {

    /**
     * Static-only holder; every member is static, so no instance is ever created.
     */
    private ShadowCasterCache() {}

    private static final RenderType[] OCCLUDER_LAYERS = {
            RenderType.m_110451_(),   // solid
            RenderType.m_110463_(),   // cutout
            RenderType.m_110457_()    // cutout_mipped
    };

    /**
     * The scan covers camSY - 3 up to at least camSY + 4 sections; a chunk can raise the upper
     * bound on its own (see the range scan), but never the lower one.
     */
    private static final int VERT_UP = 4;   // in 16-block section units (~64 blocks)
    private static final int VERT_DOWN = 3;

    /** Shared daemon mesher pool. */
    private static final AtomicInteger POOL_ID = new AtomicInteger();
    /**
     * Two daemon threads at below-normal priority, shared across levels and never shut down; being
     * daemons, they do not keep the JVM alive on exit.
     */
    private static final ExecutorService MESH_POOL = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "SenAbyss-ShadowMesher-" + POOL_ID.getAndIncrement());
        t.setDaemon(true);
        t.setPriority(Thread.NORM_PRIORITY - 1);
        return t;
    });

    /** Cap on submitted-but-not-yet-uploaded mesh jobs to bound memory. */
    private static final int MAX_IN_FLIGHT = 24;

    /** Cached section meshes. */
    private static final class Section {
        /**
         * Block coordinates of the section's minimum corner (section index << 4), so section 3 has
         * ox = 48 and section -1 has ox = -16.
         */
        final int ox, oy, oz;
        VertexBuffer vbo;       // occluder layers
        VertexBuffer glassVbo;  // glass layer

        Section(int ox, int oy, int oz) { this.ox = ox; this.oy = oy; this.oz = oz; }

        /**
         * Nulls each field after closing it, so a repeated call is a no-op. Called before every
         * re-upload, emptying and eviction.
         */
        void close() {
            if (vbo != null) { vbo.close(); vbo = null; }
            if (glassVbo != null) { glassVbo.close(); glassVbo = null; }
        }
    }

    /** A finished off-thread mesh awaiting GL upload on the render thread. */
    private static final class MeshResult {
        final long key;
        final int ox, oy, oz;
        /**
         * The generation read when the job was submitted; on drain it is compared with the current
         * one to spot results that outlived a clear().
         */
        final int generation;
        final com.mojang.blaze3d.vertex.BufferBuilder.RenderedBuffer solid;  // null = empty solid
        final com.mojang.blaze3d.vertex.BufferBuilder.RenderedBuffer glass;  // null = empty glass
        final BufferBuilder builder, glassBuilder;  // the job's builders, null when not taken

        MeshResult(long key, int ox, int oy, int oz, int generation,
                   com.mojang.blaze3d.vertex.BufferBuilder.RenderedBuffer solid,
                   com.mojang.blaze3d.vertex.BufferBuilder.RenderedBuffer glass,
                   BufferBuilder builder, BufferBuilder glassBuilder) {
            this.key = key; this.ox = ox; this.oy = oy; this.oz = oz;
            this.generation = generation; this.solid = solid; this.glass = glass;
            this.builder = builder; this.glassBuilder = glassBuilder;
        }

        /**
         * Only for results that are dropped instead of uploaded; uploaded results are handed to
         * uploadResult instead.
         */
        void release() {
            if (solid != null) solid.m_231200_();
            if (glass != null) glass.m_231200_();
            recycle();
        }

        /** Hands the builders back for reuse once their rendered buffers are released. */
        void recycle() {
            if (builder != null) BUILDERS.add(builder);
            if (glassBuilder != null) BUILDERS.add(glassBuilder);
        }
    }

    public interface SectionDraw {
        void draw(VertexBuffer vbo, int ox, int oy, int oz);
    }

    /**
     * cache, buildQueue, queued, inFlight and remeshAfterFlight are plain fastutil collections and
     * are touched only from update, clear and the draw methods. Only the two
     * ConcurrentLinkedQueues below are shared with worker threads.
     */
    private static final Long2ObjectOpenHashMap<Section> cache = new Long2ObjectOpenHashMap<>();
    /**
     * buildQueue and queued are kept in step: a key goes into buildQueue only when queued.add
     * succeeds, so it never holds duplicates.
     */
    private static final LongArrayList buildQueue = new LongArrayList();
    private static final LongOpenHashSet queued = new LongOpenHashSet();
    /** Keys whose mesh job has been submitted but whose result hasn't been
     *  drained yet — skip re-submission until the result is drained in
     *  {@link #update}. */
    private static final LongOpenHashSet inFlight = new LongOpenHashSet();
    /** Dirty sections whose re-mesh was requested while a mesh job for them
     *  was still in flight. They're re-queued by {@link #update} once that
     *  result drains. */
    private static final LongOpenHashSet remeshAfterFlight = new LongOpenHashSet();
    /** Section keys dirtied since the last {@link #update}. */
    private static final ConcurrentLinkedQueue<Long> dirtyIncoming = new ConcurrentLinkedQueue<>();
    /** Finished off-thread meshes awaiting VBO upload on the render thread. */
    private static final ConcurrentLinkedQueue<MeshResult> completed = new ConcurrentLinkedQueue<>();
    /** Builders whose rendered buffers are all released, taken by later mesh jobs: a
     *  BufferBuilder's native memory is never freed, so jobs reuse builders instead of making new ones. */
    private static final ConcurrentLinkedQueue<BufferBuilder> BUILDERS = new ConcurrentLinkedQueue<>();
    private static Level boundLevel = null;
    private static int lastBuilt = 0;
    /** Cap on VBO uploads per frame. Remaining completed meshes stay queued for
     *  the next frame. */
    private static final int MAX_UPLOADS_PER_FRAME = 4;
    private static boolean buildErrorLogged = false;

    /** Bumped by {@link #clear()}; mesh tasks captured in an older generation
     *  are discarded on completion instead of writing into a fresh cache. */
    private static volatile int generation = 0;
    /** Frames between forced range scans while the camera stays in one section. */
    private static final int RESCAN_INTERVAL_FRAMES = 40;
    /** Last camera section the range scan ran for; Integer.MIN_VALUE forces a scan next frame. */
    private static int lastCamSX = Integer.MIN_VALUE, lastCamSY = Integer.MIN_VALUE, lastCamSZ = Integer.MIN_VALUE;
    private static int rescanCooldown = 0;

    /** Counter bumped whenever the cached geometry changes (section uploaded,
     *  emptied or evicted, or the cache cleared), so consumers can tell when
     *  their derived data is out of date. */
    private static long version = 0L;

    public static int cachedSections() { return cache.size(); }
    public static int lastBuilt() { return lastBuilt; }
    /** Current cache version (see {@link #version}). */
    public static long version() { return version; }

    /** Block edit: flag the section that contains the block as dirty.
     *  Shadow geometry is rebuilt incrementally in {@link #update} from the dirty
     *  set. Edits on a section face also re-mesh the neighbour, whose cull faces
     *  can change. */
    public static void markDirty(net.minecraft.core.BlockPos pos) {
        // A block on a section's low or high face also dirties the neighbour across that face. For
        // example x = 32 also marks the section holding x = 31. The & 15 test works for negative
        // coordinates too: x = -16 gives 0 and marks x = -17.
        int lx = pos.m_123341_(), ly = pos.m_123342_(), lz = pos.m_123343_();
        markSection(lx, ly, lz);
        if ((lx & 15) == 0)  markSection(lx - 1, ly, lz);
        if ((lx & 15) == 15) markSection(lx + 1, ly, lz);
        if ((ly & 15) == 0)  markSection(lx, ly - 1, lz);
        if ((ly & 15) == 15) markSection(lx, ly + 1, lz);
        if ((lz & 15) == 0)  markSection(lx, ly, lz - 1);
        if ((lz & 15) == 15) markSection(lx, ly, lz + 1);
    }

    /**
     * Touches only the concurrent queue, so it can be called from any thread.
     */
    private static void markSection(int lx, int ly, int lz) {
        dirtyIncoming.add(SectionPos.m_123209_(SectionPos.m_123171_(lx), SectionPos.m_123171_(ly), SectionPos.m_123171_(lz)));
    }

    public static void clear() {
        // Jobs already running keep the old generation, so their results are released on drain
        // instead of landing in the emptied cache.
        generation++;   // any off-thread mesh still running is stale — discard on completion
        for (Section s : cache.values()) s.close();
        cache.clear();
        buildQueue.clear();
        queued.clear();
        inFlight.clear();
        remeshAfterFlight.clear();
        dirtyIncoming.clear();
        MeshResult r;
        while ((r = completed.poll()) != null) r.release();   // stale
        boundLevel = null;
        // Resetting one component is enough to force a scan, because the crossed test compares all
        // three.
        lastCamSX = Integer.MIN_VALUE;
        rescanCooldown = 0;
        version++;              // cache emptied
    }

    /**
     * Queue dirty and missing sections near the camera, release cached sections
     * that left the range, submit bounded mesh jobs nearest-first and upload a
     * bounded number of finished meshes.
     *
     * @param buildBudget max sections handed to the pool (or emptied) this frame;
     *                    uploads are bounded separately by {@link #MAX_UPLOADS_PER_FRAME}.
     */
    public static void update(Level level, double camX, double camY, double camZ,
                               int radiusBlocks, int buildBudget) {
        // Clear first, then bind; clear() sets boundLevel to null.
        if (level != boundLevel) { clear(); boundLevel = level; }

        // 1) Queue dirty sections we actually track; those with a job in flight
        //    are re-queued once that job's result drains.
        Long dl;
        while ((dl = dirtyIncoming.poll()) != null) {
            long k = dl;
            // Untracked sections are skipped; if they come into range, the scan queues them and
            // they are meshed from their current state.
            if (inFlight.contains(k)) {
                remeshAfterFlight.add(k);
                continue;
            }
            if (!cache.containsKey(k)) continue;
            if (queued.add(k)) buildQueue.add(k);
        }

        // 2) Range scan — runs when the camera changes section, otherwise every
        //    RESCAN_INTERVAL_FRAMES frames.
        int camSX = SectionPos.m_123171_((int) Math.floor(camX));
        int camSY = SectionPos.m_123171_((int) Math.floor(camY));
        int camSZ = SectionPos.m_123171_((int) Math.floor(camZ));
        // Scan radius in sections, plus one, at least 1. For example radiusBlocks = 100 gives 100
        // >> 4 = 6, so r = 7 and 15 × 15 columns are scanned.
        int r = Math.max(1, (radiusBlocks >> 4) + 1);
        final int VERT_SPAN_CHUNK = 1;   // extra sections kept below the scanned span

        boolean crossed = camSX != lastCamSX || camSY != lastCamSY || camSZ != lastCamSZ;
        if (crossed || --rescanCooldown <= 0) {
            lastCamSX = camSX; lastCamSY = camSY; lastCamSZ = camSZ;
            rescanCooldown = RESCAN_INTERVAL_FRAMES;
            for (int sx = camSX - r; sx <= camSX + r; sx++) for (int sz = camSZ - r; sz <= camSZ + r; sz++) {
                // The chunk may not be loaded.
                LevelChunk lc = level.m_7726_().m_7131_(sx, sz);
                if (lc == null) continue;
                int topSY = camSY + VERT_UP;
                int top = lc.m_280525_();
                if (top >= 0) topSY = Math.max(topSY, lc.m_151560_() + top);
                for (int sy = camSY - VERT_DOWN; sy <= topSY; sy++) {
                    long key = SectionPos.m_123209_(sx, sy, sz);
                    if (cache.containsKey(key)) continue;
                    if (inFlight.contains(key)) continue;   // job pending; will land in cache
                    if (queued.add(key)) buildQueue.add(key);
                }
            }
            // Release cached sections that left the scan range.
            var it = cache.long2ObjectEntrySet().iterator();
            while (it.hasNext()) {
                var e = it.next();
                long key = e.getLongKey();
                int sx = SectionPos.m_123213_(key), sy = SectionPos.m_123225_(key), sz = SectionPos.m_123230_(key);
                // Eviction uses r + 1, one column beyond the scan radius, so a section just
                // outside the scan is kept rather than rebuilt each time the camera moves back and
                // forth across a border. Vertically, only sections below camSY - 4 are evicted;
                // nothing is evicted for being too high.
                if (Math.abs(sx - camSX) > r + 1 || Math.abs(sz - camSZ) > r + 1
                        || sy < camSY - VERT_DOWN - VERT_SPAN_CHUNK) {
                    e.getValue().close();
                    it.remove();
                    version++;
                }
            }
        }

        // 3) Submit off-thread meshing — nearest-first bounded by buildBudget
        //    (vertical distance weighted double).
        Minecraft mc = Minecraft.m_91087_();
        RenderRegionCache regionCache = null;
        int submitted = 0;

        // Stops at the frame budget, an empty queue, or MAX_IN_FLIGHT pending jobs; keys left over
        // stay queued for later frames.
        while (submitted < buildBudget && !buildQueue.isEmpty() && inFlight.size() < MAX_IN_FLIGHT) {
            // Linear scan over the whole queue for each pick. dy is weighted ×4 in squared
            // distance, so one section of vertical offset costs the same as two horizontally.
            long best = buildQueue.getLong(0); long bestD = Long.MAX_VALUE; int bi = 0;
            int qSize = buildQueue.size();
            for (int i = 0; i < qSize; i++) {
                long k = buildQueue.getLong(i);
                long dx = SectionPos.m_123213_(k) - camSX, dy = SectionPos.m_123225_(k) - camSY, dz = SectionPos.m_123230_(k) - camSZ;
                long d = dx * dx + dz * dz + dy * dy * 4L;
                if (d < bestD) { bestD = d; bi = i; best = k; }
            }
            buildQueue.removeLong(bi);
            // Removed from queued before any of the drop paths below, so a later scan or edit can
            // queue the key again.
            queued.remove(best);

            int sx = SectionPos.m_123213_(best), sy = SectionPos.m_123225_(best), sz = SectionPos.m_123230_(best);
            // No cache entry is written here, so the next range scan queues the section again.
            if (!level.m_7726_().m_5563_(sx, sz)) continue;   // chunk unloaded — drop silently
            int ox = sx << 4, oy = sy << 4, oz = sz << 4;
            // Sections outside the world or holding only air get an empty entry,
            // which also clears any previously cached mesh.
            LevelChunk lc = level.m_7726_().m_7131_(sx, sz);
            // If lc is null this test is skipped and the section goes on to meshing.
            if (lc != null && (sy < lc.m_151560_() || sy >= lc.m_151561_()
                    || lc.m_183278_(lc.m_151566_(sy)).m_188008_())) {
                Section emptied = cache.get(best);
                if (emptied == null) {
                    emptied = new Section(ox, oy, oz);
                    cache.put(best, emptied);
                }
                // The entry is kept rather than removed, so the range scan (which skips cached
                // keys) does not re-queue the section every time.
                emptied.close();     // no-op if already empty
                version++;
                // Counted against buildBudget even though no job is submitted.
                submitted++;         // charge build budget
                continue;
            }

            // Snapshot the region on the render thread; the worker only meshes from it.
            if (regionCache == null) regionCache = new RenderRegionCache();
            BlockPos from = new BlockPos(ox, oy, oz);
            BlockPos to = new BlockPos(ox + 15, oy + 15, oz + 15);
            // Padded by one block on each side (section 0..15 becomes -1..16), so face culling on
            // section borders can see the neighbouring blocks.
            RenderChunkRegion region = regionCache.m_200465_(
                    level, from.m_7918_(-1, -1, -1), to.m_7918_(1, 1, 1), 1);
            if (region == null) {
                // No region available — treat like the empty case.
                Section emptied = cache.get(best);
                if (emptied == null) {
                    emptied = new Section(ox, oy, oz);
                    cache.put(best, emptied);
                }
                emptied.close();
                version++;
                submitted++;
                continue;
            }

            final long fKey = best;
            final int fOx = ox, fOy = oy, fOz = oz;
            final int gen = generation;
            final BlockRenderDispatcher dispatcher = mc.m_91289_();
            // Added before execute so the drain's inFlight.remove always finds the key, even if
            // the job finishes at once.
            inFlight.add(best);
            MESH_POOL.execute(() -> {
                try {
                    completed.add(meshSection(region, dispatcher, fKey, fOx, fOy, fOz, gen));
                } catch (Throwable t) {
                    // Log only the first failure; the section is stored empty.
                    if (!buildErrorLogged) {
                        SensoryAbyss.LOGGER.warn("[ShadowCaster] section mesh failed (skipping): {}", t.toString());
                        buildErrorLogged = true;
                    }
                    // A failed job still posts an empty result. Without it the key would stay in
                    // inFlight forever, which blocks re-queueing and permanently uses one of the
                    // MAX_IN_FLIGHT slots.
                    completed.add(new MeshResult(fKey, fOx, fOy, fOz, gen, null, null, null, null));
                }
            });
            submitted++;
        }

        // 4) Upload finished meshes on the render thread — up to
        //    MAX_UPLOADS_PER_FRAME per frame; the completed queue holds the rest.
        int uploaded = 0;
        MeshResult done;
        while (uploaded < MAX_UPLOADS_PER_FRAME && (done = completed.poll()) != null) {
            // Pending re-meshes are handled before the generation check, so the bookkeeping is
            // cleared for stale results as well.
            inFlight.remove(done.key);
            // An edit landed on this section while its job was in flight:
            // queue a fresh build for the current state.
            boolean edited = remeshAfterFlight.remove(done.key);
            // Re-queued even if not cached yet, since a first mesh lands in the cache on upload.
            if (edited && queued.add(done.key)) buildQueue.add(done.key);
            if (done.generation != generation) { done.release(); continue; }   // stale — dropped by clear()
            uploadResult(done);
            uploaded++;
        }
        // Counts uploads, not submissions.
        lastBuilt = uploaded;
    }

    /**
     * Draw cached occluder meshes whose section centre lies within
     * {@code radius} of the camera horizontally (XZ).
     */
    public static void drawInRange(double camX, double camZ, float radius, SectionDraw draw) {
        float r2 = radius * radius;
        for (Section s : cache.values()) {
            if (s.vbo == null) continue;
            // Tests the section's horizontal centre (ox + 8, oz + 8) and ignores height. For
            // example radius 64 gives r2 = 4096.
            double dx = (s.ox + 8) - camX, dz = (s.oz + 8) - camZ;
            if (dx * dx + dz * dz > r2) continue;
            draw.draw(s.vbo, s.ox, s.oy, s.oz);
        }
    }

    /** Draw the cached glass-layer meshes. Same horizontal range test as
     *  {@link #drawInRange}. */
    public static void drawGlassInRange(double camX, double camZ, float radius, SectionDraw draw) {
        float r2 = radius * radius;
        for (Section s : cache.values()) {
            if (s.glassVbo == null) continue;
            double dx = (s.ox + 8) - camX, dz = (s.oz + 8) - camZ;
            if (dx * dx + dz * dz > r2) continue;
            draw.draw(s.glassVbo, s.ox, s.oy, s.oz);
        }
    }

    /**
     * Runs on the mesher pool: mesh the section from the {@link RenderChunkRegion}
     * snapshot. Returns {@link BufferBuilder.RenderedBuffer}s (positions relative
     * to the section corner) for {@link #uploadResult} to finish on the render
     * thread; empty buffers are released and returned as null. Any throwable
     * surfaces to the caller.
     */
    private static MeshResult meshSection(RenderChunkRegion region, BlockRenderDispatcher dispatcher,
                                            long key, int ox, int oy, int oz, int gen) {
        // Each job has its own RandomSource, since two jobs can run concurrently.
        RandomSource rand = RandomSource.m_216327_();
        // Begun lazily on the first matching block, so a section with none never starts this
        // builder.
        BufferBuilder builder = Objects.requireNonNullElseGet(BUILDERS.poll(), () -> new BufferBuilder(2048));     // occluder layers
        BufferBuilder glassBuilder = null;                   // glass layer, created on demand
        PoseStack pose = new PoseStack();
        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
        boolean begun = false;
        boolean glassBegun = false;
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) {
            mpos.m_122178_(ox + x, oy + y, oz + z);
            BlockState st = region.m_8055_(mpos);
            if (st.m_60795_() || st.m_60799_() != RenderShape.MODEL) continue;
            BakedModel model = dispatcher.m_110910_(st);
            ChunkRenderTypeSet rts = model.getRenderTypes(st, rand, ModelData.EMPTY);
            boolean opaque = false;
            // A block can match both the occluder layers and the glass layer; it is then meshed
            // into both builders.
            for (RenderType rt : OCCLUDER_LAYERS) if (rts.contains(rt)) { opaque = true; break; }
            boolean glass = rts.contains(RenderType.m_110466_());
            if (!opaque && !glass) continue;
            if (opaque) {
                if (!begun) { builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85811_); begun = true; }
                for (RenderType rt : OCCLUDER_LAYERS) {
                    if (!rts.contains(rt)) continue;
                    pose.m_85836_();
                    // Translated by local x, y, z only, so vertices are relative to the section
                    // corner; the draw callback gets ox, oy, oz to place them.
                    pose.m_252880_(x, y, z);
                    dispatcher.renderBatched(st, mpos, region, pose, builder, true, rand, ModelData.EMPTY, rt);
                    pose.m_85849_();
                }
            }
            if (glass) {
                if (!glassBegun) { glassBuilder = Objects.requireNonNullElseGet(BUILDERS.poll(), () -> new BufferBuilder(512)); glassBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85811_); glassBegun = true; }
                pose.m_85836_();
                pose.m_252880_(x, y, z);
                dispatcher.renderBatched(st, mpos, region, pose, glassBuilder, true, rand, ModelData.EMPTY, RenderType.m_110466_());
                pose.m_85849_();
            }
        }
        BufferBuilder.RenderedBuffer solid = null;
        if (begun) {
            BufferBuilder.RenderedBuffer rb = builder.m_231175_();
            // A begun builder can still finish with nothing drawn, for example when every face is
            // culled. Such a buffer is released here and the result holds null.
            if (rb.m_231198_().f_85734_() == 0) {
                rb.m_231200_();
            } else {
                solid = rb;
            }
        }
        BufferBuilder.RenderedBuffer glass = null;
        if (glassBegun) {
            BufferBuilder.RenderedBuffer rb = glassBuilder.m_231175_();
            if (rb.m_231198_().f_85734_() == 0) {
                rb.m_231200_();
            } else {
                glass = rb;
            }
        }
        return new MeshResult(key, ox, oy, oz, gen, solid, glass, builder, glassBuilder);
    }

    /**
     * Runs on the render thread: replace the section's VBOs with a finished
     * off-thread mesh (or just release them if the mesh is empty).
     */
    private static void uploadResult(MeshResult r) {
        // Bumped even when both buffers are null, since emptying the section also changes its
        // geometry.
        version++;   // section content changes
        Section sec = cache.get(r.key);
        if (sec == null) {
            sec = new Section(r.ox, r.oy, r.oz);
            cache.put(r.key, sec);
        }
        // Old VBOs are closed before new ones are installed. A result with both buffers null
        // leaves the entry present but empty.
        sec.close();
        if (r.solid != null) {
            VertexBuffer vbo = new VertexBuffer(VertexBuffer.Usage.STATIC);
            // VBO creation and upload happen here only; this method is called only from update's
            // drain loop.
            vbo.m_85921_();
            vbo.m_231221_(r.solid);
            VertexBuffer.m_85931_();
            sec.vbo = vbo;
        }
        if (r.glass != null) {
            VertexBuffer gvbo = new VertexBuffer(VertexBuffer.Usage.STATIC);
            gvbo.m_85921_();
            gvbo.m_231221_(r.glass);
            VertexBuffer.m_85931_();
            sec.glassVbo = gvbo;
        }
        r.recycle();   // the uploads released the rendered buffers
    }
}
