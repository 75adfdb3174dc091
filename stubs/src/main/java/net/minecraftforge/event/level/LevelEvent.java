// Stand-in for Forge 47's net.minecraftforge.event.level.LevelEvent: only what the mod calls.
package net.minecraftforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    private final LevelAccessor level;

    public LevelEvent(LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public static class Unload extends LevelEvent {
        public Unload(LevelAccessor level) {
            super(level);
        }
    }

    /**
     * Forge's version also carries the level's settings; this holds only the level.
     */
    public static class CreateSpawnPosition extends LevelEvent {
        public CreateSpawnPosition(LevelAccessor level) {
            super(level);
        }
    }
}
