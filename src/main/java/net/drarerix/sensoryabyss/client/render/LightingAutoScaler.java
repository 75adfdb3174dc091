package net.drarerix.sensoryabyss.client.render;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.client.Minecraft;

/**
 * FPS-driven auto-scaling for the {@link Config.LightingTier#AUTO} lighting tier.
 *
 * <p>{@link #tick()} runs once per rendered frame and owns {@link #resolved()}.
 * It samples the frame time (an exponential moving average of the wall time
 * between successive {@code tick()} calls) and walks a quality ladder
 * MINIMAL → PERFORMANCE → BALANCED → CUSTOM with hysteresis so the tier doesn't
 * flicker. The ladder is evaluated about once per second, after a warmup and
 * with a cooldown between changes:
 * <ul>
 *   <li>FPS below {@link #FPS_DROP}, or too many frame-time spikes → step DOWN one
 *       rung (never below MINIMAL) and remember the rung left so we don't
 *       immediately re-climb onto it.</li>
 *   <li>Headroom (see {@link #hasHeadroom}) → step UP one rung, but not onto a
 *       rung we just stepped down from until {@link #PROMOTE_HOLD_MS} elapses.</li>
 * </ul>
 * <p>Demote hard, promote carefully.
 */
public final class LightingAutoScaler {

    private LightingAutoScaler() {}

    private static final Config.LightingTier[] RUNGS = {
            Config.LightingTier.MINIMAL, Config.LightingTier.PERFORMANCE,
            Config.LightingTier.BALANCED, Config.LightingTier.CUSTOM
    };
    private static final int TOP_RUNG = RUNGS.length - 1;

    private static final double FPS_DROP = 45.0;
    /**
     * Between 45 and 80 fps the FPS test alone neither demotes nor promotes.
     */
    private static final double FPS_RISE = 80.0;

    // Spike trigger: the EMA smooths out single hitches, so a machine SITTING at
    // its frame cap (say 60fps) never drops below FPS_DROP yet keeps hitching —
    // each hitch visible as a frame-time spike far above the norm. We count the
    // fraction of frames that spiked (frame time > SPIKE_RATIO × the smoothed
    // frame time) over the last second; if that share crosses SPIKE_FRACTION we
    // step down exactly as if FPS had tanked.
    private static final double SPIKE_FRACTION = 0.06;
    /**
     * For example, with the EMA at 16.7 ms any frame over 33.3 ms counts as a spike. 4 spikes in
     * 60 frames is 6.7%, which is over 6% and demotes.
     */
    private static final double SPIKE_RATIO    = 2.0;

    /** Wall-clock debounce on the step decision. */
    private static final long EVAL_PERIOD_MS    = 1_000L; // evaluate the ladder ~once per second
    private static final long CHANGE_COOLDOWN_MS = 4_000L; // min gap between tier changes
    private static final long WARMUP_MS          = 8_000L; // observe before the first tier decision (shader-compile / world-gen settling)
    private static final long PROMOTE_HOLD_MS    = 120_000L; // after dropping off a rung, treat it as a ceiling for this long
    private static final double OUTLIER_MS       = 200.0; // frame times at or above this are ignored
    private static final double EMA_ALPHA        = 0.1;   // smoothing for frame time

    /** Current rung index, 0..TOP_RUNG. Starts optimistic at the top; demotes if needed. */
    private static int rung = TOP_RUNG;

    /** EMA of frame time in milliseconds. */
    private static double emaFrameMs = 1000.0 / 60.0;

    private static long lastNanos = 0L;
    private static long firstTickMs = 0L;        // wall time of the first tick (warmup anchor)
    private static long lastEvalMs = 0L;
    private static long lastChangeMs = 0L;
    /** Rung we just left (and when). Its tier is treated as a ceiling — never re-ascend onto it — until {@link #PROMOTE_HOLD_MS} elapses. -1 = no ceiling. */
    private static int demotedFrom = -1;
    private static long demotedUntil = 0L;

    // Frame-spike tracking for the current evaluation window (reset each second).
    private static int sampled = 0;
    private static int spiked  = 0;

    /** Spike share from the most recent eval window, for the readout. */
    private static double lastSpikeShare = 0.0;

    /** Fraction (0..1) of recent frames that were hitches. */
    public static double spikeShare() { return lastSpikeShare; }

    /** Call once per rendered frame. Updates the ladder and the resolved tier. */
    public static void tick() {
        // Only do the work while AUTO is the selected setting; otherwise keep the
        // timing baseline fresh so switching IN doesn't see a stale dt spike.
        if (Config.CLIENT.lightingTier.get() != Config.LightingTier.AUTO) {
            // Only the timing is reset. The rung and the ceiling persist, so re-entering AUTO
            // resumes at the last rung after a fresh warmup.
            lastNanos = 0L;
            firstTickMs = 0L;
            return;
        }

        long now = System.nanoTime();
        long nowMs = System.currentTimeMillis();
        if (firstTickMs == 0L) firstTickMs = nowMs;

        if (lastNanos != 0L) {
            double dtMs = (now - lastNanos) / 1_000_000.0;
            // Ignore absurd spikes (alt-tab, world load) so one hitch doesn't
            // immediately demote the tier.
            if (dtMs > 0.0 && dtMs < OUTLIER_MS) {
                // Count this frame for the spike share BEFORE folding it into the
                // EMA — compare against the baseline the hitch would have broken.
                sampled++;
                // The frame is compared against the EMA before this frame's update.
                if (dtMs > emaFrameMs * SPIKE_RATIO) spiked++;
                // For example, an EMA of 16.7 ms and a 40 ms frame give 16.7 + 0.1 × 23.3 = 19.0
                // ms.
                emaFrameMs += EMA_ALPHA * (dtMs - emaFrameMs);
            }
        }
        lastNanos = now;

        // lastEvalMs starts at 0, so the first AUTO tick evaluates at once and then stops at the
        // warmup check.
        if (nowMs - lastEvalMs < EVAL_PERIOD_MS) return;
        lastEvalMs = nowMs;
        // Roll the spike window each eval so the share reflects the last second.
        // Require a minimum sample count so a brief menu-vs-world window can't be
        // dominated by one hitch.
        double spikeShare = sampled > 20 ? (double) spiked / sampled : 0.0;
        // The window counters reset here even when warmup or cooldown skips the decision, so
        // spikes never carry into the next window. With 20 or fewer samples the share is 0, and
        // only the FPS test can demote.
        sampled = 0;
        spiked  = 0;

        // Don't make any tier decision during the warmup window: shader
        // compilation and world/chunk generation on join produce transient frame
        // spikes that would falsely demote.
        if (nowMs - firstTickMs < WARMUP_MS) return;

        // lastChangeMs starts at 0, so the first decision after warmup is not delayed. After that
        // there is at most one step per 4 s, so CUSTOM to MINIMAL takes three steps and at least 8
        // s.
        if (nowMs - lastChangeMs < CHANGE_COOLDOWN_MS) return;

        double fps = emaFrameMs > 0.001 ? 1000.0 / emaFrameMs : 999.0;
        // Updated only past the warmup and cooldown gates, so the readout keeps the older share in
        // the meantime.
        lastSpikeShare = spikeShare;

        // Demote: either FPS has tanked, or recent frames have been hitching badly
        // (the capped-60 case where the FPS EMA stays high). On either, step down a
        // notch and start the ceiling on the rung we LEFT so we don't immediately
        // re-climb onto it.
        boolean struggling = fps < FPS_DROP || spikeShare > SPIKE_FRACTION;
        // The rung > 0 test here and rung < TOP_RUNG below keep rung within 0..TOP_RUNG, so
        // resolved() always indexes inside RUNGS.
        if (struggling && rung > 0) {
            demotedFrom = rung;
            demotedUntil = nowMs + PROMOTE_HOLD_MS;
            rung--;
            lastChangeMs = nowMs;
        }
        // Promote: only when there's real headroom, and never onto the rung we
        // just came off of inside the hold window.
        else if (!struggling && hasHeadroom(fps, spikeShare) && rung < TOP_RUNG) {
            int target = rung + 1;
            // Returns without changing state. The ceiling lapses by time alone, and demotedFrom is
            // never cleared.
            if (target == demotedFrom && nowMs < demotedUntil) return;   // still holding the ceiling
            rung = target;
            lastChangeMs = nowMs;
        }
    }

    /**
     * Decide whether there is room to promote. On a frame-capped machine the
     * FPS EMA pins at the cap (e.g. 60) and NEVER clears {@link #FPS_RISE} (80),
     * so an FPS-only test would never promote. So we also accept a low spike
     * share AND FPS at (97% of) the detected frame cap. The per-rung ceiling
     * ({@link #demotedFrom}) gates re-ascent so this can't loop.
     */
    private static boolean hasHeadroom(double fps, double spikeShare) {
        // Must be reasonably smooth to consider any promotion at all.
        if (spikeShare >= SPIKE_FRACTION * 0.5) return false;
        // Uncapped/high refresh: plain spare capacity.
        if (fps > FPS_RISE) return true;
        // Capped: running right at our detected cap is enough.
        double cap = frameCapFps();
        // For example, a cap of 60 needs a smoothed fps of at least 58.2, together with a spike
        // share under 3% from the first check.
        return cap > 0.0 && fps >= cap * 0.97;
    }

    /**
     * The player's frame cap in FPS (the lower of the framerate limit and the
     * monitor refresh when vsync is on), or {@code 0} when effectively uncapped
     * or when the options can't be read.
     */
    private static double frameCapFps() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            double cap = Double.MAX_VALUE;
            int max = mc.f_91066_.m_232035_().m_231551_();
            if (max > 0 && max < 260) cap = Math.min(cap, max);          // 260 is vanilla's "unlimited"
            if (mc.f_91066_.m_231817_().m_231551_()) {
                int hz = mc.m_91268_().m_85377_();
                if (hz > 0) cap = Math.min(cap, hz);
            }
            // If neither source set a cap, the result is 0, which hasHeadroom treats as uncapped.
            return cap == Double.MAX_VALUE ? 0.0 : cap;
        } catch (Throwable t) {
            // A failure here only disables the capped promotion path. Promotion above FPS_RISE
            // still works.
            return 0.0;                                                   // unknown → treat as uncapped
        }
    }

    /** The tier picked by the ladder (concrete, never AUTO). */
    public static Config.LightingTier resolved() {
        return RUNGS[rung];
    }

    /** Smoothed FPS for the HUD readout (diagnostic). */
    public static double smoothedFps() {
        // A degenerate EMA reads as 0 here, whereas tick() treats it as 999 fps.
        return emaFrameMs > 0.001 ? 1000.0 / emaFrameMs : 0.0;
    }
}
