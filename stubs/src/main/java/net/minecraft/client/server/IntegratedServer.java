// Stand-in for Minecraft 1.20.1's net.minecraft.client.server.IntegratedServer: only what the mod calls.
package net.minecraft.client.server;

public class IntegratedServer extends net.minecraft.server.MinecraftServer {
    public void execute(Runnable task) { task.run(); }
}
