// Stand-in for Forge 47's net.minecraftforge.event.entity.player.PlayerSleepInBedEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

public class PlayerSleepInBedEvent extends net.minecraftforge.eventbus.api.Event {
}
