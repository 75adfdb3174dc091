// Stand-in for Forge 47's net.minecraftforge.common.world.BiomeModifier: only what the mod calls; a biome modifier written
// as its serializer's id under "type" and its fields.
package net.minecraftforge.common.world;

import java.util.function.Function;
import com.mojang.serialization.Codec;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public interface BiomeModifier {
    /** The biome modifier serializers by id (Forge's forge:biome_modifier_serializers registry). */
    MappedRegistry<Codec<? extends BiomeModifier>> SERIALIZERS = serializers();

    Codec<BiomeModifier> DIRECT_CODEC = SERIALIZERS.m_194605_().dispatch("type", BiomeModifier::codec, Function.identity());

    Codec<? extends BiomeModifier> codec();

    private static MappedRegistry<Codec<? extends BiomeModifier>> serializers() {
        MappedRegistry<Codec<? extends BiomeModifier>> registry = new MappedRegistry<>(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS);
        registry.register(new ResourceLocation("forge", "add_features"), ForgeBiomeModifiers.AddFeaturesBiomeModifier.CODEC);
        return registry;
    }
}
