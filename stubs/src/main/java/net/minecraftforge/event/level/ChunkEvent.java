// Stand-in for Forge 47's net.minecraftforge.event.level.ChunkEvent: only what the mod calls.
package net.minecraftforge.event.level;

public class ChunkEvent extends net.minecraftforge.eventbus.api.Event {

    public static class Load extends net.minecraftforge.event.level.ChunkEvent {
    }

    public static class Unload extends net.minecraftforge.event.level.ChunkEvent {
    }
}
