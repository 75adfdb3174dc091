// Stand-in for Forge 47's net.minecraftforge.event.entity.living.LivingDamageEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingDamageEvent extends net.minecraftforge.eventbus.api.Event {
}
