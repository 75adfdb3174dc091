// Stand-in for Forge 47's net.minecraftforge.client.event.RenderHandEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RenderHandEvent extends net.minecraftforge.eventbus.api.Event {
}
