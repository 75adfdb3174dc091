// Stand-in for Forge 47's net.minecraftforge.event.entity.player.PlayerXpEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

public class PlayerXpEvent extends net.minecraftforge.eventbus.api.Event {

    public static class PickupXp extends net.minecraftforge.event.entity.player.PlayerXpEvent {
    }
}
