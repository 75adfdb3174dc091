// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerEntity: only what the mod calls.
package net.minecraft.server.level;

public class ServerEntity {
}
