// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.placement.InSquarePlacement: only what the mod calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

public class InSquarePlacement extends PlacementModifier {
    private static final InSquarePlacement INSTANCE = new InSquarePlacement();
    public static final Codec<InSquarePlacement> f_191711_ = PlacementModifier.unit(INSTANCE);

    /** spread */
    public static InSquarePlacement m_191715_() {
        return INSTANCE;
    }

    public PlacementModifierType<?> m_183327_() {
        return PlacementModifierType.f_191780_;
    }
}
