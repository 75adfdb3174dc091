// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterClientCommandsEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RegisterClientCommandsEvent extends net.minecraftforge.eventbus.api.Event {
}
