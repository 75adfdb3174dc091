// Stand-in for Forge 47's net.minecraftforge.event.TickEvent: only what the mod calls.
package net.minecraftforge.event;

public class TickEvent extends net.minecraftforge.eventbus.api.Event {

    public static class ClientTickEvent extends net.minecraftforge.event.TickEvent {
    }

    public static class LevelTickEvent extends net.minecraftforge.event.TickEvent {
    }

    public static enum Phase {
        ACTIVE, APPROACH, BLEND, BOOT, CHARGE, CHARGING, CHASE, CIRCLE, DISTORTION, DONE, END, FADE, GRAPPLE, HALLUCINATION, IDLE, LOADING, LUNGE, ONE, PURSUE, RECOVERY, ROAM, RUN, SCREAM, SETTLE, START, STILLNESS, TWO, WATCHING, WIND_UP;
    }

    public static class PlayerTickEvent extends net.minecraftforge.event.TickEvent {
    }

    public static class RenderTickEvent extends net.minecraftforge.event.TickEvent {
    }

    public static class ServerTickEvent extends net.minecraftforge.event.TickEvent {
    }
}
