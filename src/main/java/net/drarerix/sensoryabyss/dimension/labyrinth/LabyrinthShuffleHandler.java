/*
 * Keeps Labyrinth chunks stamped and periodically re-stamps the ones no player is near. Chunk-load
 * events stamp each chunk once and record its long key in a shared set. On each server tick the
 * handler runs the room hooks for players, then checks a per-level schedule; when it comes due,
 * every recorded chunk that is loaded and outside the players' neighbourhoods is stamped again.
 * Because the room type is derived only from chunk coordinates, a re-stamp rebuilds the same room
 * type in place.
 */
package net.drarerix.sensoryabyss.dimension.labyrinth;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Periodically re-stamps Labyrinth chunks that no player is near. Fires on server tick
 * at a randomised 180–240 s interval.
 *
 * <p>The flow per shuffle tick:</p>
 * <ol>
 *     <li>Gather chunk positions within {@code OCCUPIED_RADIUS_CHUNKS} of each player.</li>
 *     <li>Re-stamp every loaded, previously stamped chunk NOT in that set.</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class LabyrinthShuffleHandler {

    private LabyrinthShuffleHandler() {}

    /**
     * Tick counts assume 20 ticks per second, so the window is 3600 to 4800 ticks.
     */
    public static final int SHUFFLE_MIN_TICKS = 20 * 180;    // 180 s
    public static final int SHUFFLE_MAX_TICKS = 20 * 240;    // 240 s

    /**
     * A radius of 2 protects a 5×5 block of chunks, 25 keys, around each player.
     */
    private static final int OCCUPIED_RADIUS_CHUNKS = 2;

    /**
     * Keyed by the identity hash of the level object, so a new level instance starts with a fresh
     * schedule.
     */
    private static final Map<Integer, Long> nextShuffleTick = new HashMap<>();
    /**
     * Shared between chunk loads and shuffles; only chunks recorded here are ever re-stamped by a
     * shuffle.
     */
    private static final Set<Long> stampedChunks = new HashSet<>();

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel server)) return;
        if (!LabyrinthDimensionType.is(server)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;

        long key = chunk.m_7697_().m_45588_();
        // The key is recorded before stamping, so a chunk whose stamp throws is not retried on
        // reload but still takes part in later shuffles.
        if (stampedChunks.contains(key)) return;
        stampedChunks.add(key);

        try {
            // Failures are logged and swallowed so one bad chunk does not abort the load event.
            LabyrinthChunkGenerator.stampChunk(server, chunk);
        } catch (Throwable t) {
            SensoryAbyss.LOGGER.error("[Labyrinth] chunk stamp failed at {}", chunk.m_7697_(), t);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acting only in the END phase keeps the work to once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        if (server == null) return;
        ServerLevel labyrinth = server.m_129880_(LabyrinthDimensionType.LEVEL_KEY);
        if (labyrinth == null) return;

        long now = labyrinth.m_46467_();
        // Per-player tether checks; tickPlayer itself throttles to once a second.
        for (ServerPlayer player : labyrinth.m_6907_()) {
            tickPlayer(labyrinth, player);
        }

        int key = System.identityHashCode(labyrinth);
        // The first tick that sees a level schedules its first shuffle a fixed 3600 ticks out,
        // with no random part.
        long next = nextShuffleTick.computeIfAbsent(key, k -> now + SHUFFLE_MIN_TICKS);
        if (now < next) return;
        // The next delay is 3600 plus a random draw bounded by the 1200-tick difference.
        int delay = SHUFFLE_MIN_TICKS + labyrinth.m_213780_().m_188503_(SHUFFLE_MAX_TICKS - SHUFFLE_MIN_TICKS);
        nextShuffleTick.put(key, now + delay);

        shuffleNonOccupiedSectors(labyrinth);
    }

    private static void tickPlayer(ServerLevel labyrinth, ServerPlayer player) {
        // Cheap-room tethers (memory echo / mirror room) only.
        if ((player.f_19797_ % 20) != 0) return; // every 1s
        BlockPos pos = player.m_20183_();
        ChunkPos cp = new ChunkPos(pos);
        BlockPos roomOrigin = new BlockPos(cp.f_45578_ * LabyrinthDimensionType.ROOM_SIZE,
                LabyrinthDimensionType.FLOOR_Y,
                cp.f_45579_ * LabyrinthDimensionType.ROOM_SIZE);

        // Recomputing the type from coordinates matches what the generator stamped, without
        // storing room types.
        MazeRoomGenerator.RoomType type = MazeRoomGenerator.pickRoomTypeFor(cp.f_45578_, cp.f_45579_);
        switch (type) {
            case MEMORY_ECHO -> MazeMemoryEcho.maybeTriggerScene(player, roomOrigin);
            case MIRROR_ROOM -> MazeMirrorRoom.maybeTriggerPuzzle(player, roomOrigin);
            default -> { /* no tether */ }
        }
    }

    private static void shuffleNonOccupiedSectors(ServerLevel labyrinth) {
        Set<Long> occupied = new HashSet<>();
        for (ServerPlayer player : labyrinth.m_6907_()) {
            ChunkPos pc = new ChunkPos(player.m_20183_());
            for (int dx = -OCCUPIED_RADIUS_CHUNKS; dx <= OCCUPIED_RADIUS_CHUNKS; dx++)
                for (int dz = -OCCUPIED_RADIUS_CHUNKS; dz <= OCCUPIED_RADIUS_CHUNKS; dz++)
                    occupied.add(ChunkPos.m_45589_(pc.f_45578_ + dx, pc.f_45579_ + dz));
        }

        int reroll = 0;
        for (long key : stampedChunks) {
            if (occupied.contains(key)) continue;
            ChunkPos cp = new ChunkPos(key);
            // Unloaded chunks are skipped and stay recorded, so they are considered again next
            // shuffle.
            if (!labyrinth.m_7232_(cp.f_45578_, cp.f_45579_)) continue;
            LevelChunk c = labyrinth.m_6325_(cp.f_45578_, cp.f_45579_);
            try {
                LabyrinthChunkGenerator.stampChunk(labyrinth, c);
                reroll++;
            } catch (Throwable t) {
                SensoryAbyss.LOGGER.error("[Labyrinth] shuffle re-stamp failed at {}", cp, t);
            }
        }
        if (reroll > 0) SensoryAbyss.LOGGER.debug("[Labyrinth] shuffle re-stamped {} chunks", reroll);
    }

    /** Forgets all stamped chunks and shuffle schedules. */
    public static void resetSession() {
        // Clearing both makes every chunk stamp afresh on its next load and restarts each schedule
        // at the fixed first delay.
        stampedChunks.clear();
        nextShuffleTick.clear();
    }
}
