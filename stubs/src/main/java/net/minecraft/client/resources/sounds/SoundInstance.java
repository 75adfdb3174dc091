// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.sounds.SoundInstance: only what the mod calls.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    net.minecraft.resources.ResourceLocation m_7904_();

    net.minecraft.client.sounds.WeighedSoundEvents m_6775_(net.minecraft.client.sounds.SoundManager manager);

    Sound m_5891_();

    net.minecraft.sounds.SoundSource m_8070_();

    boolean m_7775_();

    boolean m_7796_();

    int m_7766_();

    float m_7769_();

    double m_7772_();

    double m_7780_();

    double m_7778_();

    public enum Attenuation {
        NONE, LINEAR;
    }
}
