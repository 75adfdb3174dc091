// Stand-in for Forge 47's net.minecraftforge.event.entity.living.LivingDropsEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingDropsEvent extends net.minecraftforge.eventbus.api.Event {
}
