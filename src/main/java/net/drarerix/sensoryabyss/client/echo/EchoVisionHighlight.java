/*
 * Keeps per-entity-id timers for echo glows and delayed sound callbacks. scheduleHighlight and
 * scheduleSound fill the maps, clientTick advances them once per call, and shouldGlow and
 * getGlowAlpha read the active glows. A highlight waits in `scheduled` with its delay and duration
 * packed into one int. It then moves to `active` as {remaining, max} until remaining reaches zero.
 */
package net.drarerix.sensoryabyss.client.echo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EchoVisionHighlight {
    /**
     * Each value is delay << 16 | duration, so the duration has to fit in the low 16 bits.
     */
    private static final Map<Integer, Integer> scheduled = new HashMap<>();
    /**
     * Holds {remaining ticks, starting max}; max sets the fade curve in getGlowAlpha.
     */
    private static final Map<Integer, int[]> active = new HashMap<>();
    private static final Map<Integer, Object[]> scheduledSounds = new HashMap<>();

    public static void scheduleHighlight(int entityId, int delay, int duration) {
        // An entity that is already glowing is never queued again, and its delay is ignored. A
        // longer duration resets remaining and raises max, while a shorter one changes nothing.
        if (active.containsKey(entityId)) {
            // Refresh existing
            int[] cur = active.get(entityId);
            if (duration > cur[0]) {
                cur[0] = duration;
                cur[1] = Math.max(cur[1], duration);
            }
            return;
        }
        if (delay <= 0) {
            active.put(entityId, new int[]{duration, duration});
        } else {
            // A second call for an id that is still waiting replaces the earlier delay and
            // duration.
            scheduled.put(entityId, (delay << 16) | duration);
        }
    }

    public static void scheduleSound(int entityId, int delay, Runnable sound) {
        // Only one pending sound per entity is kept, so a new call replaces the earlier runnable.
        scheduledSounds.put(entityId, new Object[]{delay, sound});
    }

    public static void clientTick() {
        // Process scheduled highlights
        Iterator<Map.Entry<Integer, Integer>> it = scheduled.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> e = it.next();
            int delay = e.getValue() >> 16;
            int duration = e.getValue() & 0xFFFF;
            // A delay of 1 activates on the first tick. The active pass below then runs in the
            // same call and already takes one tick off the new glow.
            if (--delay <= 0) {
                active.put(e.getKey(), new int[]{duration, duration});
                it.remove();
            } else {
                e.setValue((delay << 16) | duration);
            }
        }

        // Process active glows
        Iterator<Map.Entry<Integer, int[]>> activeIt = active.entrySet().iterator();
        while (activeIt.hasNext()) {
            Map.Entry<Integer, int[]> e = activeIt.next();
            e.getValue()[0]--;
            if (e.getValue()[0] <= 0) activeIt.remove();
        }

        Iterator<Map.Entry<Integer, Object[]>> soundIt = scheduledSounds.entrySet().iterator();
        while (soundIt.hasNext()) {
            Map.Entry<Integer, Object[]> e = soundIt.next();
            int delay = (Integer) e.getValue()[0] - 1;
            if (delay <= 0) {
                ((Runnable) e.getValue()[1]).run();
                soundIt.remove();
            } else {
                e.getValue()[0] = delay;
            }
        }
    }

    public static boolean shouldGlow(int entityId) {
        return active.containsKey(entityId);
    }

    public static float getGlowAlpha(int entityId) {
        int[] data = active.get(entityId);
        if (data == null) return 0f;
        int remaining = data[0], max = data[1];
        if (max <= 0) return 0f;
        float t = (float) remaining / max;
        // Stays at 1 while more than 40% of the time remains, then fades linearly. For example, 2
        // of 10 ticks left gives t = 0.2 and alpha 0.5.
        return t > 0.4f ? 1f : t / 0.4f; // full for first 60%, linear fade after
    }
}
