// Stand-in for Forge 47's net.minecraftforge.event.entity.living.BabyEntitySpawnEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

public class BabyEntitySpawnEvent extends net.minecraftforge.eventbus.api.Event {
}
