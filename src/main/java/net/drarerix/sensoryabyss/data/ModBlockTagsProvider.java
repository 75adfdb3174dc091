/*
 * Fills block tags for sensoryabyss blocks during a data run. Forge calls m_6577_ with a registry
 * lookup; each m_206424_ call takes a tag key, and its chained m_255245_ calls list the blocks for
 * that tag. A block that belongs to several tags is listed once under each. Two custom tags also
 * take in BlockTags.f_13089_ as a whole through m_206428_. The lookup future given to the
 * constructor goes straight to the Forge base.
 */
package net.drarerix.sensoryabyss.data;

import java.util.concurrent.CompletableFuture;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.util.ModTags;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.BlockTagsProvider;
import net.minecraftforge.common.data.ExistingFileHelper;

public class ModBlockTagsProvider extends BlockTagsProvider {

    public ModBlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, ExistingFileHelper existingFileHelper) {
        super(output, lookupProvider, "sensoryabyss", existingFileHelper);
    }

    @Override
    protected void m_6577_(HolderLookup.Provider provider) {
        // Every ore block, including the deepslate ones, plus the ritual pieces and both stones,
        // goes in f_144282_. Each ore then also appears in exactly one of f_144286_ or f_144285_
        // below, so moving an ore between those two means removing it from one list and adding it
        // to the other.
        m_206424_(BlockTags.f_144282_)
            .m_255245_(ModBlocks.RITUAL_ALTAR.get())
            .m_255245_(ModBlocks.RITUAL_PEDESTAL.get())
            .m_255245_(ModBlocks.RITUAL_BRAZIER.get())

            .m_255245_(ModBlocks.ECHO_CRYSTAL_ORE.get())
            .m_255245_(ModBlocks.DEEPSLATE_ECHO_CRYSTAL_ORE.get())
            .m_255245_(ModBlocks.BLOOD_ORE.get())
            .m_255245_(ModBlocks.DEEPSLATE_BLOOD_ORE.get())
            .m_255245_(ModBlocks.VOID_ORE.get())
            .m_255245_(ModBlocks.DEEPSLATE_VOID_ORE.get())
            .m_255245_(ModBlocks.GRAVITY_ORE.get())
            .m_255245_(ModBlocks.DEEPSLATE_GRAVITY_ORE.get())
            .m_255245_(ModBlocks.ROCK_SALT_ORE.get())
            .m_255245_(ModBlocks.DEEPSLATE_ROCK_SALT_ORE.get())

            .m_255245_(ModBlocks.ECHOING_STONE.get())
            .m_255245_(ModBlocks.VOID_CRACKED_STONE.get());

        m_206424_(BlockTags.f_144280_)
            .m_255245_(ModBlocks.FUNGAL_BLOCK.get());

        m_206424_(BlockTags.f_144283_)
            .m_255245_(ModBlocks.FLESH_BLOCK.get());

        // Holds the echo crystal, blood and rock salt ores in both variants, plus RITUAL_BRAZIER;
        // the void and gravity ores are kept out of this tag and listed under f_144285_ instead.
        m_206424_(BlockTags.f_144286_)
            .m_255245_(ModBlocks.ECHO_CRYSTAL_ORE.get())
            .m_255245_(ModBlocks.DEEPSLATE_ECHO_CRYSTAL_ORE.get())
            .m_255245_(ModBlocks.BLOOD_ORE.get())
            .m_255245_(ModBlocks.DEEPSLATE_BLOOD_ORE.get())
            .m_255245_(ModBlocks.ROCK_SALT_ORE.get())
            .m_255245_(ModBlocks.DEEPSLATE_ROCK_SALT_ORE.get())
            .m_255245_(ModBlocks.RITUAL_BRAZIER.get());

        m_206424_(BlockTags.f_144285_)
            .m_255245_(ModBlocks.VOID_ORE.get())
            .m_255245_(ModBlocks.DEEPSLATE_VOID_ORE.get())
            .m_255245_(ModBlocks.GRAVITY_ORE.get())
            .m_255245_(ModBlocks.DEEPSLATE_GRAVITY_ORE.get());

        // m_206428_ adds the whole tag BlockTags.f_13089_ as a member, so every block in that tag
        // counts as sound dampening besides SOUND_DAMPENING_WOOL.
        m_206424_(ModTags.Blocks.SOUND_DAMPENING)
            .m_255245_(ModBlocks.SOUND_DAMPENING_WOOL.get())
            .m_206428_(BlockTags.f_13089_);

        // Uses the same pattern as SOUND_DAMPENING: one listed block plus everything in
        // BlockTags.f_13089_.
        m_206424_(ModTags.Blocks.VIBRATION_ABSORBING)
            .m_255245_(ModBlocks.VIBRATION_ABSORBER.get())
            .m_206428_(BlockTags.f_13089_);

        // Listing the wool here as well puts SOUND_DAMPENING_WOOL in both SOUND_DAMPENING and
        // SCENT_BLOCKING. Unlike those two tags, this one does not pull in f_13089_.
        m_206424_(ModTags.Blocks.SCENT_BLOCKING)
            .m_255245_(ModBlocks.SOUND_DAMPENING_WOOL.get());

        SensoryAbyss.LOGGER.info("Generated block tags for Sensory Abyss");
    }
}
