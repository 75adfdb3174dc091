// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.placement.BiomeFilter: only what the mod calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

public class BiomeFilter extends PlacementModifier {
    private static final BiomeFilter INSTANCE = new BiomeFilter();
    public static final Codec<BiomeFilter> f_191557_ = PlacementModifier.unit(INSTANCE);

    /** biome */
    public static BiomeFilter m_191561_() {
        return INSTANCE;
    }

    public PlacementModifierType<?> m_183327_() {
        return PlacementModifierType.f_191783_;
    }
}
