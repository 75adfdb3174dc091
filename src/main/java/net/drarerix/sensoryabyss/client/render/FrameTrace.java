/*
 * Records a per-frame performance trace of the render thread into fixed-size parallel arrays, one
 * slot per frame indexed by n. start() resets the counters and enables recording. Call sites then
 * bracket passes with mark() or markAlloc() and pass() for CPU time and allocation, and with
 * gpuBegin() and gpuEnd() for GPU timestamps. Each render-tick END closes the frame: it stores
 * duration, subsystem stats, GC and allocation deltas and the per-pass sums, resets the sums, and
 * harvests GPU timings from a small query ring. stop() writes rows 0 to n-1 as CSV and builds a
 * chat summary from the sorted frame times.
 */
package net.drarerix.sensoryabyss.client.render;

import com.sun.management.ThreadMXBean;

import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.light.LightVolume;
import net.drarerix.sensoryabyss.client.light.LightVolumeTexture;
import net.drarerix.sensoryabyss.client.render.deferred.DeferredLightRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL33;

/**
 * Frame-by-frame stutter trace: while recording, every frame stores its
 * duration, shadow and light-volume stats, render gates, camera speed, GC
 * time, allocations and per-pass CPU/GPU times. {@link #stop()} writes them
 * as CSV and returns a summary with median, 99th percentile and worst frame.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class FrameTrace {
    private FrameTrace() {}

    /**
     * Recording stops by itself when this many frames are stored, though stop() is still needed to
     * write the file.
     */
    private static final int CAP = 60_000; // ~16 min at 60 fps

    private static boolean recording = false;
    /**
     * Index of the next frame slot and the number of frames stored. Only rows below n are ever
     * exported.
     */
    private static int n = 0;
    /**
     * A value of 0 means no earlier frame exists yet, so the next tick only sets the baseline.
     */
    private static long lastNanos = 0;
    /**
     * Player position at the previous recorded frame, used for the speed column.
     */
    private static double lastX, lastY, lastZ;

    /**
     * All per-frame arrays share the index n, so entry i of each array describes the same frame.
     */
    private static final float[] dtMs = new float[CAP];
    private static final byte[] rebuilds = new byte[CAP];
    private static final byte[] reuse = new byte[CAP];
    private static final float[] volMs = new float[CAP];
    private static final int[] volKB = new int[CAP];
    private static final byte[] flags = new byte[CAP]; // gates + volume-sampled bits
    private static final float[] speed = new float[CAP];
    private static final short[] casterUploads = new short[CAP];

    // GC pause accounting: MXBean collection-time delta since the last frame.
    private static final float[] gcMs = new float[CAP];
    /**
     * The -1 marker makes the first frame after start() record a GC time of 0 instead of the
     * collectors' whole running total.
     */
    private static long lastGcMs = -1;

    // Bits of flags[].
    private static final int F_WATER = 1;
    private static final int F_GLASS = 2;
    private static final int F_INDIRECT = 4;
    private static final int F_VOLUME = 8;

    // Per-pass CPU ms per frame, timed via mark()/pass() around the call
    // sites; passes that are not timed read 0.
    public static final int P_SHADOW = 0;
    public static final int P_GBUFFER = 1;
    public static final int P_RELIGHT = 2;
    public static final int P_TERRAIN = 3;
    public static final int P_TDRAW = 4;
    public static final int P_VOLUMETRIC = 5;
    public static final int P_ATMOS = 6;
    public static final int P_WATERC = 7;
    public static final int P_POSTAA = 8;
    public static final int P_VISWALK = 9;
    public static final int P_VCOMPILE = 10;
    /**
     * Sizes every per-pass array, so a new pass id must stay below it and needs a matching name in
     * P_NAMES.
     */
    public static final int P_COUNT = 11;
    /**
     * Listed in P_ id order. The CSV columns and the probe labels index this array by pass id.
     */
    private static final String[] P_NAMES = {
        "shadowMs", "gbufferMs", "relightMs", "terrainStoreMs",
        "terrainDrawMs", "volumetricMs", "atmosMs", "waterCompMs",
        "postAaMs", "visWalkMs", "vanillaCompileMs" };
    /**
     * Nanoseconds summed over all pass() calls in the current frame, so a pass timed several times
     * adds up. The sums are cleared at each frame close.
     */
    private static final long[] passAccum = new long[P_COUNT];
    private static final float[][] passMs = new float[P_COUNT][CAP];

    // Bytes this thread allocated per frame, and per pass via markAlloc()/pass().
    private static final int[] allocKB = new int[CAP];
    /**
     * Running total at the previous frame close, or -1 when there is no usable reading.
     */
    private static long lastAlloc = -1;

    private static ThreadMXBean allocBean;

    /**
     * Set from the thread that first asks for an allocation reading. Every later reading queries
     * this thread's counter, whichever thread calls.
     */
    private static long renderThreadId = -1;

    private static final long[] passAllocAccum = new long[P_COUNT];
    /**
     * A value of 0 means markAlloc() has no measurement pending for that pass.
     */
    private static final long[] passAllocStart = new long[P_COUNT];
    private static final int[][] passAllocKB = new int[P_COUNT][CAP];

    // Terrain columns; currently always written as zero.
    private static final byte[] tOwn = new byte[CAP];
    private static final short[] tGaps = new short[CAP];
    private static final short[] tVisBfs = new short[CAP];
    private static final short[] tVisVanilla = new short[CAP];
    private static final short[] tFallback = new short[CAP];
    private static final short[] tUploads = new short[CAP];
    private static final int[] tUploadKB = new int[CAP];
    private static final short[] tQueue = new short[CAP];
    private static final short[] tDraws = new short[CAP];
    private static final float[] tDirtyMs = new float[CAP];
    /**
     * Maximum from the previous frame, compared against the next one.
     */
    private static float lastDirtyMax = 0f;

    // Number of timestamp-query slots per pass; results are read back two
    // frames later so reading never waits on the GPU.
    private static final int QRING = 3;

    /** Adds the CPU time (and allocation, if markAlloc() started it) since startNanos to pass id. */
    public static void pass(int id, long startNanos) {
        // mark() returns 0 when not recording, so call sites can always pair mark() with pass(). A
        // pass begun before start() is also dropped.
        if (!recording || startNanos == 0) {
            return;
        }
        passAccum[id] += System.nanoTime() - startNanos;
        // Only markAlloc() sets a start. It is cleared after use so a later pass() paired with
        // plain mark() does not count from a stale value.
        if (passAllocStart[id] > 0) {
            long a = threadAllocBytes();
            // A failed reading of -1 adds nothing instead of a negative amount.
            if (a > 0) {
                passAllocAccum[id] += a - passAllocStart[id];
            }
            passAllocStart[id] = 0;
        }
    }

    /** Like mark(), but also records the allocation counter for pass id. */
    public static long markAlloc(int id) {
        if (!recording) {
            return 0;
        }
        long a = threadAllocBytes();
        // A failed reading stores 0, which tells pass() to skip the allocation for this pass.
        passAllocStart[id] = a > 0 ? a : 0;
        return System.nanoTime();
    }

    /** Start timestamp for pass(); 0 when not recording. */
    public static long mark() {
        return recording ? System.nanoTime() : 0;
    }

    /**
     * GL query object names indexed by [pass][ring slot], one for the start stamp and one for the
     * end stamp.
     */
    private static final int[][] qStart = new int[P_COUNT][QRING];
    private static final int[][] qEnd = new int[P_COUNT][QRING];
    /**
     * Set when gpuEnd() writes an end stamp into a slot, and cleared once harvestGpu() reads it.
     */
    private static final boolean[][] qUsed = new boolean[P_COUNT][QRING];
    private static final float[][] gpuMs = new float[P_COUNT][CAP];
    /**
     * Latest harvested GPU milliseconds per pass, copied into gpuMs at each frame close.
     */
    private static final float[] gpuPending = new float[P_COUNT];
    /**
     * Ring slot that this frame's gpuBegin() and gpuEnd() write into.
     */
    private static int qSlot = 0;
    private static boolean gpuReady = false;
    /**
     * Once set, GPU timing stays off for the rest of the session and is not retried.
     */
    private static boolean gpuFailed = false;

    private static void ensureQueries() {
        if (gpuReady || gpuFailed) {
            return;
        }
        try {
            // Drains earlier GL errors so that the check after generation sees only errors raised
            // by glGenQueries.
            while (GL11.glGetError() != 0) {}
            for (int p = 0; p < P_COUNT; p++) {
                for (int s = 0; s < QRING; s++) {
                    qStart[p][s] = GL33.glGenQueries();
                    qEnd[p][s] = GL33.glGenQueries();
                }
            }
            // Any GL error during creation turns GPU timing off rather than leaving some queries
            // invalid.
            gpuReady = GL11.glGetError() == 0;
            gpuFailed = !gpuReady;
        } catch (Throwable t) {
            gpuFailed = true;
        }
    }

    /**
     * Queries are created on the first call made while recording.
     */
    public static void gpuBegin(int id) {
        if (!recording || gpuFailed) {
            return;
        }
        ensureQueries();
        if (!gpuReady) {
            return;
        }
        GL33.glQueryCounter(qStart[id][qSlot], GL33.GL_TIMESTAMP);
    }

    public static void gpuEnd(int id) {
        if (!recording || !gpuReady || gpuFailed) {
            return;
        }
        // Only the end stamp marks the slot used, so a pass that began but never ended reads as 0.
        GL33.glQueryCounter(qEnd[id][qSlot], GL33.GL_TIMESTAMP);
        qUsed[id][qSlot] = true;
        if (GlProbe.isArmed()) {
            GlProbe.check("pass:" + P_NAMES[id]);
        }
    }

    // Reads the oldest slot's timestamps (if available) into gpuPending and
    // advances the slot.
    private static void harvestGpu() {
        if (!gpuReady || gpuFailed) {
            return;
        }
        // With three slots, the slot after the current one was written two frames earlier and is
        // the next to be overwritten. For example, at qSlot 0 this reads slot 1, last written when
        // qSlot was 1.
        int read = (qSlot + 1) % QRING;
        for (int p = 0; p < P_COUNT; p++) {
            if (!qUsed[p][read]) {
                gpuPending[p] = 0f;
            } else if (GL33.glGetQueryObjecti(qEnd[p][read], GL33.GL_QUERY_RESULT_AVAILABLE) != 0) {
                long a = GL33.glGetQueryObjecti64(qStart[p][read], GL33.GL_QUERY_RESULT);
                long b = GL33.glGetQueryObjecti64(qEnd[p][read], GL33.GL_QUERY_RESULT);
                // GL timestamps are in nanoseconds, so the difference divided by 1e6 gives
                // milliseconds.
                gpuPending[p] = (b - a) / 1_000_000f;
                qUsed[p][read] = false;
            }
        }
        qSlot = (qSlot + 1) % QRING;
    }

    /** Running allocation total (bytes) of the render thread. */
    public static long renderThreadAllocBytes() {
        return threadAllocBytes();
    }

    /**
     * Returns -1 when the JVM's thread bean lacks the com.sun extension or when the call throws.
     * Callers treat -1 as no reading.
     */
    private static long threadAllocBytes() {
        if (allocBean == null) {
            java.lang.management.ThreadMXBean b = ManagementFactory.getThreadMXBean();
            if (!(b instanceof ThreadMXBean sb)) {
                return -1;
            }
            allocBean = sb;
            renderThreadId = Thread.currentThread().getId();
        }
        try {
            return allocBean.getThreadAllocatedBytes(renderThreadId);
        } catch (Throwable t) {
            return -1;
        }
    }

    public static boolean recording() {
        return recording;
    }

    public static int frames() {
        return n;
    }

    /**
     * Collection time is cumulative since JVM start, summed over all collectors. Values of 0 or
     * below, including -1 for unsupported, are skipped, and the frame close turns the total into a
     * delta.
     */
    private static long totalGcMillis() {
        long t = 0;
        for (GarbageCollectorMXBean b : ManagementFactory.getGarbageCollectorMXBeans()) {
            long c = b.getCollectionTime();
            if (c > 0) {
                t += c;
            }
        }
        return t;
    }

    /** Begins (or restarts) a recording. */
    public static void start() {
        // The arrays are not cleared here, because each row below n is overwritten before stop()
        // reads it.
        ModSampler.start(Thread.currentThread());
        n = 0;
        lastNanos = 0;
        lastGcMs = -1;
        lastAlloc = -1;
        lastDirtyMax = 0f;
        Arrays.fill(passAccum, 0);
        Arrays.fill(passAllocAccum, 0);
        Arrays.fill(passAllocStart, 0);
        recording = true;
    }

    /** Arms the GL error probe and installs its tracer. */
    public static void armGlProbe() {
        GlProbe.arm();
        GlProbe.installTracer();
    }

    /** Stops recording, writes the CSV to the working directory and returns
     *  the chat summary. */
    public static String stop() {
        // Turned off first so no frame is written while the arrays are being exported.
        recording = false;
        if (n == 0) {
            ModSampler.stop();
            return "\u00a7cno frames recorded";
        }
        // Timestamped file name, so each stop leaves its own file.
        Path out = Path.of("sensoryabyss-frametrace-"
            + LocalDateTime.now().format(DateTimeFormatter.ofPattern("MMdd-HHmmss")) + ".csv");
        try (BufferedWriter w = Files.newBufferedWriter(out)) {
            // The header order must match the row appends below: base columns, per-pass CPU ms,
            // allocKB, per-pass allocation, per-pass GPU ms, then the terrain columns.
            StringBuilder head = new StringBuilder(
                "frame,dtMs,shadowRebuilds,shadowReuse,volMs,volUploadKB,"
                + "waterPass,glassPass,indirect,volumeSampled,camSpeedBlocks,"
                + "casterUploads,gcMs," + String.join(",", P_NAMES) + ",allocKB");
            // Derived names come from the pass name, for example shadowMs gives shadowAllocKB and
            // shadowGpuMs.
            for (String p : P_NAMES) {
                head.append(',').append(stem(p)).append("AllocKB");
            }
            for (String p : P_NAMES) {
                head.append(',').append(stem(p)).append("GpuMs");
            }
            head.append(",terrainOwn,terrainGaps,terrainVisBfs,terrainVisVanilla")
                .append(",terrainFallback,terrainUploads,terrainUploadKB,terrainQueue")
                .append(",terrainDraws,terrainDirtyMaxMs\n");
            w.write(head.toString());
            StringBuilder row = new StringBuilder(256);
            for (int i = 0; i < n; i++) {
                row.setLength(0);
                // Spaces in the reuse reason are replaced with underscores so the field has none.
                row.append(i).append(',').append(fmt(dtMs[i])).append(',')
                    .append(rebuilds[i]).append(',')
                    .append(ShadowMapRenderer.reuseName(reuse[i]).replace(' ', '_')).append(',')
                    .append(fmt(volMs[i])).append(',')
                    .append(volKB[i]).append(',')
                    .append(bit(i, F_WATER)).append(',')
                    .append(bit(i, F_GLASS)).append(',')
                    .append(bit(i, F_INDIRECT)).append(',')
                    .append(bit(i, F_VOLUME)).append(',')
                    .append(fmt(speed[i])).append(',')
                    .append(casterUploads[i]).append(',')
                    .append(fmt(gcMs[i]));
                for (int p = 0; p < P_COUNT; p++) {
                    row.append(',').append(fmt(passMs[p][i]));
                }
                row.append(',').append(allocKB[i]);
                for (int p = 0; p < P_COUNT; p++) {
                    row.append(',').append(passAllocKB[p][i]);
                }
                for (int p = 0; p < P_COUNT; p++) {
                    row.append(',').append(fmt(gpuMs[p][i]));
                }
                row.append(',').append(tOwn[i]).append(',').append(tGaps[i]).append(',')
                    .append(tVisBfs[i]).append(',').append(tVisVanilla[i]).append(',')
                    .append(tFallback[i]).append(',').append(tUploads[i]).append(',')
                    .append(tUploadKB[i]).append(',').append(tQueue[i]).append(',')
                    .append(tDraws[i]).append(',').append(fmt(tDirtyMs[i])).append('\n');
                w.write(row.toString());
            }
        } catch (IOException e) {
            SensoryAbyss.LOGGER.error("[FrameTrace] write failed", e);
            ModSampler.stop();
            return "\u00a7cwrite failed: " + e;
        }
        // Percentiles come from a sorted copy of the first n durations. For n=1000 the median is
        // sorted[500] and the 99th percentile is sorted[990]. For n=1 both use index 0.
        float[] sorted = new float[n];
        System.arraycopy(dtMs, 0, sorted, 0, n);
        Arrays.sort(sorted);
        float med = sorted[n / 2];
        float p99 = sorted[Math.min(n - 1, (int) (n * 0.99f))];
        SensoryAbyss.LOGGER.info("[FrameTrace] {}", GlProbe.summary());
        SensoryAbyss.LOGGER.info("[FrameTrace] {}", AllocBisector.summary());
        ModSampler.stop();
        SensoryAbyss.LOGGER.info("[FrameTrace] {}", ModSampler.summary());
        // The spike ratio is p99 divided by the median, with the median floored at 0.001 so the
        // division never divides by zero.
        return String.format(
            "\u00a7a%d frames \u00a77-> \u00a7f%s%n"
            + "\u00a77  median \u00a7f%.1f ms \u00a77(%.0f fps) \u00a77| 99th percentile \u00a7f%.1f ms \u00a77(%.0f fps) \u00a77"
            + "| worst \u00a7f%.1f ms%n\u00a77  spike ratio \u00a7f%.1fx",
            n, out.toAbsolutePath(), med, 1000f / med, p99, 1000f / p99, sorted[n - 1], p99 / Math.max(0.001f, med));
    }

    // Strips a trailing "Ms" from a pass name for the derived column names.
    private static String stem(String pMs) {
        return pMs.endsWith("Ms") ? pMs.substring(0, pMs.length() - 2) : pMs;
    }

    private static String fmt(float v) {
        // Locale.ROOT always uses a dot as the decimal mark, so a comma locale cannot add extra
        // CSV fields.
        return String.format(Locale.ROOT, "%.3f", v);
    }

    private static String bit(int i, int f) {
        return (flags[i] & f) != 0 ? "1" : "0";
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent e) {
        // The lighting tier's auto-scaler samples every rendered frame, recorded or not.
        if (e.phase == TickEvent.Phase.END) LightingAutoScaler.tick();
        // Only END closes a frame, so one render tick gives exactly one row.
        if (e.phase != TickEvent.Phase.END || !recording || n >= CAP) {
            return;
        }
        long now = System.nanoTime();
        if (lastNanos == 0) {
            lastNanos = now;
            return;
        }
        // For example, 16,666,667 ns between ticks gives 16.667 ms.
        float dt = (now - lastNanos) / 1_000_000f;
        lastNanos = now;
        if (GlProbe.isArmed()) {
            GlProbe.check("frame:outside-traced-passes");
        }

        Minecraft mc = Minecraft.m_91087_();
        float sp = 0f;
        if (mc.f_91074_ != null) {
            Vec3 p = mc.f_91074_.m_20182_();
            // Distance in blocks moved since the previous recorded frame, which is 0 on the first
            // frame. Without a player the speed stays 0 and the last position is kept.
            if (n > 0) {
                double dx = p.f_82479_ - lastX, dy = p.f_82480_ - lastY, dz = p.f_82481_ - lastZ;
                sp = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            }
            lastX = p.f_82479_;
            lastY = p.f_82480_;
            lastZ = p.f_82481_;
        }

        int f = 0;
        if (DeferredLightRenderer.lastIndirectApplied()) {
            f |= F_INDIRECT;
        }
        if (DeferredLightRenderer.lastVolumeSampled()) {
            f |= F_VOLUME;
        }
        if (Config.deferredWaterOn()) {
            f |= F_WATER;
        }
        if (Config.deferredGlassOn()) {
            f |= F_GLASS;
        }

        dtMs[n] = dt;
        rebuilds[n] = (byte) ShadowMapRenderer.lastRebuiltCascades();
        reuse[n] = (byte) ShadowMapRenderer.lastReuseReason();
        volMs[n] = LightVolume.updateMillis();
        // Integer division rounds down, so an upload of 1500 bytes records 1 KB.
        volKB[n] = LightVolumeTexture.lastUploadBytes() / 1024;
        flags[n] = (byte) f;
        speed[n] = sp;
        casterUploads[n] = (short) ShadowCasterCache.lastBuilt();
        long gcNow = totalGcMillis();
        gcMs[n] = lastGcMs < 0 ? 0 : (float) (gcNow - lastGcMs);
        lastGcMs = gcNow;

        // The harvest runs before the copy, so this row's GPU columns hold timings from the frame
        // two earlier, while the CPU columns are this frame's.
        harvestGpu();
        for (int p = 0; p < P_COUNT; p++) {
            gpuMs[p][n] = gpuPending[p];
            passMs[p][n] = passAccum[p] / 1_000_000f;
            passAllocKB[p][n] = (int) (passAllocAccum[p] / 1024);
            // The accumulators are reset so that the next frame's passes start from zero.
            passAccum[p] = 0;
            passAllocAccum[p] = 0;
        }
        tOwn[n] = 0;
        tGaps[n] = 0;
        tVisBfs[n] = 0;
        tVisVanilla[n] = 0;
        tFallback[n] = 0;
        tUploads[n] = 0;
        tUploadKB[n] = 0;
        tQueue[n] = 0;
        tDraws[n] = 0;
        float dm = 0f;
        tDirtyMs[n] = dm > lastDirtyMax ? dm : 0f;
        lastDirtyMax = dm;

        long a = threadAllocBytes();
        // The delta covers everything the render thread allocated since the last frame close,
        // passes included. If either reading is -1, 0 is recorded. For example, 10,485,760 minus
        // 9,437,184 bytes gives 1024 KB.
        allocKB[n] = (a >= 0 && lastAlloc >= 0) ? (int) ((a - lastAlloc) / 1024) : 0;
        lastAlloc = a;

        n++;
        if (n >= CAP) {
            recording = false;
            SensoryAbyss.LOGGER.info("[FrameTrace] buffer full at {} frames \u2014 stopped.", CAP);
        }
    }
}
