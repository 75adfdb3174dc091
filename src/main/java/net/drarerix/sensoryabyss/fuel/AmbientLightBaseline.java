package net.drarerix.sensoryabyss.fuel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LightLayer;

/**
 * The "real light" test behind the ambient sanity baseline: a player with no fuel-driven light
 * source nearby still recovers a little while standing in light that does not come from the mod's
 * fuel system — open daylight, or a bright vanilla block light.
 */
public final class AmbientLightBaseline {

    /** Block light at or above this counts as lit (7 and below is the mod's "dim spot"). */
    private static final int MIN_BLOCK_LIGHT = 8;
    /** Sky light at or above this counts as daylight while the sun is up. */
    private static final int MIN_SKY_LIGHT = 8;

    private AmbientLightBaseline() {
    }

    /** True when {@code pos} stands in daylight or in block light of at least 8. */
    public static boolean inRealLight(ServerLevel level, BlockPos pos) {
        if (level.m_45517_(LightLayer.BLOCK, pos) >= MIN_BLOCK_LIGHT) return true;
        return level.m_46461_() && level.m_45517_(LightLayer.SKY, pos) >= MIN_SKY_LIGHT;
    }
}
