package net.drarerix.sensoryabyss.season;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Seasonal flower bloom around overworld players. Every {@value #TICK_INTERVAL} ticks per
 * player, spring places grass tufts and weighted flowers on grass up to a per-chunk target
 * that grows with the season's progress, summer keeps that target at a fixed share of the
 * cap, and autumn and winter gradually remove the plants the bloom recorded.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SpringBloomer {

    /** Ticks between rounds for each player. */
    private static final int TICK_INTERVAL = 100;

    /**
     * The probed square is 41 × 41 blocks centred on the player.
     */
    private static final int SCAN_RADIUS_XZ = 20;
    /** Random columns probed per bloom round. */
    private static final int PLACE_ATTEMPTS = 10;

    /**
     * In summer the target per chunk is 70% of the configured cap.
     */
    private static final float SUMMER_TARGET = 0.7f;
    /**
     * These are chances per sampled plant per round that withering removes it.
     */
    private static final float WITHER_AUTUMN = 0.05f;
    private static final float WITHER_WINTER = 0.15f;

    /** Chance that a placed plant is a grass tuft rather than a flower. */
    private static final float TUFT_CHANCE = 0.30f;

    // Weighted flower choices for the bloom.
    private static final Block[] FLOWERS = {
            Blocks.f_50111_, Blocks.f_50112_, Blocks.f_50120_, Blocks.f_50115_,
            Blocks.f_50121_, Blocks.f_50071_, Blocks.f_50114_,
            Blocks.f_50113_, Blocks.f_50116_, Blocks.f_50117_, Blocks.f_50118_,
            Blocks.f_50119_
    };
    /**
     * WEIGHTS must match FLOWERS in length and order. The total is 104, so the first flower comes
     * up about 19% of the time.
     */
    private static final int[] WEIGHTS = {20, 16, 12, 12, 10, 8, 6, 4, 4, 4, 4, 4};
    private static final int WEIGHT_TOTAL;
    static {
        int t = 0;
        for (int w : WEIGHTS) t += w;
        WEIGHT_TOTAL = t;
    }

    /**
     * Advanced only by server ticks. A player with phase p acts when (tickCounter + p) is a
     * multiple of TICK_INTERVAL, so once per interval.
     */
    private static int tickCounter;

    private SpringBloomer() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46428_) return;

        // Stagger players across the interval by a hash of their UUID.
        int phase = (player.m_20148_().hashCode() & 0x7fffffff) % TICK_INTERVAL;
        if ((tickCounter + phase) % TICK_INTERVAL != 0) return;

        // Only while the season clock and the bloom are enabled.
        if (!SeasonClock.enabled() || !Config.COMMON.springBloom.get()) return;

        switch (SeasonClock.season(level)) {
            // The fraction is 0.1 at the start of spring and reaches 1 once progress hits 1/3.
            // Progress 0.2 gives 0.64.
            case SPRING -> bloom(level, player, Mth.m_14036_(0.1f + SeasonClock.progress(level) * 2.7f, 0f, 1f));
            case SUMMER -> bloom(level, player, SUMMER_TARGET);
            case AUTUMN -> wither(level, player, WITHER_AUTUMN);
            case WINTER -> wither(level, player, WITHER_WINTER);
        }
    }

    // ── bloom ──────────────────────────────────────────────────────────────

    private static void bloom(ServerLevel level, ServerPlayer player, float fraction) {
        int cap = Config.COMMON.springBloomCap.get();
        // A cap of 20 at 0.64 gives round(12.8) = 13. A cap of 2 at 0.1 rounds to 0 and places
        // nothing.
        int target = Math.round(cap * fraction);
        if (target <= 0) return;

        SpringBloomData data = SpringBloomData.get(level);

        // Probe random columns within SCAN_RADIUS_XZ of the player; unloaded chunks are
        // skipped without being loaded.
        BlockPos pp = player.m_20183_();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int i = 0; i < PLACE_ATTEMPTS; i++) {
            int x = pp.m_123341_() + level.f_46441_.m_188503_(SCAN_RADIUS_XZ * 2 + 1) - SCAN_RADIUS_XZ;
            int z = pp.m_123343_() + level.f_46441_.m_188503_(SCAN_RADIUS_XZ * 2 + 1) - SCAN_RADIUS_XZ;
            // Skip chunks that already hold the target number of bloom plants.
            if (!level.m_7232_(x >> 4, z >> 4)
                    || data.countInChunk(ChunkPos.m_45589_(x >> 4, z >> 4)) >= target) continue;
            LevelChunk chunk = level.m_6325_(x >> 4, z >> 4);
            int ySurface = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING, x, z);

            m.m_122178_(x, ySurface, z);
            if (!chunk.m_8055_(m).m_60713_(Blocks.f_50440_)) continue;
            m.m_142448_(ySurface + 1);
            if (!chunk.m_8055_(m).m_60795_()) continue;

            Block candidate = level.f_46441_.m_188501_() < TUFT_CHANCE
                    ? Blocks.f_50034_ : pickFlower(level);
            BlockState state = candidate.m_49966_();
            BlockPos target2 = m.m_7949_();
            // A plant that cannot stay at this spot is neither placed nor recorded.
            if (state.m_60710_(level, target2)) {
                level.m_7731_(target2, state, 3);
                data.add(target2); // only what was placed is remembered
            }
        }
    }

    private static Block pickFlower(ServerLevel level) {
        int r = level.f_46441_.m_188503_(WEIGHT_TOTAL);
        for (int i = 0; i < FLOWERS.length; i++) {
            r -= WEIGHTS[i];
            if (r < 0) return FLOWERS[i];
        }
        // This is reached only if WEIGHTS and WEIGHT_TOTAL disagree, since r starts below the
        // total.
        return Blocks.f_50111_;
    }

    // ── wither ─────────────────────────────────────────────────────────────

    private static void wither(ServerLevel level, ServerPlayer player, float perProbe) {
        SpringBloomData data = SpringBloomData.get(level);

        // Only ledger members are candidates — up to two recorded positions per chunk in
        // the 3x3 chunks around the player. Anything already gone (broken, replaced) is
        // forgotten on sight.
        ChunkPos pc = new ChunkPos(player.m_20183_());
        for (int cx = pc.f_45578_ - 1; cx <= pc.f_45578_ + 1; cx++)
            for (int cz = pc.f_45579_ - 1; cz <= pc.f_45579_ + 1; cz++) {
                if (!level.m_7232_(cx, cz)) continue;
                // At most 2 samples from each of 9 chunks, so no more than 18 candidates per
                // round.
                for (BlockPos m : data.sample(ChunkPos.m_45589_(cx, cz), level.f_46441_, 2)) {
                    BlockState state = level.m_8055_(m);
                    // The check looks at the block type only, so any tuft or flower now standing
                    // on a recorded spot counts as ours.
                    boolean ours = state.m_60713_(Blocks.f_50034_) || state.m_60734_() instanceof FlowerBlock;
                    if (!ours) {
                        data.remove(m); // already gone
                        continue;
                    }
                    // The removal chance is rolled only for plants still standing. Stale entries
                    // are dropped whatever the roll.
                    if (level.f_46441_.m_188501_() >= perProbe) continue;

                    level.m_7731_(m, Blocks.f_50016_.m_49966_(), 3);
                    // If a sampled duplicate comes up again, the cleared spot fails the check
                    // above, and its second removal does nothing.
                    data.remove(m);
                }
            }
    }

    // ── counter ────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase == TickEvent.Phase.END) tickCounter++;
    }
}
