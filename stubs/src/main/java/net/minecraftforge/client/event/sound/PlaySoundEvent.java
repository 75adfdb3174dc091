// Stand-in for Forge 47's net.minecraftforge.client.event.sound.PlaySoundEvent: only what the mod calls.
package net.minecraftforge.client.event.sound;

/**
 * This event has only the sound; Forge's PlaySoundEvent also takes and exposes the SoundEngine.
 */
public class PlaySoundEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.client.resources.sounds.SoundInstance originalSound;
    private net.minecraft.client.resources.sounds.SoundInstance sound;

    public PlaySoundEvent(net.minecraft.client.resources.sounds.SoundInstance sound) {
        this.originalSound = sound;
        this.sound = sound;
    }

    public net.minecraft.client.resources.sounds.SoundInstance getOriginalSound() { return originalSound; }
    public net.minecraft.client.resources.sounds.SoundInstance getSound() { return sound; }
    public void setSound(net.minecraft.client.resources.sounds.SoundInstance sound) { this.sound = sound; }
}
