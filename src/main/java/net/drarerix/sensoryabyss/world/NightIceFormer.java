package net.drarerix.sensoryabyss.world;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.season.Season;
import net.drarerix.sensoryabyss.season.SeasonClock;
import net.drarerix.sensoryabyss.season.ThermalMass;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Freezes surface water into ice around players at night.
 *
 * <p>Every {@link #TICK_INTERVAL} ticks (staggered per player) the surface columns around each player are scanned
 * and dim, shallow source water may turn into ice. Nothing freezes in summer; in winter freezing is more likely,
 * reaches slightly deeper water and is not limited by a nightly budget.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class NightIceFormer {

    private NightIceFormer() {}

    /** Server ticks between scans. */
    private static final int TICK_INTERVAL = 40;
    /** Horizontal radius scanned around each player. */
    private static final int SCAN_RADIUS_XZ = 16;
    /** Block light at or above this prevents freezing. */
    private static final int FREEZE_LIGHT_MAX = 10;
    /**
     * Per-column freeze chance in winter, scaled by the configured winter freeze multiplier.
     */
    private static final float WINTER_FREEZE_CHANCE = 0.10F;
    /** Per-scan freeze chance for a qualifying column at night. */
    private static final float FREEZE_CHANCE = 0.02F;
    /** Range of a player's per-night freeze budget outside winter. */
    private static final int NIGHT_BUDGET_MIN = 5;
    private static final int NIGHT_BUDGET_MAX = 10;

    /**
     * Per-player budget array: [0] is the day index the budget belongs to, [1] is the blocks still
     * allowed. Entries start at day -1, so the first check always rolls a fresh budget.
     */
    private static final Map<UUID, long[]> NIGHT_BUDGET = new HashMap<>();
    /**
     * Counts server END ticks and is shared by all players. It is the base of the per-player
     * stagger.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!Config.COMMON.enableNightIceFormation.get()) return;

        // Spread players across different ticks within the interval to flatten the server load curve.
        int phase = (player.m_20148_().hashCode() & 0x7FFFFFFF) % TICK_INTERVAL;
        if ((tickCounter + phase) % TICK_INTERVAL != 0) return;

        // Temperature model: in summer nothing freezes, period.
        boolean seasons = SeasonClock.enabled();
        // With seasons disabled the season is null. That is neither summer nor winter, so the
        // normal budgeted night rules apply.
        Season season = seasons ? SeasonClock.season(level) : null;
        if (season == Season.SUMMER) return;
        boolean winter = season == Season.WINTER;

        // Needs night (or deep winter), no rain outside winter, and a dimension that is not ultra-warm.
        if (!level.m_46462_() && !(winter && SeasonClock.isDeepWinter(level))) return;
        if (level.m_46471_() && !winter) return;
        // Skips dimensions whose type is ultra-warm.
        if (level.m_6042_().f_63857_()) return;

        // Winter has no budget; other nights get a random per-player budget of frozen blocks.
        float baseChance;
        long[] budget = null;
        if (winter) {
            // For example, a multiplier of 1.5 gives a 0.15 chance per column.
            baseChance = WINTER_FREEZE_CHANCE * (float) Config.COMMON.winterFreezeMultiplier.get().doubleValue();
        } else {
            baseChance = FREEZE_CHANCE;
            // Day time divided by 24000 is the day index. The budget is re-rolled the first time a
            // scan runs on a new day.
            long nightKey = level.m_46468_() / 24000L;
            budget = NIGHT_BUDGET.computeIfAbsent(player.m_20148_(), uuid -> new long[] {-1L, 0L});
            if (budget[0] != nightKey) {
                budget[0] = nightKey;
                // nextInt(6) yields 0..5, so the budget is 5..10 blocks inclusive.
                budget[1] = NIGHT_BUDGET_MIN + level.f_46441_.m_188503_(NIGHT_BUDGET_MAX - NIGHT_BUDGET_MIN + 1);
            }
            if (budget[1] <= 0) return;
        }

        BlockPos playerPos = player.m_20183_();
        BlockPos.MutableBlockPos scanPos = new BlockPos.MutableBlockPos();

        // Long.MIN_VALUE acts as a "no chunk yet" sentinel. With z as the inner loop, the chunk
        // lookup is repeated only when the column crosses a chunk border.
        long lastChunkKey = Long.MIN_VALUE;
        LevelChunk cachedChunk = null;

        for (int x = playerPos.m_123341_() - SCAN_RADIUS_XZ; x <= playerPos.m_123341_() + SCAN_RADIUS_XZ; x++) {
            for (int z = playerPos.m_123343_() - SCAN_RADIUS_XZ; z <= playerPos.m_123343_() + SCAN_RADIUS_XZ; z++) {
                long chunkKey = ChunkPos.m_45589_(x >> 4, z >> 4);
                if (chunkKey != lastChunkKey) {
                    // Only already loaded chunks are read. Columns in unloaded chunks are skipped
                    // and are never loaded by this scan.
                    cachedChunk = level.m_7232_(x >> 4, z >> 4) ? level.m_6325_(x >> 4, z >> 4) : null;
                    lastChunkKey = chunkKey;
                }
                if (cachedChunk == null) continue;

                // The MOTION_BLOCKING height here is the topmost blocking block itself, which is
                // the water block when water is on top.
                int surfaceY = cachedChunk.m_5885_(Heightmap.Types.MOTION_BLOCKING, x, z);
                scanPos.m_122178_(x, surfaceY, z);
                BlockState surface = cachedChunk.m_8055_(scanPos);

                // Only source water at the surface freezes.
                if (!surface.m_60713_(Blocks.f_49990_) || !surface.m_60819_().m_76170_()) continue;

                scanPos.m_142448_(surfaceY - 1);
                // A non-empty fluid below means the water is at least two blocks deep.
                if (!cachedChunk.m_8055_(scanPos).m_60819_().m_76178_()) {
                    // Deeper water only freezes in winter, and only if it is at most two blocks deep.
                    if (!winter) continue;
                    scanPos.m_142448_(surfaceY - 2);
                    // A third fluid layer rules the column out even in winter.
                    if (!cachedChunk.m_8055_(scanPos).m_60819_().m_76178_()) continue;
                }
                // Resets to the surface block so light is sampled and ice is placed there.
                scanPos.m_142448_(surfaceY);

                if (level.m_45517_(LightLayer.BLOCK, scanPos) >= FREEZE_LIGHT_MAX) continue;
                float chance = seasons ? baseChance * ThermalMass.freezeFactor(level, scanPos) : baseChance;
                if (level.f_46441_.m_188501_() >= chance) continue;

                // Immutable copy, because scanPos keeps being mutated by the loop.
                BlockPos target = scanPos.m_7949_();
                // No freezing next to an active heat source.
                if (seasons && ThermalMass.activeHeatNearby(level, target)) continue;
                // Flag 3 updates neighbours and sends the change to clients.
                level.m_7731_(target, Blocks.f_50126_.m_49966_(), 3);
                // Only placed blocks use up the budget. Scanning stops as soon as it reaches zero.
                if (budget != null && --budget[1] <= 0) return;
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Advanced once per server tick, at the END phase only.
        if (event.phase == TickEvent.Phase.END) tickCounter++;
    }
}
