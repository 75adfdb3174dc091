// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration: only what the mod calls.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public class NoneFeatureConfiguration implements net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration {
    public static final NoneFeatureConfiguration f_67816_ = new NoneFeatureConfiguration();
    public static final Codec<NoneFeatureConfiguration> f_67815_ = Codec.of(new Codec.Encode<>() {
        public <T> com.mojang.serialization.DataResult<T> encode(NoneFeatureConfiguration input, com.mojang.serialization.DynamicOps<T> ops) {
            return com.mojang.serialization.DataResult.success(ops.emptyMap());
        }
    }, new Codec.Parse<>() {
        public <T> com.mojang.serialization.DataResult<NoneFeatureConfiguration> parse(com.mojang.serialization.DynamicOps<T> ops, T input) {
            // Any input parses here, even one that is not a map, whereas Minecraft's unit-based
            // codec rejects input that is not a map.
            return com.mojang.serialization.DataResult.success(f_67816_);
        }
    });
}
