// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.ServerLevelData: only what the mod calls.
package net.minecraft.world.level.storage;

public interface ServerLevelData extends LevelData {
    void m_6253_(long gameTime);

    net.minecraft.world.level.timers.TimerQueue<net.minecraft.server.MinecraftServer> m_7540_();
}
