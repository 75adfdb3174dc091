// Stand-in for Forge 47's net.minecraftforge.client.event.ViewportEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class ViewportEvent extends net.minecraftforge.eventbus.api.Event {

    public static class ComputeCameraAngles extends net.minecraftforge.client.event.ViewportEvent {
    }

    public static class ComputeFogColor extends net.minecraftforge.client.event.ViewportEvent {
    }

    public static class ComputeFov extends net.minecraftforge.client.event.ViewportEvent {
    }

    public static class RenderFog extends net.minecraftforge.client.event.ViewportEvent {
    }
}
