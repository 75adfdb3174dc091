// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerLevel: only what the mod calls.
package net.minecraft.server.level;

public class ServerLevel extends net.minecraft.world.level.Level implements net.minecraft.world.level.WorldGenLevel {
}
