// Stand-in for Forge 47's net.minecraftforge.client.model.generators.BlockStateProvider: only what the mod calls.
package net.minecraftforge.client.model.generators;

public class BlockStateProvider {
}
