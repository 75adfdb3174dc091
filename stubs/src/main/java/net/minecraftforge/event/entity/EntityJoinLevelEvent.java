// Stand-in for Forge 47's net.minecraftforge.event.entity.EntityJoinLevelEvent: only what the mod calls.
package net.minecraftforge.event.entity;

public class EntityJoinLevelEvent extends net.minecraftforge.eventbus.api.Event {
}
