package net.drarerix.sensoryabyss.sense.perception;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/**
 * Fired by {@link PerceptionTickHandler} when a previously gazed-at target is
 * no longer focal with line of sight <em>and</em> at least
 * {@link PerceptionFov#GAZE_END_GRACE_TICKS} ticks have passed since it was
 * last in the foveal band. Also fired when such a target's state entry is
 * dropped from the cache.
 *
 * <p>{@code peakDwellTicks} is the dwell counter value at the moment the end
 * fired (0 when the state entry is dropped).
 *
 * <p>Fires server-side from the player tick.
 */
public class GazeEndedEvent extends Event {
    private final Player player;
    private final Entity target;
    private final int peakDwellTicks;

    /**
     * The handler passes the dwell as it stands when the end fires, already decremented on the
     * off-focal ticks before it. A dropped entry passes 0.
     */
    public GazeEndedEvent(Player player, Entity target, int peakDwellTicks) {
        this.player = player;
        this.target = target;
        this.peakDwellTicks = peakDwellTicks;
    }

    public Player getPlayer() {
        return player;
    }

    public Entity getTarget() {
        return target;
    }

    public int getPeakDwellTicks() {
        return peakDwellTicks;
    }
}
