/*
 * Builds the loot-table data provider from two sub-providers, one for blocks and one for entities,
 * each created by the provider through a constructor reference. The block sub-provider records
 * every block that passes through its m_247577_ override. Its known-block list is built only from
 * those recorded blocks, so its generation method has to run before that list is asked for. The
 * entity sub-provider reports every registered entity type except a fixed set of four.
 */
package net.drarerix.sensoryabyss.data;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.EntityLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.registries.RegistryObject;

/**
 * Datagen for block and entity loot tables.
 */
public class ModLootTableProvider {

    public static LootTableProvider create(PackOutput output) {
        // The empty Set.of() names no table ids beyond those the sub-providers produce. Each
        // SubProviderEntry pairs a factory with the context parameter set its tables are built
        // against.
        return new LootTableProvider(output, Set.of(),
                List.of(
                        new LootTableProvider.SubProviderEntry(ModBlockLoot::new,  LootContextParamSets.f_81421_),
                        new LootTableProvider.SubProviderEntry(ModEntityLoot::new, LootContextParamSets.f_81415_)
                )
        );
    }

    public static class ModBlockLoot extends BlockLootSubProvider {

        protected ModBlockLoot() {
            super(Set.of(), FeatureFlags.f_244280_.m_247355_());
        }

        @Override
        protected void m_245660_() {
            m_245724_(ModBlocks.RITUAL_ALTAR.get());
            m_245724_(ModBlocks.RITUAL_PEDESTAL.get());
            m_245724_(ModBlocks.FLESH_BLOCK.get());
            m_245724_(ModBlocks.FUNGAL_BLOCK.get());
            m_245724_(ModBlocks.ECHOING_STONE.get());
            m_245724_(ModBlocks.VOID_CRACKED_STONE.get());
            m_245724_(ModBlocks.SOUND_DAMPENING_WOOL.get());

            m_245724_(ModBlocks.VIBRATION_ABSORBER.get());

            // Each ore here drops its own item through m_246109_. Stone and deepslate variants
            // share an item, so both ROCK_SALT_ORE and DEEPSLATE_ROCK_SALT_ORE yield SALT.
            m_247577_(ModBlocks.ECHO_CRYSTAL_ORE.get(),
                    m_246109_(ModBlocks.ECHO_CRYSTAL_ORE.get(), ModItems.ECHO_CRYSTAL.get()));

            // BLOOD_ORE uses the function form so the table is built from the block itself.
            // VITAL_EXTRACT's count comes from a uniform range of 1.0 to 2.0. DEEPSLATE_BLOOD_ORE
            // repeats this exact chain further down, so a change to one should be mirrored in the
            // other.
            m_246481_(ModBlocks.BLOOD_ORE.get(), block ->
                    m_247502_(block,
                            m_246108_(block,
                                    LootItem.m_79579_(ModItems.VITAL_EXTRACT.get())
                                            .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1.0f, 2.0f))))));

            m_247577_(ModBlocks.VOID_ORE.get(),
                    m_246109_(ModBlocks.VOID_ORE.get(), ModItems.VOID_ESSENCE.get()));

            m_247577_(ModBlocks.GRAVITY_ORE.get(),
                    m_246109_(ModBlocks.GRAVITY_ORE.get(), ModItems.GRAVITY_STONE.get()));

            m_247577_(ModBlocks.ROCK_SALT_ORE.get(),
                    m_246109_(ModBlocks.ROCK_SALT_ORE.get(), ModItems.SALT.get()));
            m_247577_(ModBlocks.DEEPSLATE_ROCK_SALT_ORE.get(),
                    m_246109_(ModBlocks.DEEPSLATE_ROCK_SALT_ORE.get(), ModItems.SALT.get()));

            m_246481_(ModBlocks.DEEPSLATE_BLOOD_ORE.get(), block ->
                    m_247502_(block,
                            m_246108_(block,
                                    LootItem.m_79579_(ModItems.VITAL_EXTRACT.get())
                                            .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1.0f, 2.0f))))));
            m_247577_(ModBlocks.DEEPSLATE_ECHO_CRYSTAL_ORE.get(),
                    m_246109_(ModBlocks.DEEPSLATE_ECHO_CRYSTAL_ORE.get(), ModItems.ECHO_CRYSTAL.get()));
            m_247577_(ModBlocks.DEEPSLATE_GRAVITY_ORE.get(),
                    m_246109_(ModBlocks.DEEPSLATE_GRAVITY_ORE.get(), ModItems.GRAVITY_STONE.get()));
            m_247577_(ModBlocks.DEEPSLATE_VOID_ORE.get(),
                    m_246109_(ModBlocks.DEEPSLATE_VOID_ORE.get(), ModItems.VOID_ESSENCE.get()));

            // Logged once, after every table call above has been made.
            SensoryAbyss.LOGGER.info("Generated block loot tables for Sensory Abyss");
        }

        /** The blocks the method above gave a table; the mod's other blocks get none from this provider. */
        private final java.util.Set<Block> covered = new java.util.HashSet<>();

        @Override
        protected void m_247577_(Block block, LootTable.Builder table) {
            // Recording here is what lets getKnownBlocks include the block. A table that reaches
            // the parent without passing through this override is not recorded.
            covered.add(block);
            super.m_247577_(block, table);
        }

        /**
         * The covered set is empty until the generation method has run, so calling this earlier
         * yields an empty list. Results follow the order of ModBlocks.BLOCKS entries.
         */
        @Override
        protected Iterable<Block> getKnownBlocks() {
            // Only blocks that got a table in the method above are checked for one. CHALK_MARK is
            // left out on purpose so it needs no table.
            return ModBlocks.BLOCKS.getEntries().stream()
                    .map(RegistryObject::get)
                    .filter(b -> b != ModBlocks.CHALK_MARK.get() && covered.contains(b))
                    .collect(Collectors.toList());
        }
    }


    public static class ModEntityLoot extends EntityLootSubProvider {

        protected ModEntityLoot() {
            super(FeatureFlags.f_244280_.m_247355_());
        }

        @Override
        public void m_246942_() {
            // The builder gets no pools here, so MINION_ZOMBIE's table has no entries.
            m_245309_(ModEntities.MINION_ZOMBIE.get(), LootTable.m_79147_());

            SensoryAbyss.LOGGER.info("Generated entity loot tables for Sensory Abyss");
        }

        /**
         * Built once when the class initialises, calling get() on each registry object, so these
         * entity types must already be registered by then.
         */
        private static final Set<EntityType<?>> NON_LIVING = Set.of(
                ModEntities.ETHERIC_SPARK.get(),
                ModEntities.ECHO_ORB.get(),
                ModEntities.ESSENCE_ORB.get(),
                ModEntities.ILLUSION_CLONE.get()
        );

        @Override
        protected Stream<EntityType<?>> getKnownEntityTypes() {
            // Every entry in ENTITY_TYPES except the four in NON_LIVING is reported, so each new
            // entity type is expected to have a table unless it is added to that set.
            return ModEntities.ENTITY_TYPES.getEntries().stream()
                    .map(RegistryObject::get)
                    .filter(e -> !NON_LIVING.contains(e));
        }
    }
}
