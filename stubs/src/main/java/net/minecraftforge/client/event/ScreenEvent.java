// Stand-in for Forge 47's net.minecraftforge.client.event.ScreenEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class ScreenEvent extends net.minecraftforge.eventbus.api.Event {

    public static class Init extends net.minecraftforge.client.event.ScreenEvent {

        public static class Post<T, U> extends net.minecraftforge.client.event.ScreenEvent.Init {
        }
    }

    public static class Opening extends net.minecraftforge.client.event.ScreenEvent {
    }

    public static class Render extends net.minecraftforge.client.event.ScreenEvent {

        public static class Post<T, U> extends net.minecraftforge.client.event.ScreenEvent.Render {
        }
    }
}
