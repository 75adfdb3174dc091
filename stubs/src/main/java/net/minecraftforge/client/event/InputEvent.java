// Stand-in for Forge 47's net.minecraftforge.client.event.InputEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class InputEvent extends net.minecraftforge.eventbus.api.Event {

    public static class Key<T> extends net.minecraftforge.client.event.InputEvent {
    }

    public static class MouseButton extends net.minecraftforge.client.event.InputEvent {

        public static class Pre<T, U> extends net.minecraftforge.client.event.InputEvent.MouseButton {
        }
    }

    public static class MouseScrollingEvent extends net.minecraftforge.client.event.InputEvent {
    }
}
