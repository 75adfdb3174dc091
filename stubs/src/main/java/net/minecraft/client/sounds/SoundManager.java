// Stand-in for Minecraft 1.20.1's net.minecraft.client.sounds.SoundManager: only what the mod calls.
package net.minecraft.client.sounds;

public class SoundManager {
    public void m_120367_(net.minecraft.client.resources.sounds.SoundInstance sound) {}
    public void m_120405_() {}
    public void m_120399_(net.minecraft.client.resources.sounds.SoundInstance sound) {}
    public boolean m_120403_(net.minecraft.client.resources.sounds.SoundInstance sound) { return false; }
}
