// Stand-in for Forge 47's net.minecraftforge.event.entity.living.LivingHealEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingHealEvent extends net.minecraftforge.eventbus.api.Event {
}
