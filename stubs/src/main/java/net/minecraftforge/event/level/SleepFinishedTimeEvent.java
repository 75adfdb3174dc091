// Stand-in for Forge 47's net.minecraftforge.event.level.SleepFinishedTimeEvent: only what the mod calls.
package net.minecraftforge.event.level;

import net.minecraft.server.level.ServerLevel;

public class SleepFinishedTimeEvent extends LevelEvent {

    public SleepFinishedTimeEvent(ServerLevel level) {
        super(level);
    }
}
