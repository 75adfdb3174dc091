// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.placement.PlacedFeature: only what the mod calls; a
// configured feature (by its id) with its placement modifiers.
package net.minecraft.world.level.levelgen.placement;

import java.util.List;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public record PlacedFeature(Holder<ConfiguredFeature<?, ?>> f_191775_, List<PlacementModifier> f_191776_) {
    /** DIRECT_CODEC */
    public static final Codec<PlacedFeature> f_191771_ = RecordCodecBuilder.create(instance -> instance.group(
            RegistryFileCodec.m_135589_(Registries.f_256911_, ConfiguredFeature.f_65372_).fieldOf("feature").forGetter(PlacedFeature::f_191775_),
            PlacementModifier.f_191767_.listOf().fieldOf("placement").forGetter(PlacedFeature::f_191776_))
            .apply(instance, PlacedFeature::new));
}
