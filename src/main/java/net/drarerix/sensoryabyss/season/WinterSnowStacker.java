/*
 * Adds one layer to snow-layer blocks at the top of columns near each server player in winter.
 * Timing works as in the summer melter, but with a 100-tick interval. Each of the 33 by 33 columns
 * is checked once at its heightmap top, using the same chunk caching, and then passes a biome test
 * and a 5% roll.
 */
package net.drarerix.sensoryabyss.season;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Winter: snow layers build up in cold biomes while it rains. */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class WinterSnowStacker {
    private WinterSnowStacker() {}

    private static final int TICK_INTERVAL = 100;
    private static final int SCAN_RADIUS_XZ = 16;
    private static final float STACK_CHANCE = 0.05f;

    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // With a phase of 37, this player is scanned when the counter reaches 63, 163, 263 and so
        // on.
        int phase = (player.m_20148_().hashCode() & 0x7FFFFFFF) % TICK_INTERVAL;
        if ((tickCounter + phase) % TICK_INTERVAL != 0) return;
        if (!SeasonClock.enabled()) return;
        if (!Config.COMMON.winterSnowBuildup.get()) return;
        if (!level.m_46471_()) return;
        if (level.m_6042_().f_63857_()) return;
        if (SeasonClock.season(level) != Season.WINTER) return;

        BlockPos center = player.m_20183_();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        long lastChunkKey = Long.MIN_VALUE;
        LevelChunk cached = null;

        for (int x = center.m_123341_() - SCAN_RADIUS_XZ; x <= center.m_123341_() + SCAN_RADIUS_XZ; x++) {
            for (int z = center.m_123343_() - SCAN_RADIUS_XZ; z <= center.m_123343_() + SCAN_RADIUS_XZ; z++) {
                long ck = ChunkPos.m_45589_(x >> 4, z >> 4);
                if (ck != lastChunkKey) {
                    cached = level.m_7232_(x >> 4, z >> 4) ? level.m_6325_(x >> 4, z >> 4) : null;
                    lastChunkKey = ck;
                }
                if (cached == null) continue;

                // Only the heightmap top and the block above it are examined, so a snow layer
                // lower in the column is never grown.
                int y = cached.m_5885_(Heightmap.Types.MOTION_BLOCKING, x, z);
                cursor.m_122178_(x, y, z);
                BlockState state = cached.m_8055_(cursor);
                if (!state.m_60713_(Blocks.f_50125_)) {
                    // The cursor stays raised, so when the second read matches, it already points
                    // at the layer that will be replaced.
                    cursor.m_122184_(0, 1, 0);
                    state = cached.m_8055_(cursor);
                    if (!state.m_60713_(Blocks.f_50125_)) continue;
                }
                int layers = state.m_61143_(SnowLayerBlock.f_56581_);
                // Eight layers is the cap: a column at 7 grows to 8 and is skipped on later scans.
                if (layers >= 8) continue;
                // This biome test is the reverse of the melter's, since a true result skips the
                // column here.
                if (level.m_204166_(cursor).m_203334_().m_198906_(cursor)) continue;
                if (level.f_46441_.m_188501_() >= STACK_CHANCE) continue;
                // A column gains at most one layer per scan, so growing from one layer to eight
                // takes at least seven successful rolls.
                level.m_7731_(cursor.m_7949_(), state.m_61124_(SnowLayerBlock.f_56581_, layers + 1), 3);
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) tickCounter++;
    }
}
