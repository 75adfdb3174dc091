// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.sounds.AbstractSoundInstance: only what the mod calls.
package net.minecraft.client.resources.sounds;

public abstract class AbstractSoundInstance implements net.minecraft.client.resources.sounds.SoundInstance {
    private final net.minecraft.resources.ResourceLocation location;
    private final net.minecraft.sounds.SoundSource source;
    private Sound sound;
    protected float f_119573_;
    protected float f_119574_;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected Attenuation f_119580_;
    protected boolean f_119582_;

    protected AbstractSoundInstance(net.minecraft.resources.ResourceLocation location, net.minecraft.sounds.SoundSource source,
                                    net.minecraft.util.RandomSource random) {
        this.location = location;
        this.source = source;
        this.f_119573_ = 1.0F;
        this.f_119574_ = 1.0F;
        this.f_119580_ = Attenuation.LINEAR;
    }

    @Override public net.minecraft.resources.ResourceLocation m_7904_() { return location; }
    /**
     * Returns null and never sets the sound, so m_5891_ keeps returning null; Minecraft looks up
     * the event in the manager and picks a sound from it.
     */
    @Override public net.minecraft.client.sounds.WeighedSoundEvents m_6775_(net.minecraft.client.sounds.SoundManager manager) { return null; }
    @Override public Sound m_5891_() { return sound; }
    @Override public net.minecraft.sounds.SoundSource m_8070_() { return source; }
    @Override public boolean m_7775_() { return f_119578_; }
    @Override public boolean m_7796_() { return f_119582_; }
    @Override public int m_7766_() { return f_119579_; }
    @Override public float m_7769_() { return f_119573_; }
    @Override public double m_7772_() { return f_119575_; }
    @Override public double m_7780_() { return f_119576_; }
    @Override public double m_7778_() { return f_119577_; }
}
