// Stand-in for Forge 47's net.minecraftforge.client.event.ComputeFovModifierEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class ComputeFovModifierEvent extends net.minecraftforge.eventbus.api.Event {
}
