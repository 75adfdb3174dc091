// Stand-in for Forge 47's net.minecraftforge.event.entity.living.AnimalTameEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

public class AnimalTameEvent extends net.minecraftforge.eventbus.api.Event {
}
