// Stand-in for Forge 47's net.minecraftforge.common.data.BlockTagsProvider: only what the mod calls.
package net.minecraftforge.common.data;

public class BlockTagsProvider {
}
