// Stand-in for Forge 47's net.minecraftforge.client.event.ClientPlayerNetworkEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {

    public static class LoggingIn extends net.minecraftforge.client.event.ClientPlayerNetworkEvent {
    }

    public static class LoggingOut extends net.minecraftforge.client.event.ClientPlayerNetworkEvent {
    }
}
