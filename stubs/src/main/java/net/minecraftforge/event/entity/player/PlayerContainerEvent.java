// Stand-in for Forge 47's net.minecraftforge.event.entity.player.PlayerContainerEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

public class PlayerContainerEvent extends net.minecraftforge.eventbus.api.Event {

    public static class Close extends net.minecraftforge.event.entity.player.PlayerContainerEvent {
    }
}
