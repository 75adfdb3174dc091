// Stand-in for Forge 47's net.minecraftforge.client.event.ContainerScreenEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class ContainerScreenEvent extends net.minecraftforge.eventbus.api.Event {

    public static class Render extends net.minecraftforge.client.event.ContainerScreenEvent {

        public static class Background extends net.minecraftforge.client.event.ContainerScreenEvent.Render {
        }
    }
}
