// Stand-in for Forge 47's net.minecraftforge.event.server.ServerStartedEvent: only what the mod calls.
package net.minecraftforge.event.server;

public class ServerStartedEvent extends net.minecraftforge.eventbus.api.Event {
}
