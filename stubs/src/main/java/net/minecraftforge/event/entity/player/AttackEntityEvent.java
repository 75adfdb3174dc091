// Stand-in for Forge 47's net.minecraftforge.event.entity.player.AttackEntityEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

public class AttackEntityEvent extends net.minecraftforge.eventbus.api.Event {
}
