package net.drarerix.sensoryabyss.season;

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

/**
 * Spring and summer thaw around each player. Every {@value #TICK_INTERVAL} ticks, each
 * loaded surface column within {@value #SCAN_RADIUS_XZ} blocks gets a chance for its top
 * snow to lose a layer, or for exposed ice to turn into water, where the biome check at
 * that position passes.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SpringThawPass {

    /** Ticks between passes for each player. */
    private static final int TICK_INTERVAL = 100;

    /** Horizontal reach of the pass around the player. */
    private static final int SCAN_RADIUS_XZ = 16;

    /** Per-column chance that top snow loses a layer. */
    private static final float SNOW_THAW_CHANCE = 0.08f;

    /** Per-column chance that exposed ice melts. */
    private static final float ICE_THAW_CHANCE  = 0.05f;

    /**
     * Advanced by server ticks and separate from SpringBloomer's counter, so the two passes need
     * not coincide.
     */
    private static int tickCounter;

    private SpringThawPass() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // Stagger players across the interval by a hash of their UUID.
        int phase = (player.m_20148_().hashCode() & 0x7fffffff) % TICK_INTERVAL;
        if ((tickCounter + phase) % TICK_INTERVAL != 0) return;

        if (!SeasonClock.enabled()) return;
        if (level.m_6042_().f_63857_()) return;

        Season s = SeasonClock.season(level);
        if (s != Season.SPRING && s != Season.SUMMER) return;

        BlockPos origin = player.m_20183_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The chunk is looked up once and reused while the scan stays inside it.
        long lastChunkKey = Long.MIN_VALUE;
        LevelChunk cached = null;
        // 33 × 33 = 1 089 columns per pass per player.
        for (int x = origin.m_123341_() - SCAN_RADIUS_XZ; x <= origin.m_123341_() + SCAN_RADIUS_XZ; x++) {
            for (int z = origin.m_123343_() - SCAN_RADIUS_XZ; z <= origin.m_123343_() + SCAN_RADIUS_XZ; z++) {
                long key = ChunkPos.m_45589_(x >> 4, z >> 4);
                // The inner z loop can cross chunk borders, so the cache is refreshed up to three
                // times for each x.
                if (key != lastChunkKey) {
                    cached = level.m_7232_(x >> 4, z >> 4) ? level.m_6325_(x >> 4, z >> 4) : null;
                    lastChunkKey = key;
                }
                if (cached == null) continue; // unloaded chunks are skipped, never loaded

                int y = cached.m_5885_(Heightmap.Types.MOTION_BLOCKING, x, z);
                pos.m_122178_(x, y, z);
                BlockState state = cached.m_8055_(pos);
                // If the top block is neither snow nor ice, look at the block above it.
                if (!state.m_60713_(Blocks.f_50125_) && !state.m_60713_(Blocks.f_50126_)) {
                    pos.m_142448_(y + 1);
                    state = cached.m_8055_(pos);
                }

                if (state.m_60713_(Blocks.f_50125_)) {
                    // The cheap random roll comes first, so the biome lookup runs for only about
                    // 8% of snow columns.
                    if (level.f_46441_.m_188501_() < SNOW_THAW_CHANCE
                            && level.m_204166_(pos).m_203334_().m_198906_(pos)) {
                        // An immutable copy is taken because pos is reused for later columns.
                        BlockPos here = pos.m_7949_();
                        // Three layers become two, and a single layer becomes the f_50016_ default
                        // state.
                        int layers = state.m_61143_(SnowLayerBlock.f_56581_);
                        level.m_7731_(here,
                                layers > 1
                                        ? state.m_61124_(SnowLayerBlock.f_56581_, layers - 1)
                                        : Blocks.f_50016_.m_49966_(),
                                3);
                    }
                } else if (state.m_60713_(Blocks.f_50126_) && level.f_46441_.m_188501_() < ICE_THAW_CHANCE
                        && level.m_204166_(pos).m_203334_().m_198906_(pos)
                        && level.m_45527_(pos.m_7494_())) {
                    // Ice also needs the biome check and the check on the position above. Its
                    // chance is rolled before either.
                    BlockPos here = pos.m_7949_();
                    level.m_46597_(here, Blocks.f_49990_.m_49966_());
                    level.m_46586_(here, Blocks.f_49990_, here);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase == TickEvent.Phase.END) tickCounter++;
    }
}
