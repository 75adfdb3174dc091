// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.VerticalAnchor: only what the mod calls (an absolute
// height, written as {"absolute": y}).
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;

public final class VerticalAnchor {
    public static final Codec<VerticalAnchor> f_158914_ = Codec.INT.fieldOf("absolute").xmap(VerticalAnchor::new, a -> a.y).codec();

    private final int y;

    private VerticalAnchor(int y) {
        this.y = y;
    }

    /** absolute */
    public static VerticalAnchor m_158922_(int y) {
        return new VerticalAnchor(y);
    }
}
