// Stand-in for Forge 47's net.minecraftforge.event.LootTableLoadEvent: only what the mod calls.
package net.minecraftforge.event;

public class LootTableLoadEvent extends net.minecraftforge.eventbus.api.Event {
}
