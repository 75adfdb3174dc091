// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.sounds.AbstractTickableSoundInstance: only what the mod calls.
package net.minecraft.client.resources.sounds;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements net.minecraft.client.resources.sounds.TickableSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source,
                                            net.minecraft.util.RandomSource random) {
        super(sound.m_11660_(), source, random);
    }

    @Override public boolean m_7801_() { return stopped; }

    protected final void m_119609_() {
        this.stopped = true;
        this.f_119578_ = false;
    }
}
