package net.drarerix.sensoryabyss.magic.vfx;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives every live {@link SpellVfx}: runs one frame per server tick and
 * expires animations after their duration or when a frame throws.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SpellVfxScheduler {

    /** A live animation: its vfx, the level to spawn into, and its age. */
    private static final class Active {
        final ServerLevel level;
        final SpellVfx vfx;
        int age;

        Active(ServerLevel level, SpellVfx vfx) {
            this.level = level;
            this.vfx = vfx;
        }
    }

    /** Copy-on-write so adds during the tick loop can't cause a CME. */
    private static final List<Active> ACTIVE = new CopyOnWriteArrayList<>();

    /** At this many live animations, play() ignores new ones entirely
     *  (frame 0 included). */
    private static final int MAX_ACTIVE = 256;

    private SpellVfxScheduler() {
    }

    /**
     * Play a server-side animation. Frame 0 runs synchronously on the calling
     * tick; the remaining frames run on the following server ticks.
     */
    public static void play(ServerLevel sl, SpellVfx vfx) {
        if (sl == null || vfx == null) return;
        // Runaway guard against a caller looping play() without bound.
        if (ACTIVE.size() >= MAX_ACTIVE) {
            return;
        }
        try {
            // Frame 0 runs before queuing, so an animation whose first frame throws is never
            // queued.
            vfx.frame(sl, 0f, 0);
        } catch (Exception e) {
            SensoryAbyss.LOGGER.warn("SpellVfx frame 0 failed", e);
            return;
        }
        if (vfx.duration <= 1) return;
        Active act = new Active(sl, vfx);
        // Age starts at 1 because frame 0 already ran above. The first scheduled tick therefore
        // gets progress 1/(d-1).
        act.age = 1;
        ACTIVE.add(act);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent evt) {
        // Only the END phase runs, so each animation advances exactly one frame per server tick.
        if (evt.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;

        ACTIVE.removeIf(act -> {
            // Example: duration 5 gives ages 1..4 the progresses 0.25, 0.5, 0.75 and 1.0. After
            // age 4 the age becomes 5, which equals the duration, so the entry is removed.
            float progress = act.age / (float) (act.vfx.duration - 1);
            // The normal path removes the entry as soon as its age reaches the duration, so this
            // only catches an entry that is already past its end.
            if (progress > 1f) return true; // already finished
            try {
                act.vfx.frame(act.level, Math.min(1f, progress), act.age);
            } catch (Exception e) {
                SensoryAbyss.LOGGER.warn("SpellVfx frame failed; dropping animation", e);
                return true;
            }
            act.age++;
            return act.age >= act.vfx.duration;
        });
    }

    /** Drops every live animation. */
    public static void clear() {
        ACTIVE.clear();
    }
}
