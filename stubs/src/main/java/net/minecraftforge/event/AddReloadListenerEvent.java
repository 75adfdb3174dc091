// Stand-in for Forge 47's net.minecraftforge.event.AddReloadListenerEvent: only what the mod calls.
package net.minecraftforge.event;

public class AddReloadListenerEvent extends net.minecraftforge.eventbus.api.Event {
}
