package net.drarerix.sensoryabyss.sense.perception;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

import org.jetbrains.annotations.Nullable;

/**
 * Fired by {@link PerceptionTickHandler} when the
 * {@linkplain PlayerPerceptionCache#attentionTargetUuid attention target}
 * changes. Either endpoint may be null (attention settling on an entity from
 * none, or drifting off any entity).
 *
 * <p>Fires server-side from the player tick.
 */
public class AttentionSwitchedEvent extends Event {
    /**
     * The endpoints are entities resolved from stored UUIDs when the event is posted. One that no
     * longer resolves arrives as null.
     */
    private final Player player;
    @Nullable private final Entity oldTarget;
    @Nullable private final Entity newTarget;

    /**
     * The handler posts only when the old and new target UUIDs differ, yet both entity arguments
     * can still be null.
     */
    public AttentionSwitchedEvent(Player player,
                                  @Nullable Entity oldTarget,
                                  @Nullable Entity newTarget) {
        this.player = player;
        this.oldTarget = oldTarget;
        this.newTarget = newTarget;
    }

    public Player getPlayer() {
        return player;
    }

    @Nullable
    public Entity getOldTarget() {
        return oldTarget;
    }

    @Nullable
    public Entity getNewTarget() {
        return newTarget;
    }
}
