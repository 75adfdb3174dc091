// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.feature.Feature: only what the mod calls; a kind of
// feature with its configuration's codec (vanilla's ore registered under its id).
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

public abstract class Feature<FC extends net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration> {
    public static final Feature<OreConfiguration> f_65731_ = m_65807_("ore", new Feature<>(OreConfiguration.f_67837_) {
        public boolean m_142674_(FeaturePlaceContext<OreConfiguration> context) {
            return false; // no ore generation in the stand-in world
        }
    });

    private final Codec<ConfiguredFeature<FC, Feature<FC>>> configuredCodec;

    public Feature(Codec<FC> codec) {
        this.configuredCodec = codec.fieldOf("config").xmap(config -> new ConfiguredFeature<>(this, config), ConfiguredFeature::f_65378_).codec();
    }

    private static <C extends net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration, F extends Feature<C>> F m_65807_(String name, F feature) {
        net.minecraft.core.registries.BuiltInRegistries.f_256810_.register(new ResourceLocation(name), feature);
        return feature;
    }

    /** configuredCodec: a configured feature of this kind as its "config". */
    public Codec<ConfiguredFeature<FC, Feature<FC>>> m_65786_() {
        return configuredCodec;
    }

    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);
}
