// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.placement.PlacementModifierType: a kind of placement
// modifier, by its id, with its codec (only the kinds the mod builds).
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface PlacementModifierType<P extends PlacementModifier> {
    /** The placement modifier types by id (the game's placement modifier type registry), filled as the types below are made. */
    MappedRegistry<PlacementModifierType<?>> TYPES = new MappedRegistry<>(ResourceKey.m_135788_(new ResourceLocation("worldgen/placement_modifier_type")));

    PlacementModifierType<BiomeFilter> f_191783_ = m_191795_("biome", BiomeFilter.f_191557_);
    PlacementModifierType<CountPlacement> f_191777_ = m_191795_("count", CountPlacement.f_191624_);
    PlacementModifierType<HeightRangePlacement> f_191782_ = m_191795_("height_range", HeightRangePlacement.f_191672_);
    PlacementModifierType<InSquarePlacement> f_191780_ = m_191795_("in_square", InSquarePlacement.f_191711_);

    /** codec */
    Codec<P> m_191788_();

    /** register */
    private static <P extends PlacementModifier> PlacementModifierType<P> m_191795_(String name, Codec<P> codec) {
        PlacementModifierType<P> type = () -> codec;
        TYPES.register(new ResourceLocation(name), type);
        return type;
    }
}
