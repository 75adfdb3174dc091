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
        if (!(player.level() instanceof ServerLevel level)) return;

        // This staggers each player by UUID across the 100-tick interval, the same way the ice
        // melter does.
        int phase = (player.getUUID().hashCode() & 0x7FFFFFFF) % TICK_INTERVAL;
        if ((tickCounter + phase) % TICK_INTERVAL != 0) return;
        if (!SeasonClock.enabled()) return;
        if (!Config.COMMON.winterSnowBuildup.get()) return;
        // The rain check comes before the season lookup. Without rain, no layers are added at all.
        if (!level.isRaining()) return;
        if (level.dimensionType().ultraWarm()) return;
        if (SeasonClock.season(level) != Season.WINTER) return;

        BlockPos center = player.blockPosition();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        long lastChunkKey = Long.MIN_VALUE;
        LevelChunk cached = null;

        for (int x = center.getX() - SCAN_RADIUS_XZ; x <= center.getX() + SCAN_RADIUS_XZ; x++) {
            for (int z = center.getZ() - SCAN_RADIUS_XZ; z <= center.getZ() + SCAN_RADIUS_XZ; z++) {
                long ck = ChunkPos.asLong(x >> 4, z >> 4);
                if (ck != lastChunkKey) {
                    cached = level.hasChunk(x >> 4, z >> 4) ? level.getChunk(x >> 4, z >> 4) : null;
                    lastChunkKey = ck;
                }
                if (cached == null) continue;

                // Snow is looked for at the heightmap Y and one block higher. A column with no
                // snow at either height is skipped.
                int y = cached.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
                cursor.set(x, y, z);
                BlockState state = cached.getBlockState(cursor);
                if (!state.is(Blocks.SNOW)) {
                    cursor.move(0, 1, 0);
                    state = cached.getBlockState(cursor);
                    if (!state.is(Blocks.SNOW)) continue;
                }
                int layers = state.getValue(SnowLayerBlock.LAYERS);
                // Eight layers is the maximum for a snow layer block, so full stacks are left
                // alone.
                if (layers >= 8) continue;
                if (!level.getBiome(cursor).value().coldEnoughToSnow(cursor)) continue;
                // Each column has a 5% chance per scan. That averages one new layer per column
                // every 20 scans, about 2000 ticks of rain.
                if (level.random.nextFloat() >= STACK_CHANCE) continue;
                // Flag 3 notifies neighbours and sends the change to clients.
                level.setBlock(cursor.immutable(), state.setValue(SnowLayerBlock.LAYERS, layers + 1), 3);
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) tickCounter++;
    }
}
