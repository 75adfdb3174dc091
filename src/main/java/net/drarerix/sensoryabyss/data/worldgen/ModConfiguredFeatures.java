/*
 * Defines resource keys for five ore configured features and registers each one in bootstrap with
 * an ore configuration and a vein size. Two shared rule tests decide which ore state replaces a
 * matching host block: a stone-tag test and a deepslate-tag test. Void and gravity ores carry only
 * a deepslate target.
 */
package net.drarerix.sensoryabyss.data.worldgen;

import java.util.List;

import net.drarerix.sensoryabyss.init.ModBlocks;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest;
import net.minecraft.world.level.levelgen.structure.templatesystem.TagMatchTest;

public class ModConfiguredFeatures {

    /**
     * These keys are built once at class load. The names become ids such as
     * sensoryabyss:blood_ore, and other code must refer to these same key objects.
     */
    public static final ResourceKey<ConfiguredFeature<?, ?>> ECHO_CRYSTAL_ORE = registerKey("echo_crystal_ore");
    public static final ResourceKey<ConfiguredFeature<?, ?>> BLOOD_ORE        = registerKey("blood_ore");
    public static final ResourceKey<ConfiguredFeature<?, ?>> VOID_ORE         = registerKey("void_ore");
    public static final ResourceKey<ConfiguredFeature<?, ?>> GRAVITY_ORE      = registerKey("gravity_ore");
    public static final ResourceKey<ConfiguredFeature<?, ?>> ROCK_SALT_ORE    = registerKey("rock_salt_ore");

    public static void bootstrap(BootstapContext<ConfiguredFeature<?, ?>> context) {
        // Both rule tests are created once and shared by every feature below. A target entry only
        // places its state where the host block matches that tag.
        RuleTest stoneReplaceable     = new TagMatchTest(BlockTags.f_144266_);
        RuleTest deepslateReplaceable = new TagMatchTest(BlockTags.f_144267_);

        // The last constructor argument is the vein size. Across the five features it runs 6 for
        // echo crystal, 4 for blood, 3 for void and gravity, and 5 for rock salt.
        register(context, ECHO_CRYSTAL_ORE, Feature.f_65731_, new OreConfiguration(List.of(
                OreConfiguration.m_161021_(stoneReplaceable,     ModBlocks.ECHO_CRYSTAL_ORE.get().m_49966_()),
                OreConfiguration.m_161021_(deepslateReplaceable, ModBlocks.DEEPSLATE_ECHO_CRYSTAL_ORE.get().m_49966_())
        ), 6));

        register(context, BLOOD_ORE, Feature.f_65731_, new OreConfiguration(List.of(
                OreConfiguration.m_161021_(stoneReplaceable,     ModBlocks.BLOOD_ORE.get().m_49966_()),
                OreConfiguration.m_161021_(deepslateReplaceable, ModBlocks.DEEPSLATE_BLOOD_ORE.get().m_49966_())
        ), 4));

        // This list has no stoneReplaceable entry, so only DEEPSLATE_VOID_ORE is placed by this
        // feature and the plain VOID_ORE state never is. GRAVITY_ORE below is built the same way.
        register(context, VOID_ORE, Feature.f_65731_, new OreConfiguration(List.of(
                OreConfiguration.m_161021_(deepslateReplaceable, ModBlocks.DEEPSLATE_VOID_ORE.get().m_49966_())
        ), 3));

        register(context, GRAVITY_ORE, Feature.f_65731_, new OreConfiguration(List.of(
                OreConfiguration.m_161021_(deepslateReplaceable, ModBlocks.DEEPSLATE_GRAVITY_ORE.get().m_49966_())
        ), 3));

        register(context, ROCK_SALT_ORE, Feature.f_65731_, new OreConfiguration(List.of(
                OreConfiguration.m_161021_(stoneReplaceable,     ModBlocks.ROCK_SALT_ORE.get().m_49966_()),
                OreConfiguration.m_161021_(deepslateReplaceable, ModBlocks.DEEPSLATE_ROCK_SALT_ORE.get().m_49966_())
        ), 5));
    }

    private static ResourceKey<ConfiguredFeature<?, ?>> registerKey(String name) {
        // The namespace is written out literally rather than read from elsewhere.
        return ResourceKey.m_135785_(Registries.f_256911_,
                new ResourceLocation("sensoryabyss", name));
    }

    private static <FC extends FeatureConfiguration, F extends Feature<FC>> void register(
            BootstapContext<ConfiguredFeature<?, ?>> context,
            ResourceKey<ConfiguredFeature<?, ?>> key,
            F feature, FC config) {
        // The generic bounds tie FC to F, so a configuration that doesn't match the feature's type
        // fails to compile.
        context.m_255272_(key, new ConfiguredFeature<>(feature, config));
    }
}
