// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientChunkCache: only what the mod calls.
package net.minecraft.client.multiplayer;

public class ClientChunkCache {
}
