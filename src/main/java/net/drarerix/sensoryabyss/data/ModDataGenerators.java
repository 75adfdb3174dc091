/*
 * Runs on the mod bus when a data run gathers providers and adds each provider together with the
 * server or client flag from the event, which decides whether that provider takes part in this
 * run.
 */
package net.drarerix.sensoryabyss.data;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.drarerix.sensoryabyss.data.worldgen.ModConfiguredFeatures;
import net.drarerix.sensoryabyss.data.worldgen.ModPlacedFeatures;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraftforge.common.data.DatapackBuiltinEntriesProvider;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Joins the data providers of this package to a data run: server data (recipes, loot tables, block
 * tags, the configured features of {@link ModConfiguredFeatures}, their placed features and biome modifier) when the run includes it, client
 * assets (block states, item models) when it includes those.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModDataGenerators {

    /**
     * Found through the class's subscriber annotation; the event carries the generator, pack
     * output, lookup provider and file helper used by every provider below.
     */
    @SubscribeEvent
    public static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        PackOutput output = generator.getPackOutput();
        CompletableFuture<HolderLookup.Provider> lookupProvider = event.getLookupProvider();
        ExistingFileHelper existingFileHelper = event.getExistingFileHelper();

        generator.addProvider(event.includeServer(), new ModRecipeProvider(output));
        generator.addProvider(event.includeServer(), ModLootTableProvider.create(output));
        generator.addProvider(event.includeServer(), new ModBlockTagsProvider(output, lookupProvider, existingFileHelper));
        // Builds the worldgen registry set in dependency order: configured features, then placed
        // features that look them up, then the biome modifier that looks up the placed features.
        // The namespace set limits what this provider writes to this mod's entries.
        generator.addProvider(event.includeServer(), new DatapackBuiltinEntriesProvider(output, lookupProvider,
                new RegistrySetBuilder().m_254916_(Registries.f_256911_, ModConfiguredFeatures::bootstrap)
                        .m_254916_(Registries.f_256988_, ModPlacedFeatures::bootstrap)
                        .m_254916_(ForgeRegistries.Keys.BIOME_MODIFIERS, ModPlacedFeatures::bootstrapBiomeModifiers), Set.of("sensoryabyss")));

        generator.addProvider(event.includeClient(), new ModBlockStateProvider(output, existingFileHelper));
        generator.addProvider(event.includeClient(), new ModItemModelProvider(output, existingFileHelper));
    }
}
