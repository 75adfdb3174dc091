// Stand-in for Forge 47's net.minecraftforge.event.ServerChatEvent: only what the mod calls.
package net.minecraftforge.event;

public class ServerChatEvent extends net.minecraftforge.eventbus.api.Event {
}
