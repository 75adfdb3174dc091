package net.drarerix.sensoryabyss.util;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Minimal server-side delayed task scheduler.
 *
 *   {@link #schedule(int, Runnable)} queues execution after N server ticks (at least one). Tasks can reschedule themselves.
 *   Only {@link TickEvent.ServerTickEvent} is handled, so queued tasks run on the server thread.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class DelayedServerTasks {
    /**
     * fireTick is an absolute value of serverTick, worked out once when the task is queued.
     */
    private record Task(long fireTick, Runnable run) {}
    private static final List<Task> TASKS = new ArrayList<>();
    private static long serverTick = 0L;

    private DelayedServerTasks() {}

    public static void schedule(int delayTicks, Runnable run) {
        // A delay of 0 or less becomes 1. At counter 10, a delay of 5 fires when the counter
        // reaches 15.
        TASKS.add(new Task(serverTick + Math.max(1, delayTicks), run));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The event fires in both the START and END phases, so handling only END advances the
        // counter once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        serverTick++;
        if (TASKS.isEmpty()) return;
        // Iterate backwards so tasks can safely re-schedule themselves.
        for (int i = TASKS.size() - 1; i >= 0; i--) {
            if (serverTick >= TASKS.get(i).fireTick()) {
                Runnable r = TASKS.get(i).run();
                // The task is removed before it runs, so a task that throws is dropped and not
                // retried. Tasks it queues are appended above i and wait for a later tick.
                TASKS.remove(i);
                try { r.run(); } catch (Exception ex) {
                    SensoryAbyss.LOGGER.error("Delayed server task failed", ex);
                }
            }
        }
    }
}
