// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.sounds.SoundInstance: only what the mod calls.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    net.minecraft.resources.ResourceLocation m_7904_();

    net.minecraft.sounds.SoundSource m_8070_();

    boolean m_7796_();

    float m_7769_();

    double m_7772_();

    double m_7780_();

    double m_7778_();

    public enum Attenuation {
        NONE, LINEAR;
    }
}
