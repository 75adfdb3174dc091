// Stand-in for Forge 47's net.minecraftforge.event.OnDatapackSyncEvent: only what the mod calls.
package net.minecraftforge.event;

public class OnDatapackSyncEvent extends net.minecraftforge.eventbus.api.Event {
}
