// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterKeyMappingsEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
}
