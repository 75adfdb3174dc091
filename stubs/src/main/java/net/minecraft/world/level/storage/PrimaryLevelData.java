// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.PrimaryLevelData: the level's time, weather and spawn, in memory.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.timers.TimerQueue;

public class PrimaryLevelData implements ServerLevelData {
    /**
     * Public fields here; the real class keeps these private behind getters and setters.
     */
    public long gameTime;
    public long dayTime;
    public boolean raining;
    public boolean thundering;
    public BlockPos spawnPos = new BlockPos(0, 64, 0);
    public float spawnAngle;
    private final TimerQueue<MinecraftServer> scheduledEvents = new TimerQueue<>();

    public long m_6793_() {
        return gameTime;
    }

    public long m_6792_() {
        return dayTime;
    }

    public void m_6253_(long gameTime) {
        this.gameTime = gameTime;
    }

    public TimerQueue<MinecraftServer> m_7540_() {
        return scheduledEvents;
    }
}
