// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.sounds.AbstractSoundInstance: only what the mod calls.
package net.minecraft.client.resources.sounds;

public abstract class AbstractSoundInstance implements net.minecraft.client.resources.sounds.SoundInstance {
    private final net.minecraft.resources.ResourceLocation location;
    private final net.minecraft.sounds.SoundSource source;
    private final float volume;
    private final float pitch;
    private final double x;
    private final double y;
    private final double z;
    private final boolean relative;
    private final Attenuation attenuation;

    protected AbstractSoundInstance(net.minecraft.resources.ResourceLocation location, net.minecraft.sounds.SoundSource source, float volume,
                                    float pitch, double x, double y, double z, boolean relative, Attenuation attenuation) {
        this.location = location;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
        this.attenuation = attenuation;
    }

    @Override public net.minecraft.resources.ResourceLocation m_7904_() { return location; }
    @Override public net.minecraft.sounds.SoundSource m_8070_() { return source; }
    @Override public boolean m_7796_() { return relative; }
    @Override public float m_7769_() { return volume; }
    @Override public double m_7772_() { return x; }
    @Override public double m_7780_() { return y; }
    @Override public double m_7778_() { return z; }
}
