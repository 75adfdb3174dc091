package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives paced ability effects off {@link TickEvent.ServerTickEvent}.
 * <p>
 * An ability registers a step callback with a total duration (ticks). This
 * scheduler invokes the step once per server tick, passing the step's age and
 * the total duration so the effect can pace itself.
 * <p>
 * A step that throws is logged and dropped rather than crashing the server,
 * and entries whose caster is dead or removed are discarded.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class AbilityEffectScheduler {

    /**
     * Static holder only. All state lives in ACTIVE and is touched only from server tick and stop
     * events.
     */
    private AbilityEffectScheduler() {
    }

    /**
     * A single server-tick VFX step. {@code age} runs 0..duration.
     */
    @FunctionalInterface
    public interface Step {
        /**
         * Called once per server tick with age 0, 1, …, duration inclusive, so it runs duration +
         * 1 times.
         */
        void run(ServerLevel sl, ServerPlayer player, int age, int duration);
    }

    /**
     * One running effect. Only age changes, and only inside onServerTick.
     */
    private static final class Active {
        final ServerPlayer player;
        final int duration;
        final Step step;
        int age;

        Active(ServerPlayer player, int duration, Step step) {
            this.player = player;
            this.duration = duration;
            this.step = step;
        }
    }

    /**
     * A plain ArrayList iterated in onServerTick. A Step that calls schedule while running changes
     * the list under the open iterator, and the next it.next() throws
     * ConcurrentModificationException.
     */
    private static final List<Active> ACTIVE = new ArrayList<>();

    /**
     * Register a paced effect to run over {@code duration} ticks for the caster.
     */
    public static void schedule(ServerPlayer player, int duration, Step step) {
        // A null player or step, or a duration of 0 or less, is dropped silently with nothing
        // scheduled.
        if (player == null || step == null || duration <= 0) {
            return;
        }
        ACTIVE.add(new Active(player, duration, step));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so each entry advances exactly once per tick.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) {
            return;
        }

        Iterator<Active> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Active a = it.next();

            // Expire entries whose caster is gone (logged out, dead, removed)
            // without ever invoking the step against a dead reference.
            if (a.player == null || !a.player.m_6084_() || a.player.m_213877_()
                    || !(a.player.m_9236_() instanceof ServerLevel sl)) {
                it.remove();
                continue;
            }

            try {
                a.step.run(sl, a.player, a.age, a.duration);
            } catch (Exception ex) {
                SensoryAbyss.LOGGER.error("Ability VFX step threw - dropping effect", ex);
                it.remove();
                continue;
            }

            // Post-increment compares the age the step just ran with. With duration 3 the step
            // sees ages 0, 1, 2 and 3, then the entry is removed after the fourth call.
            if (a.age++ >= a.duration) {
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Entries hold player references, so they are cleared rather than carried into a later
        // server start in the same process.
        ACTIVE.clear();
    }
}
