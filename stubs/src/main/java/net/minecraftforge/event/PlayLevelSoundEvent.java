// Stand-in for Forge 47's net.minecraftforge.event.PlayLevelSoundEvent: only what the mod calls.
package net.minecraftforge.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Event;

public class PlayLevelSoundEvent extends Event {
    /**
     * Unlike Forge's event, it carries only the level, with no sound, volume or pitch to read or
     * change.
     */
    private final Level level;

    public PlayLevelSoundEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() { return level; }

    public static class AtEntity extends PlayLevelSoundEvent {
        private final Entity entity;

        public AtEntity(Entity entity, Level level) {
            super(level);
            this.entity = entity;
        }

        public Entity getEntity() { return entity; }
    }

    public static class AtPosition extends PlayLevelSoundEvent {
        private final Vec3 position;

        public AtPosition(Level level, Vec3 position) {
            super(level);
            this.position = position;
        }

        public Vec3 getPosition() { return position; }
    }
}
