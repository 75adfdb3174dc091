// Stand-in for Forge 47's net.minecraftforge.event.entity.player.PlayerWakeUpEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

public class PlayerWakeUpEvent extends net.minecraftforge.eventbus.api.Event {
}
