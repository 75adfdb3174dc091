// Stand-in for Forge 47's net.minecraftforge.event.entity.EntityTravelToDimensionEvent: only what the mod calls.
package net.minecraftforge.event.entity;

public class EntityTravelToDimensionEvent extends net.minecraftforge.eventbus.api.Event {
}
