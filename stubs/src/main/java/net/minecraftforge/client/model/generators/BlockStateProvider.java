// Stand-in for Forge 47's net.minecraftforge.client.model.generators.BlockStateProvider: only what the mod calls.
package net.minecraftforge.client.model.generators;

public abstract class BlockStateProvider implements net.minecraft.data.DataProvider {
    protected final String modid;
    private final net.minecraft.data.PackOutput output;
    protected final java.util.List<net.minecraft.world.level.block.Block> simpleBlocks = new java.util.ArrayList<>();

    /**
     * The ExistingFileHelper is ignored here, so unlike Forge no referenced model or texture is
     * checked for existence.
     */
    public BlockStateProvider(net.minecraft.data.PackOutput output, String modid, net.minecraftforge.common.data.ExistingFileHelper existingFileHelper) {
        this.modid = modid;
        this.output = output;
    }

    /** run: each simple block's block state (one variant) and cube-all model, under assets/<namespace>/. */
    public java.util.concurrent.CompletableFuture<?> m_213708_(net.minecraft.data.CachedOutput cache) {
        registerStatesAndModels();
        net.minecraft.data.PackOutput.PathProvider states = output.m_245269_(net.minecraft.data.PackOutput.Target.RESOURCE_PACK, "blockstates");
        net.minecraft.data.PackOutput.PathProvider models = output.m_245269_(net.minecraft.data.PackOutput.Target.RESOURCE_PACK, "models");
        java.util.List<java.util.concurrent.CompletableFuture<?>> writes = new java.util.ArrayList<>();
        for (net.minecraft.world.level.block.Block block : simpleBlocks) {
            net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block);
            net.minecraft.resources.ResourceLocation model = cubeAll(block).getLocation();
            com.google.gson.JsonObject variant = new com.google.gson.JsonObject();
            variant.addProperty("model", model.toString());
            com.google.gson.JsonObject variants = new com.google.gson.JsonObject();
            variants.add("", variant);
            com.google.gson.JsonObject state = new com.google.gson.JsonObject();
            state.add("variants", variants);
            writes.add(net.minecraft.data.DataProvider.m_253162_(cache, state, states.m_245731_(id)));
            com.google.gson.JsonObject textures = new com.google.gson.JsonObject();
            textures.addProperty("all", model.toString());
            com.google.gson.JsonObject cube = new com.google.gson.JsonObject();
            cube.addProperty("parent", "minecraft:block/cube_all");
            cube.add("textures", textures);
            writes.add(net.minecraft.data.DataProvider.m_253162_(cache, cube, models.m_245731_(model)));
        }
        return java.util.concurrent.CompletableFuture.allOf(writes.toArray(java.util.concurrent.CompletableFuture[]::new));
    }

    public String m_6055_() {
        return "Block States: " + modid;
    }

    protected abstract void registerStatesAndModels();

    public void simpleBlock(net.minecraft.world.level.block.Block block) { simpleBlocks.add(block); }

    /** The cube-all block model named after the block. */
    public ModelFile cubeAll(net.minecraft.world.level.block.Block block) {
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block);
        return new ModelFile(new net.minecraft.resources.ResourceLocation(id.m_135827_(), "block/" + id.m_135815_()));
    }

    /**
     * The model argument is ignored and no item model is written, so the block gets the cube-all
     * model; Forge uses the given model for the block state and also writes a matching item model.
     */
    public void simpleBlockWithItem(net.minecraft.world.level.block.Block block, ModelFile model) { simpleBlocks.add(block); }
}
