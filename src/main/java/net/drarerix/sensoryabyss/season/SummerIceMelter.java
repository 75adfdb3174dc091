/*
 * Turns one block type into another near each server player while the season is SUMMER. The
 * server-tick handler advances a shared counter. Each player's tick handler scans only when that
 * counter plus a per-player phase is a multiple of the interval, which spreads players over
 * different ticks. A scan covers 33 by 33 columns within eight blocks vertically, and it converts
 * a block only after a random roll, a biome test and an exposure test all pass.
 */
package net.drarerix.sensoryabyss.season;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Summer: ice around players melts back to water. Skipped in ultra-warm dimensions. */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SummerIceMelter {
    private SummerIceMelter() {}

    private static final int TICK_INTERVAL = 200;
    private static final int SCAN_RADIUS_XZ = 16;
    private static final int SCAN_RADIUS_Y = 8;
    private static final int DARK_LIGHT_MAX = 10;
    private static final float MELT_CHANCE = 0.004f;

    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // Masking the sign bit keeps the phase in 0..199 even when the hash is negative. A phase
        // of 37 fires when the counter reaches 163, 363, 563 and so on.
        int phase = (player.m_20148_().hashCode() & 0x7FFFFFFF) % TICK_INTERVAL;
        if ((tickCounter + phase) % TICK_INTERVAL != 0) return;
        if (!SeasonClock.enabled()) return;
        if (!Config.COMMON.summerIceMelt.get()) return;
        if (SeasonClock.season(level) != Season.SUMMER) return;
        if (level.m_6042_().f_63857_()) return;

        BlockPos center = player.m_20183_();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The band is clamped to the level's height limits so the cursor stays in range. A player
        // near the floor therefore scans fewer layers.
        int minY = Math.max(level.m_141937_(), center.m_123342_() - SCAN_RADIUS_Y);
        int maxY = Math.min(level.m_151558_() - 1, center.m_123342_() + SCAN_RADIUS_Y);

        // Long.MIN_VALUE forces a lookup on the first column. After that, a chunk is fetched only
        // when a column crosses into a new one, and when the chunk check fails, cached stays null
        // and those columns are skipped.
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

                for (int y = minY; y <= maxY; y++) {
                    cursor.m_122178_(x, y, z);
                    if (!cached.m_8055_(cursor).m_60713_(Blocks.f_50126_)) continue;
                    // The cheap 0.4% roll runs before the biome and exposure tests, so the
                    // costlier checks reach only a few blocks.
                    if (level.f_46441_.m_188501_() >= MELT_CHANCE) continue;
                    if (!level.m_204166_(cursor).m_203334_().m_198906_(cursor)) continue;  // cold biomes keep their ice
                    // Melts under open sky, near bright block light, or where the enclosure is thin;
                    // dark, well-insulated interiors keep their ice.
                    boolean exposed = level.m_45527_(cursor.m_7494_())
                            || level.m_45517_(LightLayer.BLOCK, cursor) >= DARK_LIGHT_MAX
                            || ThermalMass.enclosureNet(level, cursor) < 6;
                    if (!exposed) continue;
                    BlockPos pos = cursor.m_7949_();
                    level.m_46597_(pos, Blocks.f_49990_.m_49966_());
                    level.m_46586_(pos, Blocks.f_49990_, pos);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only at END means every player tick between two server ticks sees the same
        // counter value.
        if (event.phase == TickEvent.Phase.END) tickCounter++;
    }
}
