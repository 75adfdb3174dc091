// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.gameevent.GameEvent: only what the mod calls.
package net.minecraft.world.level.gameevent;

public class GameEvent {
}
