package net.drarerix.sensoryabyss.client.light;

import java.util.concurrent.atomic.LongAdder;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Shared on/off switch and counters for the RGB lightmap path, dormant until
 * {@code /sarlight count on}.
 *
 * <p>{@link #setCounting} clears the totals on enable so each session is
 * observed in isolation; turning counting off keeps the totals for the report.
 */
@OnlyIn(Dist.CLIENT)
public final class RgbLightDebug {

    /** Set by {@code /sarlight count on | off}. */
    public static boolean counting = false;

    /** Mesh light injections. */
    public static final LongAdder LIGHT_INJECTIONS = new LongAdder();
    /** AO blend takeovers. */
    public static final LongAdder BLEND_TAKEOVERS = new LongAdder();
    /** AO blend calls. */
    public static final LongAdder BLEND_CALLS = new LongAdder();

    private RgbLightDebug() {
    }

    /**
     * Turning counting on begins a fresh observation window: the totals are
     * zeroed first. Turning it off only stops counting - the totals hold for
     * the report.
     */
    public static void setCounting(boolean on) {
        // The totals are zeroed before the flag turns on, so no count from a new session lands on
        // top of old totals.
        if (on) {
            LIGHT_INJECTIONS.reset();
            BLEND_TAKEOVERS.reset();
            BLEND_CALLS.reset();
        }
        // Turning counting off leaves the totals untouched, so a report after stopping still shows
        // the last session.
        counting = on;
    }
}
