package net.drarerix.sensoryabyss.client.render;

import java.util.Arrays;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Per-frame allocation and time bisector for the render thread.
 *
 * <p>While a {@link FrameTrace} recording is active, the render-thread
 * allocation counter and the nano clock are split at every vanilla
 * {@link RenderLevelStageEvent} boundary (plus the named sub-buckets fed
 * through {@link #subSplit}). Each frame is then classified as normal or
 * spike by its wall-clock duration and its per-bucket deltas are merged
 * into the matching totals.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
@OnlyIn(Dist.CLIENT)
public final class AllocBisector {

    private AllocBisector() {}

    // Buckets in pipeline order; index assigned by stage; 0 = "before first
    // stage" crossed at frame start.
    private static final String[] BUCKETS = {
        "frame start -> sky draw",         // 0
        "  mod AFTER_SKY (shadow, gbuffer arm)", // 1
        "solid -> cutout_mipped draw",     // 2
        "cutout_mipped -> cutout draw",    // 3
        "cutout -> entity draw",           // 4
        "entities -> block entity draw",   // 5
        "block entities -> translucent draw",    // 6
        "translucent -> tripwire draw",    // 7
        "tripwire -> particle draw",       // 8
        "particles -> weather draw",       // 9
        "weather -> level end",            // 10
        "level end -> post level",         // 11
        "post-level (hud/swap)",           // 12
        // Sub-buckets entered through subSplit() rather than a stage event.
        "  |- setupRender (visibility+frustum)",
        "  |- compileChunks (sync rebuild+upload)",
        "  |- solid chunk draw",
    };
    /**
     * N counts the sub-bucket labels too, so every per-bucket array has one slot per label, and
     * each B_ constant must equal its label's position in BUCKETS.
     */
    private static final int N = BUCKETS.length;

    // Named sub-bucket indices for subSplit().
    public static final int B_SETUP_RENDER     = 13;
    /**
     * These indices lie past the last stage index (11), so stage events and sub-splits never write
     * to the same slot.
     */
    public static final int B_COMPILE_CHUNKS   = 14;
    public static final int B_SOLID_DRAW       = 15;

    // Per-frame accumulators (render thread only).
    private static final long[] normalBytes = new long[N];
    /**
     * Bytes from a spike frame and a normal frame are kept apart so summary() can show the
     * per-bucket difference.
     */
    private static final long[] spikeBytes = new long[N];
    private static final long[] frameBytes = new long[N];   // current frame, merged into a bucket on classify
    // Elapsed System.nanoTime per bucket, accumulated the same way as the bytes.
    private static final long[] normalNanos = new long[N];
    private static final long[] spikeNanos = new long[N];
    private static final long[] frameNanos = new long[N];   // same merge pattern as frameBytes
    /**
     * Zero means no frame start has been seen yet; split() then charges no time.
     */
    private static long lastNanoMark = 0;
    private static long normalFrames = 0;
    private static long spikeFrames = 0;
    // Client and integrated-server tick durations while recording.
    private static long tickCount = 0;
    private static long tickNanos = 0;
    private static long tickStart = 0;
    private static long srvCount = 0;
    private static long srvNanos = 0;
    private static long srvStart = 0;
    /**
     * -1 means no usable allocation baseline yet; split() then charges no bytes.
     */
    private static long lastMark = -1;
    private static int bucket = 0;
    private static long frameStartNanos = 0;

    // Set at render-tick START when a recording session is active, so the
    // bisector stays silent otherwise.
    private static boolean armed = false;

    private static int indexFor(RenderLevelStageEvent.Stage s) {
        if (s == RenderLevelStageEvent.Stage.AFTER_SKY) return 1;
        if (s == RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS) return 2;
        if (s == RenderLevelStageEvent.Stage.AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS) return 3;
        if (s == RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) return 4;
        if (s == RenderLevelStageEvent.Stage.AFTER_ENTITIES) return 5;
        if (s == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) return 6;
        if (s == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return 7;
        if (s == RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) return 8;
        if (s == RenderLevelStageEvent.Stage.AFTER_PARTICLES) return 9;
        if (s == RenderLevelStageEvent.Stage.AFTER_WEATHER) return 10;
        if (s == RenderLevelStageEvent.Stage.AFTER_LEVEL) return 11;
        return -1;
    }

    /**
     * Shared bucket-transition logic — merges the just-completed bucket's
     * deltas into the per-frame accumulators and activates the next bucket.
     * {@link #onStage} maps a top-level stage event to its bucket index then
     * calls this; the named sub-buckets call this directly through
     * {@link #subSplit}.
     */
    private static void split(int nextBucket) {
        // When the GL probe is armed, hand it the label of the bucket we just left.
        if (GlProbe.isArmed() && bucket >= 0 && bucket < N) {
            // The label is read before bucket is overwritten below, so the probe is tagged with
            // the bucket just finished, not the one starting.
            GlProbe.clear("stage:" + BUCKETS[bucket]);
        }
        long tNow = System.nanoTime();
        // The range check also covers indices passed to subSplit(): an out-of-range index drops
        // the following interval, but the marks still advance.
        if (lastNanoMark > 0 && bucket >= 0 && bucket < N) {
            frameNanos[bucket] += tNow - lastNanoMark;
        }
        lastNanoMark = tNow;
        long now = FrameTrace.renderThreadAllocBytes();
        if (now >= 0) { // negative: allocation counter unavailable, bytes skipped
            // A baseline that was negative at frame start blocks byte charging for the whole
            // frame.
            if (lastMark >= 0 && bucket >= 0 && bucket < N) {
                frameBytes[bucket] += now - lastMark;
            }
            lastMark = now;
        }
        // The bucket changes only after the deltas are charged, so each interval is billed to the
        // bucket that was open during it.
        bucket = nextBucket;
    }

    @SubscribeEvent
    public static void onStage(RenderLevelStageEvent e) {
        if (!armed) return;
        int i = indexFor(e.getStage());
        // Stages that map to -1 cause no split, so their time stays in the bucket already open.
        if (i >= 0) split(i);
    }

    /**
     * Public sub-split entry. Named constants ({@link #B_SETUP_RENDER} etc.)
     * select the bucket that the following elapsed time and allocation is
     * attributed to.
     */
    public static void subSplit(int nextBucket) {
        // Outside a recorded frame a sub-split does nothing, so calls from render code cost almost
        // nothing when not recording.
        if (!armed) return;
        split(nextBucket);
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent e) {
        if (e.phase == TickEvent.Phase.START) {
            if (!FrameTrace.recording()) {
                armed = false;
                return;
            }
            armed = true;
            // Per-frame arrays and marks are reset together, so bucket 0 measures from this point
            // and nothing carries over from the previous frame.
            Arrays.fill(frameBytes, 0);
            Arrays.fill(frameNanos, 0);
            bucket = 0;
            lastMark = FrameTrace.renderThreadAllocBytes();
            frameStartNanos = System.nanoTime();
            lastNanoMark = frameStartNanos;
        } else {
            // Gate only on `armed`: START sets it only when recording was on,
            // so a frame whose START was seen is closed out even if recording
            // stopped in the meantime.
            if (!armed) return;
            // Closes the bucket that is still open, so its time and bytes count in this frame
            // before the frame is classified.
            split(N - 1); // final bucket = post-pipeline (swap/HUD)
            float dtMs = (System.nanoTime() - frameStartNanos) / 1_000_000f;
            // Example: a 17.0 ms frame (about 59 fps) is a spike and a 16.5 ms frame is normal.
            boolean spike = dtMs >= 16.6f; // frames at or past the 60fps budget count as spikes
            long[] into = spike ? spikeBytes : normalBytes;
            long[] intoT = spike ? spikeNanos : normalNanos;
            // The whole frame goes into a single class, so normal and spike totals always add up
            // to every recorded frame.
            for (int i = 0; i < N; i++) {
                into[i] += frameBytes[i];
                intoT[i] += frameNanos[i];
            }
            if (spike) spikeFrames++; else normalFrames++;
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (!FrameTrace.recording()) return;
        if (e.phase == TickEvent.Phase.START) {
            tickStart = System.nanoTime();
        } else if (tickStart > 0) {
            tickNanos += System.nanoTime() - tickStart;
            tickCount++;
            tickStart = 0;
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (!FrameTrace.recording()) return;
        if (e.phase == TickEvent.Phase.START) {
            srvStart = System.nanoTime();
        } else if (srvStart > 0) {
            srvNanos += System.nanoTime() - srvStart;
            srvCount++;
            srvStart = 0;
        }
    }

    /** Attribution summary; a short notice if no frames were sampled. */
    public static String summary() {
        if (normalFrames == 0 && spikeFrames == 0) return "alloc bisector: no frames sampled";
        StringBuilder b = new StringBuilder("render-thread allocation per frame (KB)\n");
        b.append(String.format("  %-40s %10s %10s %10s%n", "bucket", "normal", "spike", "delta"));
        double nTot = 0, sTot = 0;
        for (int i = 0; i < N; i++) {
            // Example: 2,048,000 bytes over 1000 normal frames prints 2.0 KB per frame.
            double nk = normalFrames == 0 ? 0 : normalBytes[i] / 1024.0 / normalFrames;
            double sk = spikeFrames == 0 ? 0 : spikeBytes[i] / 1024.0 / spikeFrames;
            nTot += nk; sTot += sk;
            // Rows under 1 KB are hidden but still counted in TOTAL, so the visible rows may sum
            // to less than it.
            if (nk > 1 || sk > 1) {
                b.append(String.format("  %-40s %10.1f %10.1f %+10.1f%n", BUCKETS[i], nk, sk, sk - nk));
            }
        }
        b.append(String.format("  %-40s %10.1f %10.1f %+10.1f%n", "TOTAL", nTot, sTot, sTot - nTot));
        b.append(String.format("  frames: %d normal, %d spike%n", normalFrames, spikeFrames));
        // Per-bucket TIME (render thread): localizes stalls that produce no
        // allocation.
        b.append("render-thread TIME per frame (ms)").append(System.lineSeparator());
        b.append(String.format("  %-40s %10s %10s %10s%n", "bucket", "normal", "spike", "delta"));
        double ntT = 0, stT = 0;
        for (int i = 0; i < N; i++) {
            double nm = normalFrames == 0 ? 0 : normalNanos[i] / 1_000_000.0 / normalFrames;
            double sm = spikeFrames == 0 ? 0 : spikeNanos[i] / 1_000_000.0 / spikeFrames;
            ntT += nm; stT += sm;
            // Rows under 0.02 ms are hidden but still counted in FRAME TOTAL.
            if (nm > 0.02 || sm > 0.02) {
                b.append(String.format("  %-40s %10.3f %10.3f %+10.3f%n", BUCKETS[i], nm, sm, sm - nm));
            }
        }
        b.append(String.format("  %-40s %10.3f %10.3f %+10.3f%n", "FRAME TOTAL", ntT, stT, stT - ntT));
        if (tickCount > 0) {
            b.append(String.format("  %-40s %10.3f ms/tick over %d ticks%n",
                    "MOD CLIENT TICK (all mod logic)", tickNanos / 1_000_000.0 / tickCount, tickCount));
        }
        if (srvCount > 0) {
            // 50 ms is one tick's share of a second at 20 ticks per second.
            b.append(String.format("  %-40s %10.3f ms/tick over %d ticks (>50 = server behind)%n",
                    "INTEGRATED SERVER TICK", srvNanos / 1_000_000.0 / srvCount, srvCount));
        }
        return b.toString();
    }

    /**
     * Clears the frame totals and counts, so summary() reports no frames sampled until the next
     * recorded frame.
     */
    public static void reset() {
        Arrays.fill(normalBytes, 0);
        Arrays.fill(spikeBytes, 0);
        Arrays.fill(normalNanos, 0);
        Arrays.fill(spikeNanos, 0);
        spikeFrames = 0;
        normalFrames = 0;
        tickCount = 0;
        tickNanos = 0;
        tickStart = 0;
        srvCount = 0;
        srvNanos = 0;
        srvStart = 0;
    }
}
