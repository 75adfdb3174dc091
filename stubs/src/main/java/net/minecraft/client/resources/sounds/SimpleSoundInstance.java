// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.sounds.SimpleSoundInstance: only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(net.minecraft.resources.ResourceLocation location, SoundSource source, float volume, float pitch,
                               double x, double y, double z, boolean relative, Attenuation attenuation) {
        super(location, source, volume, pitch, x, y, z, relative, attenuation);
    }

    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) { return m_119755_(sound, pitch, 0.25F); }

    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.m_11660_(), SoundSource.MASTER, volume, pitch, 0.0, 0.0, 0.0, true, Attenuation.NONE);
    }

    public static SimpleSoundInstance m_263171_(net.minecraft.core.Holder<SoundEvent> sound, float pitch) {
        return m_119755_(sound.m_203334_(), pitch, 0.25F);
    }
}
