// Stand-in for Forge 47's net.minecraftforge.event.entity.EntityAttributeCreationEvent: only what the mod calls.
package net.minecraftforge.event.entity;

public class EntityAttributeCreationEvent extends net.minecraftforge.eventbus.api.Event {
}
