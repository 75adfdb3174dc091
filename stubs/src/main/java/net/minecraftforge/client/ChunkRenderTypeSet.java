// Stand-in for Forge 47's net.minecraftforge.client.ChunkRenderTypeSet: only what the mod calls.
package net.minecraftforge.client;

public class ChunkRenderTypeSet {
}
