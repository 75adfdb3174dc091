package net.drarerix.sensoryabyss.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * How much of the block light around a position comes from flames (torches, candles, lanterns,
 * campfires, fire) rather than steady sources (glowstone, sea lanterns, lamps). Only flame light
 * should flicker. The answer is cached and recomputed at most every {@link #RESCAN_TICKS} ticks
 * or when the position moves.
 */
public final class NearbyLightClassifier {

    private NearbyLightClassifier() {}

    private static final int RADIUS = 6;
    private static final int RESCAN_TICKS = 10;

    private static BlockPos lastPos;
    private static long lastTick = Long.MIN_VALUE;
    private static Level lastLevel;
    private static float lastAmount;

    /**
     * Flame share of the light-weighted emitters within {@link #RADIUS} blocks, 0..1; 0 when no
     * emitter is near.
     */
    public static float flickerAmount(Level level, BlockPos pos) {
        if (level == null || pos == null) return 0f;
        long now = level.m_46467_();
        if (level == lastLevel && pos.equals(lastPos) && now - lastTick < RESCAN_TICKS && now >= lastTick) {
            return lastAmount;
        }
        float flame = 0f;
        float total = 0f;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                    cursor.m_122178_(pos.m_123341_() + dx, pos.m_123342_() + dy, pos.m_123343_() + dz);
                    BlockState state = level.m_8055_(cursor);
                    int emission = state.m_60791_();
                    if (emission <= 0) continue;
                    // Nearer emitters weigh more: light falls off one level per block.
                    float weight = Math.max(0, emission - (Math.abs(dx) + Math.abs(dy) + Math.abs(dz)));
                    if (weight <= 0f) continue;
                    total += weight;
                    if (isFlame(state.m_60734_())) flame += weight;
                }
            }
        }
        lastLevel = level;
        lastPos = pos.m_7949_();
        lastTick = now;
        lastAmount = total > 0f ? flame / total : 0f;
        return lastAmount;
    }

    private static boolean isFlame(Block block) {
        return block instanceof TorchBlock
                || block instanceof CandleBlock
                || block instanceof LanternBlock
                || block instanceof CampfireBlock
                || block instanceof BaseFireBlock;
    }
}
