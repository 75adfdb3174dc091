// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterGuiOverlaysEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RegisterGuiOverlaysEvent extends net.minecraftforge.eventbus.api.Event {
}
