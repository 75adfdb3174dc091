// Stand-in for Forge 47's net.minecraftforge.event.entity.player.AdvancementEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

public class AdvancementEvent extends net.minecraftforge.eventbus.api.Event {

    public static class AdvancementEarnEvent extends net.minecraftforge.event.entity.player.AdvancementEvent {
    }
}
