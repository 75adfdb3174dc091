/*
 * Builds the placed-feature and biome-modifier entries for the mod's ores from the single ORES
 * list during worldgen data generation. bootstrap makes one placed feature per ore, under a key
 * that reuses the ore's configured-feature location. bootstrapBiomeModifiers looks those same keys
 * back up through placedKey, so the two stay matched as long as both derive their keys from ORES.
 * Adding an ore to ORES is enough to have it placed and added to biomes.
 */
package net.drarerix.sensoryabyss.data.worldgen;

import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.CountPlacement;
import net.minecraft.world.level.levelgen.placement.HeightRangePlacement;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.ForgeBiomeModifiers;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Places each ore of {@link ModConfiguredFeatures} under the same id, and adds them all to the overworld's biomes at the
 * underground ores step through one Forge biome modifier.
 */
public class ModPlacedFeatures {

    /**
     * The order here is the order of features in the biome modifier's holder set. Each key must be
     * a configured feature that ModConfiguredFeatures registers, so the lookups below can resolve
     * it.
     */
    public static final List<ResourceKey<ConfiguredFeature<?, ?>>> ORES = List.of(ModConfiguredFeatures.ECHO_CRYSTAL_ORE,
            ModConfiguredFeatures.BLOOD_ORE, ModConfiguredFeatures.VOID_ORE, ModConfiguredFeatures.GRAVITY_ORE,
            ModConfiguredFeatures.ROCK_SALT_ORE);

    /**
     * Key of the single biome modifier, sensoryabyss:add_ores.
     */
    public static final ResourceKey<BiomeModifier> ADD_ORES = ResourceKey.m_135785_(ForgeRegistries.Keys.BIOME_MODIFIERS,
            new ResourceLocation("sensoryabyss", "add_ores"));

    /** Each ore: eight veins a chunk, spread over the chunk, at any height from the world's bottom to y 64. */
    public static void bootstrap(BootstapContext<PlacedFeature> context) {
        HolderGetter<ConfiguredFeature<?, ?>> configured = context.m_255420_(Registries.f_256911_);
        for (ResourceKey<ConfiguredFeature<?, ?>> ore : ORES) {
            context.m_255272_(placedKey(ore), new PlacedFeature(configured.m_255043_(ore), List.of(CountPlacement.m_191628_(8),
                    InSquarePlacement.m_191715_(), HeightRangePlacement.m_191680_(VerticalAnchor.m_158922_(-64), VerticalAnchor.m_158922_(64)),
                    BiomeFilter.m_191561_())));
        }
    }

    public static void bootstrapBiomeModifiers(BootstapContext<BiomeModifier> context) {
        // Placed features are looked up by the keys that bootstrap registered, so this relies on
        // bootstrap being part of the same registry set.
        HolderGetter<PlacedFeature> placed = context.m_255420_(Registries.f_256988_);
        context.m_255272_(ADD_ORES, new ForgeBiomeModifiers.AddFeaturesBiomeModifier(
                context.m_255420_(Registries.f_256952_).m_254956_(BiomeTags.f_215817_),
                HolderSet.m_205800_(ORES.stream().map(ore -> placed.m_255043_(placedKey(ore))).toList()),
                GenerationStep.Decoration.UNDERGROUND_ORES));
    }

    /**
     * Same location, different registry: an ore key sensoryabyss:x in the configured-feature
     * registry maps to sensoryabyss:x in the placed-feature registry.
     */
    private static ResourceKey<PlacedFeature> placedKey(ResourceKey<ConfiguredFeature<?, ?>> ore) {
        return ResourceKey.m_135785_(Registries.f_256988_, ore.m_135782_());
    }
}
