// Stand-in for Forge 47's net.minecraftforge.event.level.ChunkWatchEvent: only what the mod calls.
package net.minecraftforge.event.level;

public class ChunkWatchEvent extends net.minecraftforge.eventbus.api.Event {

    public static class Watch extends net.minecraftforge.event.level.ChunkWatchEvent {
    }
}
