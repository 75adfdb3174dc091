package net.drarerix.sensoryabyss.sense.perception;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/**
 * Fired by {@link PerceptionTickHandler} when a target starts satisfying the
 * gaze predicate (within the focal band, has line of sight, and the player
 * isn't vision-blocked).
 *
 * <p>The {@code fovHalfAngleDeg} field tells the listener which band the
 * target was in (foveal 5° or focal 25°).
 *
 * <p>Fires server-side from the player tick.
 */
public class GazeBeganEvent extends Event {
    private final Player player;
    private final Entity target;
    private final double fovHalfAngleDeg;

    /**
     * The handler only passes FOV_FOVEAL_DEG or FOV_FOCAL_DEG. A target inside both bands reports
     * the foveal value. The event fires once per engagement until a GazeEndedEvent clears
     * beganFired.
     */
    public GazeBeganEvent(Player player, Entity target, double fovHalfAngleDeg) {
        this.player = player;
        this.target = target;
        this.fovHalfAngleDeg = fovHalfAngleDeg;
    }

    public Player getPlayer() {
        return player;
    }

    public Entity getTarget() {
        return target;
    }

    public double getFovHalfAngleDeg() {
        return fovHalfAngleDeg;
    }
}
