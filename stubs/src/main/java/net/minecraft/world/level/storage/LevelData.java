// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.LevelData: only what the mod calls.
package net.minecraft.world.level.storage;

public interface LevelData {
    long m_6793_();

    long m_6792_();
}
