// Stand-in for Forge 47's net.minecraftforge.event.TickEvent: only what the mod calls.
package net.minecraftforge.event;

public class TickEvent extends net.minecraftforge.eventbus.api.Event {

    public static class ClientTickEvent extends net.minecraftforge.event.TickEvent {
    }

    public static class LevelTickEvent extends net.minecraftforge.event.TickEvent {
    }

    public static enum Phase {
        END, START;
    }

    public static class PlayerTickEvent extends net.minecraftforge.event.TickEvent {
    }

    public static class RenderTickEvent extends net.minecraftforge.event.TickEvent {
    }

    public static class ServerTickEvent extends net.minecraftforge.event.TickEvent {
    }
}
