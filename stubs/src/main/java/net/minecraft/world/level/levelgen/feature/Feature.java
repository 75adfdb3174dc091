// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.feature.Feature: only what the mod calls.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

public abstract class Feature<FC extends net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration> {
    public static final Feature<OreConfiguration> f_65731_ = new Feature<>(null) {
        public boolean m_142674_(FeaturePlaceContext<OreConfiguration> context) {
            return false; // no ore generation in the stand-in world
        }
    };

    private final Codec<FC> codec;

    public Feature(Codec<FC> codec) {
        this.codec = codec;
    }

    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);
}
