// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.placement.PlacementModifier: only what the mod
// calls; a modifier written as its type's id under "type" and its fields.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public abstract class PlacementModifier {
    public static final Codec<PlacementModifier> f_191767_ = PlacementModifierType.TYPES.m_194605_().dispatch("type", PlacementModifier::m_183327_, PlacementModifierType::m_191788_);

    /** A modifier of no fields (the game's Codec.unit): written as an empty map. */
    static <P extends PlacementModifier> Codec<P> unit(P instance) {
        return Codec.of(new Codec.Encode<P>() {
            public <T> DataResult<T> encode(P input, DynamicOps<T> ops) {
                return DataResult.success(ops.emptyMap());
            }
        }, new Codec.Parse<P>() {
            public <T> DataResult<P> parse(DynamicOps<T> ops, T input) {
                return DataResult.success(instance);
            }
        });
    }

    /** type */
    public abstract PlacementModifierType<?> m_183327_();
}
