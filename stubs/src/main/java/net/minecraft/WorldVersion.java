// Stand-in for Minecraft 1.20.1's net.minecraft.WorldVersion: only what the mod calls.
package net.minecraft;

public interface WorldVersion {
    String m_132493_();
}
