// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.timers.TimerQueue: only what the mod calls (nothing is ever scheduled).
package net.minecraft.world.level.timers;

public class TimerQueue<T> {
    public void m_82256_(T server, long gameTime) {
    }
}
