// Stand-in for Forge 47's net.minecraftforge.client.event.sound.PlaySoundEvent: only what the mod calls.
package net.minecraftforge.client.event.sound;

public class PlaySoundEvent extends net.minecraftforge.eventbus.api.Event {
}
