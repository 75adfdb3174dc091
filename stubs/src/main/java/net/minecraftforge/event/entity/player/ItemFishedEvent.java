// Stand-in for Forge 47's net.minecraftforge.event.entity.player.ItemFishedEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

public class ItemFishedEvent extends net.minecraftforge.eventbus.api.Event {
}
