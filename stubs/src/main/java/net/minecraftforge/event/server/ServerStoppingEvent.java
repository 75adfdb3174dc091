// Stand-in for Forge 47's net.minecraftforge.event.server.ServerStoppingEvent: only what the mod calls.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
