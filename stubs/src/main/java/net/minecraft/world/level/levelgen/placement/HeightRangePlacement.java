// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.placement.HeightRangePlacement: only what the mod
// calls (a uniform height between two anchors, written as the game's "minecraft:uniform" height provider).
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.levelgen.VerticalAnchor;

public class HeightRangePlacement extends PlacementModifier {
    private record Uniform(String type, VerticalAnchor min, VerticalAnchor max) {
    }

    /**
     * Only a type spelled exactly minecraft:uniform parses here; Minecraft also takes other height
     * providers and reads a bare uniform as minecraft:uniform, which fail in this stub.
     */
    private static final Codec<Uniform> UNIFORM = RecordCodecBuilder.<Uniform>create(instance -> instance.group(
            Codec.STRING.fieldOf("type").forGetter(Uniform::type),
            VerticalAnchor.f_158914_.fieldOf("min_inclusive").forGetter(Uniform::min),
            VerticalAnchor.f_158914_.fieldOf("max_inclusive").forGetter(Uniform::max))
            .apply(instance, Uniform::new)).flatXmap(
                    u -> u.type().equals("minecraft:uniform") ? DataResult.success(u) : DataResult.error(() -> "Unsupported height provider " + u.type()),
                    DataResult::success);

    public static final Codec<HeightRangePlacement> f_191672_ = UNIFORM.fieldOf("height")
            .xmap(u -> new HeightRangePlacement(u.min(), u.max()), p -> new Uniform("minecraft:uniform", p.min, p.max)).codec();

    private final VerticalAnchor min;
    private final VerticalAnchor max;

    private HeightRangePlacement(VerticalAnchor min, VerticalAnchor max) {
        this.min = min;
        this.max = max;
    }

    /** uniform */
    public static HeightRangePlacement m_191680_(VerticalAnchor min, VerticalAnchor max) {
        return new HeightRangePlacement(min, max);
    }

    public PlacementModifierType<?> m_183327_() {
        return PlacementModifierType.f_191782_;
    }
}
