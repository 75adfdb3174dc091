// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.ServerLevelAccessor: only what the mod calls.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends net.minecraft.world.level.LevelAccessor {
    net.minecraft.server.level.ServerLevel m_6018_();
}
