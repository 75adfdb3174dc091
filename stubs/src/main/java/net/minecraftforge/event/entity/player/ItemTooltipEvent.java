// Stand-in for Forge 47's net.minecraftforge.event.entity.player.ItemTooltipEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

public class ItemTooltipEvent extends net.minecraftforge.eventbus.api.Event {
}
