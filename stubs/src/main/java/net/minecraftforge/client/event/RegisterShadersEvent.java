// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterShadersEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RegisterShadersEvent extends net.minecraftforge.eventbus.api.Event {
}
