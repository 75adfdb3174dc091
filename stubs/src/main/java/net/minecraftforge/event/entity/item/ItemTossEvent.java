// Stand-in for Forge 47's net.minecraftforge.event.entity.item.ItemTossEvent: only what the mod calls.
package net.minecraftforge.event.entity.item;

public class ItemTossEvent extends net.minecraftforge.eventbus.api.Event {
}
