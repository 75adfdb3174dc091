// Stand-in for Forge 47's net.minecraftforge.event.level.LevelEvent: only what the mod calls.
package net.minecraftforge.event.level;

public class LevelEvent extends net.minecraftforge.eventbus.api.Event {

    public static class CreateSpawnPosition extends net.minecraftforge.event.level.LevelEvent {
    }

    public static class Unload extends net.minecraftforge.event.level.LevelEvent {
    }
}
