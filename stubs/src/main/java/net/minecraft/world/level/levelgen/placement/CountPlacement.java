// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.placement.CountPlacement: only what the mod calls (a
// constant count).
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

public class CountPlacement extends PlacementModifier {
    /**
     * Only a plain integer count parses in this stub; Minecraft's count codec also accepts an int
     * provider object in its place.
     */
    public static final Codec<CountPlacement> f_191624_ = Codec.intRange(0, 256).fieldOf("count")
            .xmap(CountPlacement::new, placement -> placement.count).codec();

    private final int count;

    private CountPlacement(int count) {
        this.count = count;
    }

    /** of */
    public static CountPlacement m_191628_(int count) {
        return new CountPlacement(count);
    }

    public PlacementModifierType<?> m_183327_() {
        return PlacementModifierType.f_191777_;
    }
}
