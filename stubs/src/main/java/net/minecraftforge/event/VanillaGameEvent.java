// Stand-in for Forge 47's net.minecraftforge.event.VanillaGameEvent: only what the mod calls.
package net.minecraftforge.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraftforge.eventbus.api.Event;

/** A vanilla game event (step, splash, block change...) about to be sent out; canceling stops it. */
public class VanillaGameEvent extends Event {
    private final Level level;
    private final GameEvent vanillaEvent;
    private final Entity cause;

    public VanillaGameEvent(Level level, GameEvent vanillaEvent, Entity cause) {
        this.level = level;
        this.vanillaEvent = vanillaEvent;
        this.cause = cause;
    }

    public Level getLevel() {
        return level;
    }

    /** The entity that caused it, or null. */
    public Entity getCause() {
        return cause;
    }

    public GameEvent getVanillaEvent() {
        return vanillaEvent;
    }
}
