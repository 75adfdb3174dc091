// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.feature.ConfiguredFeature: only what the mod calls;
// written as its feature's id ("type") and its configuration ("config").
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;

public record ConfiguredFeature<FC extends net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration, F extends net.minecraft.world.level.levelgen.feature.Feature<FC>>(F f_65377_, FC f_65378_) {
    /** DIRECT_CODEC */
    public static final Codec<ConfiguredFeature<?, ?>> f_65372_ = BuiltInRegistries.f_256810_.m_194605_()
            .dispatch("type", ConfiguredFeature::f_65377_, Feature::m_65786_);
}
