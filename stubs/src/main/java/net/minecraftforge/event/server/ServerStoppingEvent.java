// Stand-in for Forge 47's net.minecraftforge.event.server.ServerStoppingEvent: only what the mod calls.
package net.minecraftforge.event.server;

public class ServerStoppingEvent extends net.minecraftforge.eventbus.api.Event {
}
