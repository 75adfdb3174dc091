// Stand-in for Forge 47's net.minecraftforge.event.entity.living.LivingAttackEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingAttackEvent extends net.minecraftforge.eventbus.api.Event {
}
