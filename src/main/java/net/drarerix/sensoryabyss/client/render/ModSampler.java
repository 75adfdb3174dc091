package net.drarerix.sensoryabyss.client.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Attributes main-thread time to the mod's own code by SAMPLING: a background thread
 * periodically takes the main thread's stack while a FrameTrace session is recording,
 * and the render side only READS the counters.
 */
@OnlyIn(Dist.CLIENT)
public final class ModSampler {
    private ModSampler() {}

    /** Sampling interval in milliseconds. */
    private static final long PERIOD_MS = 2L;

    private static final Map<String, Integer> byClass = new ConcurrentHashMap<>();
    private static final Map<String, Integer> byMethod = new ConcurrentHashMap<>();
    private static volatile int modSamples = 0;
    private static volatile int totalSamples = 0;
    private static Thread sampler;
    private static volatile boolean running = false;

    public static synchronized void start(Thread mainThread) {
        // A second start while running is ignored and keeps the existing thread and counters.
        if (running) return;
        running = true;
        // Counters are reset only here, so a summary covers everything since the last start.
        byClass.clear(); byMethod.clear(); modSamples = 0; totalSamples = 0;
        sampler = new Thread(() -> {
            while (running) {
                // The interrupt from stop ends the loop during the sleep instead of after the next
                // running check.
                try { Thread.sleep(PERIOD_MS); } catch (InterruptedException e) { return; }
                try {
                    if (!net.drarerix.sensoryabyss.client.render.FrameTrace.recording()) continue;  // only sample while a session is recording
                    StackTraceElement[] st = mainThread.getStackTrace();
                    // An empty stack is neither counted nor attributed, so it does not dilute the
                    // mod fraction.
                    if (st.length == 0) continue;
                    totalSamples++;
                    // Deepest frame in OUR code ONLY — this is the modded-CPU cost.
                    // When not in a mod frame the main thread is in vanilla/driver/
                    // sleep; we do NOT attribute that. We still count it in
                    // totalSamples so the mod fraction is honest.
                    for (StackTraceElement e : st) {
                        String cn = e.getClassName();
                        // Frames are innermost first, so the first match is the deepest mod frame.
                        // A sample credits at most one class and one method.
                        if (cn.startsWith("net.drarerix.sensoryabyss")) {
                            modSamples++;
                            byClass.merge(shortName(cn), 1, Integer::sum);
                            byMethod.merge(shortName(cn) + "." + e.getMethodName(), 1, Integer::sum);
                            break;
                        }
                    }
                } catch (Throwable ignored) {}
            }
        }, "SenAbyss-ModSampler");
        // Daemon, so the sampler never keeps the JVM alive.
        sampler.setDaemon(true); sampler.setPriority(Thread.MIN_PRIORITY); sampler.start();
    }

    public static synchronized void stop() { running = false; if (sampler != null) sampler.interrupt(); sampler = null; }

    private static String shortName(String cn) { int i = cn.lastIndexOf('.'); return i < 0 ? cn : cn.substring(i + 1); }

    /** Snapshot for a capture. */
    public static String summary() {
        // Both are read once so the header and the percentages use the same pair.
        int mod = modSamples, tot = totalSamples;
        if (tot == 0) return "mod sampler: no samples";
        StringBuilder b = new StringBuilder();
        b.append(String.format("mod main-thread sampling — %d samples, %d in mod code (%.1f%% of main thread)", tot, mod, 100.0 * mod / tot)).append(System.lineSeparator());
        if (mod == 0) return b.toString();
        // Percentages are share of MOD time (mod=100%), so they map directly to "% of our cost".
        b.append("  --- by class (share of MOD time) ---").append(System.lineSeparator());
        // Sorted by descending count and cut to 15 rows, so the listed shares can sum to less than
        // 100%.
        byClass.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).limit(15)
            .forEach(e -> b.append(String.format("  %6.2f%%  %s%n", 100.0 * e.getValue() / mod, e.getKey())));
        b.append("  --- by method ---").append(System.lineSeparator());
        byMethod.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).limit(15)
            .forEach(e -> b.append(String.format("  %6.2f%%  %s%n", 100.0 * e.getValue() / mod, e.getKey())));
        return b.toString();
    }
}
