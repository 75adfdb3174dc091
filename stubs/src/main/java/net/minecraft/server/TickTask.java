// Stand-in for Minecraft 1.20.1's net.minecraft.server.TickTask: only what the mod calls.
package net.minecraft.server;

public class TickTask implements Runnable {
    private final int tick;
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) {
        this.tick = tick;
        this.runnable = runnable;
    }

    int tick() {
        return tick;
    }

    public void run() {
        runnable.run();
    }
}
