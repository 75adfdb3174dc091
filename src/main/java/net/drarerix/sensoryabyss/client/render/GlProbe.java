package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.HashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL43;
import org.lwjgl.opengl.GLDebugMessageCallback;

/**
 * GL-error attribution for render passes.
 *
 * <p>Passes call {@link #clear(String)} on entry and {@link #check(String)} on
 * exit. An error already standing at {@code clear} is logged as "GL was ALREADY
 * in error" under a {@code before:} key, i.e. it was raised by an earlier pass.
 * An error found at {@code check} is attributed to the pass that just ran.
 * {@link #summary()} gives the per-site tally.
 *
 * <p>All mutators are no-ops while disarmed; the hot path of every other
 * class pays one branch.
 */
@OnlyIn(Dist.CLIENT)
public final class GlProbe {

    private GlProbe() {}

    /** Master switch, set by {@link #arm()}. */
    private static boolean armed = false;

    /** Per-label observation counts, for a compact end-of-run report. */
    private static final Map<String, Integer> reported = new HashMap<>();

    /** Arms the probe; until then every other method is inert. */
    public static void arm() { armed = true; }

    private static boolean tracerInstalled = false;
    private static int     tracesLogged    = 0;

    /**
     * Install SYNCHRONOUS GL error tracing: {@code GL_DEBUG_OUTPUT} +
     * {@code GL_DEBUG_OUTPUT_SYNCHRONOUS}. With synchronous output a GL error is
     * reported on the SAME call that raised it, so the {@link Throwable} captured
     * inside the callback IS the offending call site.
     *
     * <p>Logs only {@code GL_DEBUG_TYPE_ERROR} messages, at most 4 of them.
     * Replaces (does not chain) Minecraft's GL debug callback. Installs at most
     * once, and only after {@link #arm()} has been called.
     */
    public static void installTracer() {
        // tracerInstalled is set before the attempt, so a failed install is not retried on later
        // calls.
        if (!armed || tracerInstalled) return;
        tracerInstalled = true;
        try {
            GL11.glEnable(GL43.GL_DEBUG_OUTPUT);
            GL11.glEnable(GL43.GL_DEBUG_OUTPUT_SYNCHRONOUS);
            // With synchronous output the callback runs on the thread that made the failing GL
            // call, during that call. Message types other than errors return without logging.
            GL43.glDebugMessageCallback((source, type, id, severity, length, addr, userParam) -> {
                if (type != GL43.GL_DEBUG_TYPE_ERROR) return;
                // tracesLogged is never reset, so the cap of 4 covers the whole run across all
                // passes.
                if (tracesLogged >= 4) return;            // cap; we only need the site
                tracesLogged++;
                String msg = GLDebugMessageCallback.getMessage(length, addr);
                // new Throwable() captures the stack RIGHT HERE == inside the erroring GL call.
                SensoryAbyss.LOGGER.warn("[GlProbe] GL ERROR #{} '{}' — raised by:", tracesLogged, msg, new Throwable("GL error call site"));
            }, 0L);
            SensoryAbyss.LOGGER.info("[GlProbe] synchronous GL error tracer installed (replaces Minecraft's GlDebug callback for this run)");
        } catch (Throwable t) {
            SensoryAbyss.LOGGER.warn("[GlProbe] could not install GL tracer: {}", t.toString());
        }
    }

    public static boolean isArmed() { return armed; }

    /**
     * Drain the currently-pending GL errors (up to 64) so the next
     * {@link #check} attributes only an error produced SINCE this point. Call at
     * each pass's ENTRY. Inert while disarmed.
     *
     * @param label  names the pass about to run. An error already standing is
     *               tallied and logged (once per label) under {@code "before:" + label}.
     */
    public static void clear(String label) {
        if (!armed) return;
        int err = GlStateManager._getError();
        if (err == GL11.GL_NO_ERROR) return;                    // clean fast path — one branch
        // merge returns the updated count, so the warning fires only when a key first reaches 1.
        // Every later hit still adds to the tally.
        String key = "before:" + label;
        // Only note the FIRST before for a given label (a stuck error would
        // otherwise spam this and drown the interesting data).
        if (reported.merge(key, 1, Integer::sum) == 1) {
            SensoryAbyss.LOGGER.warn("[GlProbe] {} — GL was ALREADY in error 0x{} ({}) on entry; " +
                    "raised by an earlier pass, not by this one", key, Integer.toHexString(err), name(err));
        }
        int guard = 0;
        // The guard makes the loop end even if GL keeps reporting errors. This loop does at most
        // 64 reads.
        while (GlStateManager._getError() != GL11.GL_NO_ERROR && ++guard < 64) { /* drain */ }
    }

    /** Unlabelled clear — kept for call sites that don't track a pass yet. Inert while disarmed. */
    @Deprecated
    public static void clear() { clear("unlabelled"); }

    /**
     * Fetch the current GL error and attribute it to {@code label}, the pass
     * that just ran; the first occurrence per label is logged, every one is
     * tallied for {@link #summary}. Then drains the rest of the queue.
     * Inert while disarmed.
     */
    public static void check(String label) {
        if (!armed) return;
        int err = GlStateManager._getError();
        if (err == GL11.GL_NO_ERROR) return;
        // The bare label is the key here, so "X" and "before:X" are tallied separately for the
        // same pass. Leftover errors drained afterwards are discarded, not tallied under any
        // label.
        int count = reported.merge(label, 1, Integer::sum);
        if (count == 1) {
            SensoryAbyss.LOGGER.warn("[GlProbe] {} left GL error 0x{} ({})",
                    label, Integer.toHexString(err), name(err));
        }
        // Consume the rest of the queue so one bad pass doesn't bleed its
        // error into the NEXT pass's attribution.
        int guard = 0;
        while (GlStateManager._getError() != GL11.GL_NO_ERROR && ++guard < 64) { /* drain */ }
    }

    /** One-line tally of error counts per site. */
    public static String summary() {
        if (reported.isEmpty()) return "no GL errors attributed";
        StringBuilder b = new StringBuilder("GL errors by site:");
        // HashMap order is unspecified, so the order of sites in the line can vary between runs.
        reported.forEach((k, v) -> b.append(' ').append(k).append('=').append(v));
        return b.toString();
    }

    /** Readable name for a GL error code. */
    private static String name(int err) {
        // Codes outside these five come out as "unknown"; the hex value is still logged beside the
        // name.
        return switch (err) {
            case 0x0501 -> "GL_INVALID_VALUE";
            case 0x0500 -> "GL_INVALID_ENUM";
            case 0x0502 -> "GL_INVALID_OPERATION";
            case 0x0505 -> "GL_OUT_OF_MEMORY";
            case 0x0506 -> "GL_INVALID_FRAMEBUFFER_OPERATION";
            default -> "unknown";
        };
    }
}
