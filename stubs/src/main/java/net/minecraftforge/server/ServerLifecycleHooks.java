// Stand-in for Forge 47's net.minecraftforge.server.ServerLifecycleHooks: only what the mod calls.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    /** The running server; null before it starts and after it stops. */
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Called by the host when its server is about to start. */
    public static void handleServerAboutToStart(MinecraftServer server) {
        currentServer = server;
    }

    /** Called by the host when its server has stopped. */
    public static void handleServerStopped(MinecraftServer server) {
        currentServer = null;
    }
}
