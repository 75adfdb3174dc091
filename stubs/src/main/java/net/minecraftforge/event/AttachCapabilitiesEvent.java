// Stand-in for Forge 47's net.minecraftforge.event.AttachCapabilitiesEvent: only what the mod calls.
package net.minecraftforge.event;

public class AttachCapabilitiesEvent<T> extends net.minecraftforge.eventbus.api.Event {
}
