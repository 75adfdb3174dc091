// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.sounds.AbstractTickableSoundInstance: only what the mod calls.
package net.minecraft.client.resources.sounds;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements net.minecraft.client.resources.sounds.TickableSoundInstance {
    protected AbstractTickableSoundInstance(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source,
                                            net.minecraft.util.RandomSource random) {
        super(sound.m_11660_(), source, 1.0F, 1.0F, 0.0, 0.0, 0.0, false, Attenuation.LINEAR);
    }
}
