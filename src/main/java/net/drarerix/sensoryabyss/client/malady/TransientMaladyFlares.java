/*
 * Tracks short-lived flares for each malady on the client in one static EnumMap. begin starts or
 * extends a flare, and tick counts every flare down once per call and drops the finished ones.
 * intensity reads a flare's current strength as its peak times an envelope that ramps up, holds,
 * then ramps down.
 */
package net.drarerix.sensoryabyss.client.malady;

import java.util.EnumMap;
import java.util.Map;

import net.drarerix.sensoryabyss.sense.mind.Malady;

public final class TransientMaladyFlares {
    private TransientMaladyFlares() {}

    private static final class Flare {
        float peak;
        int ticksLeft;
        int total;
        int fade;
    }

    private static final Map<Malady, Flare> ACTIVE = new EnumMap<>(Malady.class);

    public static void begin(Malady malady, float peak, int durationTicks, int fadeTicks) {
        if (malady == null || peak <= 0.0f || durationTicks <= 0) return;
        var f = ACTIVE.computeIfAbsent(malady, m -> new Flare());
        // A weaker flare never lowers the peak of a running one, and the peak is capped at 1.
        if (peak >= f.peak || f.ticksLeft <= 0) {
            f.peak = Math.min(1.0f, peak);
        }
        int elapsed = f.ticksLeft > 0 ? f.total - f.ticksLeft : 0;
        f.ticksLeft = Math.max(f.ticksLeft, durationTicks);
        // The envelope restarts from zero for a new flare and keeps its progress when a running
        // flare is extended.
        f.total = elapsed + f.ticksLeft;
        // Fade is at most half the new duration and at least 1, so intensity never divides by
        // zero.
        f.fade = Math.max(1, Math.min(fadeTicks, durationTicks / 2));
    }

    public static void tick() {
        if (ACTIVE.isEmpty()) return;
        ACTIVE.values().removeIf(f -> --f.ticksLeft <= 0);
    }

    public static float intensity(Malady malady) {
        var f = ACTIVE.get(malady);
        if (f == null || f.ticksLeft <= 0) return 0.0f;
        int elapsed = f.total - f.ticksLeft;
        float env = 1.0f;
        // For example, with total 20 and fade 5, elapsed 2 gives 0.4, and ticksLeft 3 gives 0.6.
        if (elapsed < f.fade) env = elapsed / (float) f.fade;
        else if (f.ticksLeft < f.fade) env = f.ticksLeft / (float) f.fade;
        return f.peak * env;
    }

    public static boolean any() { return !ACTIVE.isEmpty(); }
    public static void clear() { ACTIVE.clear(); }
}
