// Stand-in for Forge 47's net.minecraftforge.event.entity.living.LivingEntityUseItemEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingEntityUseItemEvent extends net.minecraftforge.eventbus.api.Event {

    public static class Finish extends net.minecraftforge.event.entity.living.LivingEntityUseItemEvent {
    }

    public static class Start extends net.minecraftforge.event.entity.living.LivingEntityUseItemEvent {
    }
}
