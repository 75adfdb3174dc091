// Stand-in for Forge 47's net.minecraftforge.event.server.ServerAboutToStartEvent: only what the mod calls.
package net.minecraftforge.event.server;

public class ServerAboutToStartEvent extends net.minecraftforge.eventbus.api.Event {
}
