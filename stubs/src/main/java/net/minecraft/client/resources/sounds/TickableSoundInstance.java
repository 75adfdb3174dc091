// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.sounds.TickableSoundInstance: only what the mod calls.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends net.minecraft.client.resources.sounds.SoundInstance {
    boolean m_7801_();

    void m_7788_();
}
