// Stand-in for Forge 47's net.minecraftforge.event.entity.player.EntityItemPickupEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

public class EntityItemPickupEvent extends net.minecraftforge.eventbus.api.Event {
}
