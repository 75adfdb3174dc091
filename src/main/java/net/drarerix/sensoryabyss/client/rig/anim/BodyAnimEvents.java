package net.drarerix.sensoryabyss.client.rig.anim;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * What an animation <em>does</em> at a moment along its timeline.
 * <p>
 * The animation states the beat as data; a handler registered here by
 * id carries it out.
 * <p>
 * Unknown ids fail quietly per beat: the animation still plays, and a
 * warning is logged once per id so the missing handler does not go
 * unnoticed.
 */
@OnlyIn(Dist.CLIENT)
public final class BodyAnimEvents {

    private BodyAnimEvents() {}

    /**
     * Fired when a beat lands.
     *
     * @param player   who it is playing on
     * @param tick     the animation time, in ticks, at which it fired
     * @param progress how far through the animation, 0 to 1
     */
    @FunctionalInterface
    public interface Handler {
        void fire(Player player, float tick, float progress);
    }

    private static final Map<ResourceLocation, Handler> HANDLERS = new HashMap<>();
    private static final Set<ResourceLocation> WARNED = new HashSet<>();

    public static void register(ResourceLocation id, Handler handler) {
        // Registering an id again replaces its handler.
        HANDLERS.put(id, handler);
    }

    public static void register(String path, Handler handler) {
        register(SensoryAbyss.id(path), handler);
    }

    /** Fire a beat's event. Called by {@link AnimationInstance}. */
    public static void fire(ResourceLocation id, Player player, float tick, float progress) {
        Handler handler = HANDLERS.get(id);
        if (handler == null) {
            // The set is never cleared, so each id is warned about once. Later firings of the same
            // id return silently.
            if (WARNED.add(id)) {
                SensoryAbyss.LOGGER.warn(
                    "[BodyAnim] animation event '{}' has no handler - the animation still "
                    + "plays, but whatever that beat was supposed to do will not happen. "
                    + "Register it with BodyAnimEvents.register.", id);
            }
            return;
        }
        // Only Exceptions are caught. An Error thrown by a handler still propagates out of the
        // animation's tick.
        try {
            handler.fire(player, tick, progress);
        } catch (Exception e) {
            // A broken event must not take the animation down with it -
            // the body still has to move.
            SensoryAbyss.LOGGER.error("[BodyAnim] event '{}' threw", id, e);
        }
    }

    /** Whether an event has a handler. */
    public static boolean isRegistered(ResourceLocation id) {
        return HANDLERS.containsKey(id);
    }

    /** Every registered event id. */
    public static Set<ResourceLocation> registered() {
        // Returns a copy, so callers cannot change the registry through it.
        return Set.copyOf(HANDLERS.keySet());
    }
}
