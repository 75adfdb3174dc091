// Stand-in for Forge 47's net.minecraftforge.client.event.RenderPlayerEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RenderPlayerEvent extends net.minecraftforge.eventbus.api.Event {

    public static class Post<T, U> extends net.minecraftforge.client.event.RenderPlayerEvent {
    }

    public static class Pre<T, U> extends net.minecraftforge.client.event.RenderPlayerEvent {
    }
}
