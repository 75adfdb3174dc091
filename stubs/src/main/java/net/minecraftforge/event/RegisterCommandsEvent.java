// Stand-in for Forge 47's net.minecraftforge.event.RegisterCommandsEvent: only what the mod calls.
package net.minecraftforge.event;

public class RegisterCommandsEvent extends net.minecraftforge.eventbus.api.Event {
}
