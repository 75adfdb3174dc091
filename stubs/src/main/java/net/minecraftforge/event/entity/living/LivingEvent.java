// Stand-in for Forge 47's net.minecraftforge.event.entity.living.LivingEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingEvent extends net.minecraftforge.eventbus.api.Event {

    public static class LivingJumpEvent extends net.minecraftforge.event.entity.living.LivingEvent {
    }

    public static class LivingTickEvent extends net.minecraftforge.event.entity.living.LivingEvent {
    }
}
