// Stand-in for Forge 47's net.minecraftforge.common.world.ForgeBiomeModifiers: only what the mod calls (features added to
// biomes at a decoration step). The stand-in world generates no terrain, so nothing applies it.
package net.minecraftforge.common.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryCodecs;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class ForgeBiomeModifiers {
    private ForgeBiomeModifiers() {
    }

    /**
     * Only decodes and encodes its fields; Forge's record also adds the features to the matching
     * biomes in its modify step, which this record lacks.
     */
    public record AddFeaturesBiomeModifier(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features, GenerationStep.Decoration step)
            implements BiomeModifier {
        public static final Codec<AddFeaturesBiomeModifier> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                RegistryCodecs.m_206277_(Registries.f_256952_).fieldOf("biomes").forGetter(AddFeaturesBiomeModifier::biomes),
                RegistryCodecs.m_206277_(Registries.f_256988_).fieldOf("features").forGetter(AddFeaturesBiomeModifier::features),
                GenerationStep.Decoration.f_224189_.fieldOf("step").forGetter(AddFeaturesBiomeModifier::step))
                .apply(instance, AddFeaturesBiomeModifier::new));

        public Codec<? extends BiomeModifier> codec() {
            return CODEC;
        }
    }
}
