// Stand-in for Forge 47's net.minecraftforge.eventbus.api.IEventBus: only what the mod calls.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
}
