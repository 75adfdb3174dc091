// Stand-in for Forge 47's net.minecraftforge.client.model.generators.BlockStateProvider: only what the mod calls.
package net.minecraftforge.client.model.generators;

public abstract class BlockStateProvider {
    protected final String modid;
    protected final java.util.List<net.minecraft.world.level.block.Block> simpleBlocks = new java.util.ArrayList<>();

    public BlockStateProvider(net.minecraft.data.PackOutput output, String modid, net.minecraftforge.common.data.ExistingFileHelper existingFileHelper) {
        this.modid = modid;
    }

    protected abstract void registerStatesAndModels();

    public void simpleBlock(net.minecraft.world.level.block.Block block) { simpleBlocks.add(block); }

    /** The cube-all block model named after the block. */
    public ModelFile cubeAll(net.minecraft.world.level.block.Block block) {
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block);
        return new ModelFile(new net.minecraft.resources.ResourceLocation(id.m_135827_(), "block/" + id.m_135815_()));
    }

    public void simpleBlockWithItem(net.minecraft.world.level.block.Block block, ModelFile model) { simpleBlocks.add(block); }
}
