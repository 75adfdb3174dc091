// Stand-in for Forge 47's net.minecraftforge.event.entity.living.LivingKnockBackEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingKnockBackEvent extends net.minecraftforge.eventbus.api.Event {
}
