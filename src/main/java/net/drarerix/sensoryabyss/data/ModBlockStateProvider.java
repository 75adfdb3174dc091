/*
 * Writes block state files for twelve sensoryabyss blocks during a data run, each through Forge's
 * simpleBlock with a single cube model. Forge calls registerStatesAndModels, and the mod id given
 * to the constructor sets the namespace the files go under.
 */
package net.drarerix.sensoryabyss.data;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.minecraft.data.PackOutput;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockStateProvider extends BlockStateProvider {

    public ModBlockStateProvider(PackOutput output, ExistingFileHelper exFileHelper) {
        super(output, "sensoryabyss", exFileHelper);
    }

    @Override
    protected void registerStatesAndModels() {
        // Each .get() resolves a RegistryObject, so these blocks must already be registered when
        // the data generator runs this method.
        simpleBlock(ModBlocks.RITUAL_ALTAR.get());
        simpleBlock(ModBlocks.RITUAL_PEDESTAL.get());

        simpleBlock(ModBlocks.ECHO_CRYSTAL_ORE.get());
        simpleBlock(ModBlocks.BLOOD_ORE.get());
        simpleBlock(ModBlocks.VOID_ORE.get());
        simpleBlock(ModBlocks.GRAVITY_ORE.get());

        simpleBlock(ModBlocks.FLESH_BLOCK.get());
        simpleBlock(ModBlocks.FUNGAL_BLOCK.get());

        simpleBlock(ModBlocks.ECHOING_STONE.get());
        simpleBlock(ModBlocks.VOID_CRACKED_STONE.get());

        simpleBlock(ModBlocks.SOUND_DAMPENING_WOOL.get());
        simpleBlock(ModBlocks.VIBRATION_ABSORBER.get());

        SensoryAbyss.LOGGER.info("Generated block states for Sensory Abyss");
    }

    /**
     * Pairs the block with a cubeAll model through Forge's simpleBlockWithItem, so it also writes
     * an item model, which plain simpleBlock does not.
     */
    private void simpleBlockWithItem(RegistryObject<Block> block) {
        simpleBlockWithItem(block.get(), cubeAll(block.get()));
    }

}
