// Stand-in for Forge 47's net.minecraftforge.client.event.MovementInputUpdateEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class MovementInputUpdateEvent extends net.minecraftforge.eventbus.api.Event {
}
