// Stand-in for Forge 47's net.minecraftforge.event.entity.EntityEvent: only what the mod calls.
package net.minecraftforge.event.entity;

public class EntityEvent extends net.minecraftforge.eventbus.api.Event {

    public static class EnteringSection extends net.minecraftforge.event.entity.EntityEvent {
    }

    public static class Size extends net.minecraftforge.event.entity.EntityEvent {
    }
}
