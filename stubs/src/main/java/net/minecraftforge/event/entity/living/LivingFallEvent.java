// Stand-in for Forge 47's net.minecraftforge.event.entity.living.LivingFallEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingFallEvent extends net.minecraftforge.eventbus.api.Event {
}
