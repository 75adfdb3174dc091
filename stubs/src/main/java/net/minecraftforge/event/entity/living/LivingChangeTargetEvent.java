// Stand-in for Forge 47's net.minecraftforge.event.entity.living.LivingChangeTargetEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingChangeTargetEvent extends net.minecraftforge.eventbus.api.Event {
}
