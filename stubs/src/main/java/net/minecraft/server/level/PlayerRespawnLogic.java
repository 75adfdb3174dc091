// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.PlayerRespawnLogic: only what the mod calls.
package net.minecraft.server.level;

public class PlayerRespawnLogic {
}
