// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerBossEvent: only what the mod calls.
package net.minecraft.server.level;

public class ServerBossEvent extends net.minecraft.world.BossEvent {
}
