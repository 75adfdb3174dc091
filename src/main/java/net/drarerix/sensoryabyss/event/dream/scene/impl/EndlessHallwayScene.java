package net.drarerix.sensoryabyss.event.dream.scene.impl;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.block.HangingCandleHolderBlock;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.event.dream.scene.DreamScene;
import net.drarerix.sensoryabyss.event.dream.scene.DreamSession;
import net.drarerix.sensoryabyss.event.dream.scene.WakeReason;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The Endless Hallway (safe) — a long, straight, dim-lit corridor that never
 * seems to end. Nothing here harms the player, so {@code realStakes()} is false;
 * the only unease is an occasional quiet sound.
 *
 * <h2>Geometry</h2>
 * One continuous hallway runs along +Z, ending in a sealed cap wall at
 * {@code z=0}. Every {@value #DOOR_INTERVAL} blocks in Z both flanks have a door,
 * and a {@value #NICHE_DEPTH}-deep closet is carved past it.
 *
 * <p>Doors are numbered along the hall and grouped in runs of {@value #DOORS_PER_BUTTON};
 * exactly one door per run has the exit trigger in its closet, so the player must
 * try doors. Which door it is re-rolls each session from {@code session.seed}.
 */
public final class EndlessHallwayScene implements DreamScene {

    public static final ResourceLocation ID = SensoryAbyss.id("dream/endless_hallway");

    /** Half-width in X (corridor spans -HALF..+HALF). */
    private static final int HALF = 2;
    /** Hallway ceiling height. */
    private static final int CEIL_Y = 68;
    /** A flank door opens every this many Z blocks. */
    private static final int DOOR_INTERVAL = 9;
    /** Closet depth past each door (in X). */
    private static final int NICHE_DEPTH = 2;
    /** Doors are grouped in runs of this many; one per run is the exit door. */
    private static final int DOORS_PER_BUTTON = 100;
    /** Half-width in X of the stamped area, closets included. */
    private static final int STAMP_HALF_WIDTH = 5;
    private static final int MIN_TICKS = 1200;
    private static final int MAX_TICKS = 0;

    private static final BlockState FLOOR = Blocks.f_152555_.m_49966_();
    private static final BlockState WALL = Blocks.f_152559_.m_49966_();
    private static final BlockState CEIL = Blocks.f_152589_.m_49966_();
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public BlockPos entryOffset() {
        // One above the floor, two blocks in from the cap.
        return new BlockPos(0, 1, 2);
    }

    @Override
    public boolean realStakes() {
        return false;
    }

    @Override
    public int minTicks() {
        return 20 * 60;
    }

    @Override
    public int maxTicks() {
        return 0;
    }

    // ── the lit hanging candle ────────────────────────────────────────────────

    /** A lit hanging candle holder with {@code candles} candles, attached to the ceiling. */
    private static BlockState hangingCandle(int candles) {
        return ModBlocks.HANGING_CANDLE_HOLDER.get().m_49966_()
                .m_61124_(HangingCandleHolderBlock.HANGING, true)
                .m_61124_(HangingCandleHolderBlock.CANDLES, candles)
                .m_61124_(HangingCandleHolderBlock.LIT, true);
    }

    // ── in-bounds deterministic terrain ───────────────────────────────────────

    @Override
    public void stampChunk(LevelChunk chunk, BlockPos laneOrigin, long seed) {
        int ox = laneOrigin.m_123341_();
        int oy = laneOrigin.m_123342_();
        int wMin = ox - STAMP_HALF_WIDTH;
        int wMax = ox + STAMP_HALF_WIDTH;
        int chunkMinX = chunk.m_7697_().m_45604_();
        // The stamped X range must reach the closet back walls at HALF + NICHE_DEPTH + 1 = 5.
        // STAMP_HALF_WIDTH has to stay at least that, or a chunk holding only those columns is rejected.
        if (chunkMinX + 15 < wMin || chunkMinX > wMax) return; // cheap reject

        // Nothing is built at negative Z — the corridor only runs forward (+Z).

        int chunkMinZ = chunk.m_7697_().m_45605_();
        for (int lz = 0; lz < 16; lz++) {
            // Terrain is laid out at absolute Z; only the lane origin's X and Y are used. The cap
            // always sits at world z = 0.
            int z = chunkMinZ + lz;
            if (z < 0) continue;
            if (z == 0) {
                // Sealed cap.
                buildCap(chunk, ox, oy);
            } else {
                buildCorridor(chunk, ox, oy, z);
                // Door rows are z = 9, 18, 27, and so on. Their rowIdx starts at 1, which matches
                // the 1-based door numbering.
                if (z % DOOR_INTERVAL == 0) {
                    // A door on each flank; the row index rises in Z so the exit-door
                    // pick is stable chunk to chunk.
                    int rowIdx = z / DOOR_INTERVAL;
                    // Both flanks of a row share rowIdx; doorIndex splits them.
                    buildDoorCloset(chunk, ox, oy, z, -1,
                            isButtonDoor(rowIdx, -1, seed), seed);
                    buildDoorCloset(chunk, ox, oy, z, +1,
                            isButtonDoor(rowIdx, +1, seed), seed);
                } else if (isAdjacentToDoor(z)) {
                    // Directly adjacent to a door on both flanks → seal the blind niches
                    // (otherwise the door plane is just flanked by open air).
                    sealCloset(chunk, ox, oy, z, -1);
                    sealCloset(chunk, ox, oy, z, +1);
                }
            }
        }
    }

    /** {@code z} is exactly one slot from a door plane (so its niches get sealed). */
    private boolean isAdjacentToDoor(int z) {
        // True for z = 8, 10, 17, 19, and so on. z = 1 is excluded because the slice next to z = 0
        // borders the cap, not a door.
        return ((z - 1) > 0 && (z - 1) % DOOR_INTERVAL == 0)
                || ((z + 1) % DOOR_INTERVAL == 0);
    }

    /** Sealed back wall at the corridor's -Z end. */
    private void buildCap(LevelChunk chunk, int ox, int oy) {
        for (int dx = -HALF; dx <= HALF; dx++) {
            // The ceiling is a fixed world height, not relative to oy, so oy must sit well below
            // CEIL_Y for an interior to exist.
            for (int y = oy; y <= CEIL_Y; y++) {
                set(chunk, ox + dx, y, 0, WALL);
            }
        }
    }

    /** One slice of the straight corridor: floor, ceiling, an empty interior column
     *  between solid flank walls the closets hang off. */
    private void buildCorridor(LevelChunk chunk, int ox, int oy, int z) {
        for (int dx = -HALF; dx <= HALF; dx++) {
            set(chunk, ox + dx, oy, z, FLOOR);
            set(chunk, ox + dx, CEIL_Y, z, CEIL);
            if (dx > -HALF && dx < HALF) {
                for (int y = oy + 1; y < CEIL_Y; y++) {
                    set(chunk, ox + dx, y, z, AIR);
                }
            }
        }
        // Solid flank walls so the corridor has mass (and something to set doors into).
        for (int y = oy + 1; y < CEIL_Y; y++) {
            set(chunk, ox - HALF, y, z, WALL);
            set(chunk, ox + HALF, y, z, WALL);
        }
    }

    /** One flank closet: a door in the wall at {@code ox + side*HALF}, a
     *  {@link #NICHE_DEPTH} floor carved past it, and a back wall closing the niche.
     *  The exit door's closet also gets the exit trigger on its floor. */
    private void buildDoorCloset(LevelChunk chunk, int ox, int oy, int z, int side,
                                 boolean isExit, long seed) {
        int wallX = ox + side * HALF;
        // The door faces back into the corridor.
        Direction faceIn = side == 1 ? Direction.WEST : Direction.EAST;

        // A sparse, seeded few of the non-exit doors are left ajar.
        boolean aperture = !isExit
                && Math.floorMod(hash(seed, doorIndex(z / DOOR_INTERVAL, side) * 131L + 17L), 45) == 0;

        // The door — a real door the player can open.
        BlockState base = Blocks.f_50488_.m_49966_()
                .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER)
                .m_61124_(DoorBlock.f_52726_, faceIn)
                .m_61124_(DoorBlock.f_52728_, DoorHingeSide.LEFT)
                .m_61124_(DoorBlock.f_52727_, aperture)
                .m_61124_(DoorBlock.f_52729_, false);
        set(chunk, wallX, oy + 1, z, base);
        set(chunk, wallX, oy + 2, z, base.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER));

        // The closet floor, carved past the door.
        for (int d = 1; d <= NICHE_DEPTH; d++) {
            // Each closet is one block wide in Z. The sealed slices at z ± 1 form its side walls.
            int nx = ox + side * (HALF + d);
            set(chunk, nx, oy, z, FLOOR);
            set(chunk, nx, CEIL_Y, z, CEIL);
            for (int y = oy + 1; y < CEIL_Y; y++) {
                set(chunk, nx, y, z, AIR);
            }
        }
        // The back wall that makes the niche read as a dead-end closet.
        int backX = ox + side * (HALF + NICHE_DEPTH + 1);
        for (int y = oy; y <= CEIL_Y; y++) {
            set(chunk, backX, y, z, WALL);
        }

        // The exit door's closet gets the exit trigger on the floor at its far end.
        if (isExit) {
            // This must equal HALF + NICHE_DEPTH, the offset isExitTrigger checks, or the trigger
            // won't be recognised.
            int bx = ox + side * (HALF + 2);
            set(chunk, bx, oy + 1, z,
                    Blocks.f_50124_.m_49966_()
                            .m_61124_(FaceAttachedHorizontalDirectionalBlock.f_53179_, AttachFace.FLOOR)
                            .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.NORTH));
        }
    }

    /** A non-door slot flanking a door row: fills each flank's closet columns with wall
     *  so the closets are enclosed on both sides. */
    private void sealCloset(LevelChunk chunk, int ox, int oy, int z, int side) {
        for (int d = 1; d <= NICHE_DEPTH + 1; d++) {
            int nx = ox + side * (HALF + d);
            for (int y = oy; y <= CEIL_Y; y++) {
                set(chunk, nx, y, z, WALL);
            }
        }
    }

    /** Writes a block iff it's in this chunk and not an existing block entity. */
    private static void set(LevelChunk chunk, int x, int y, int z, BlockState state) {
        // Chunk coordinates come from an arithmetic shift, so negative X and Z resolve to the
        // right chunk. Writes falling in a neighbouring chunk are dropped and land when that chunk
        // is stamped.
        if ((x >> 4) != chunk.m_7697_().f_45578_ || (z >> 4) != chunk.m_7697_().f_45579_) return;
        BlockPos pos = new BlockPos(x, y, z);
        // Existing block entities are never overwritten, so re-stamping a loaded area leaves them
        // in place.
        if (chunk.m_8055_(pos).m_155947_()) return;
        chunk.m_6978_(pos, state, false);
    }

    /** Whether this slot grows a hanging candle — deterministic in {@code (z, seed)}. */
    private static boolean isCandleSlot(int z, long seed) {
        // Every fifth slot is a candidate. The low bit of the hash keeps about half of them.
        return z > 0 && z % 5 == 0 && (hash(seed, (long) z * 0x1_0000_0001L + 7L) & 1L) == 0L;
    }

    @Override
    public boolean isSceneBlockEntity(BlockPos laneOrigin, long seed, BlockPos clicked, BlockState state) {
        // Scene candles all hang one below the ceiling.
        if (clicked.m_123342_() != CEIL_Y - 1) return false;
        int side = clicked.m_123341_() - laneOrigin.m_123341_();
        int z = clicked.m_123343_();
        if (side == 0) {
            // Centreline: a hanging candle slot.
            return isCandleSlot(z, seed);
        }
        // Off-centreline (3 blocks from origin): the candles hanging in each door's closet.
        return Math.abs(side) == 3 && z > 0 && z % DOOR_INTERVAL == 0;
    }

    @Override
    public boolean isExitTrigger(BlockPos laneOrigin, long seed, BlockPos clicked) {
        // The exit trigger sits one above the floor at the far end of the exit door's closet.
        if (clicked.m_123342_() != laneOrigin.m_123342_() + 1) return false;
        int z = clicked.m_123343_();
        if (z <= 0 || z % DOOR_INTERVAL != 0) return false;
        int side = Integer.signum(clicked.m_123341_() - laneOrigin.m_123341_());
        if (side == 0 || Math.abs(clicked.m_123341_() - laneOrigin.m_123341_()) != HALF + NICHE_DEPTH) return false;
        return isButtonDoor(z / DOOR_INTERVAL, side, seed);
    }

    /** Stable global index of the door at {@code rowIdx} on {@code side}. Rises with
     *  {@code rowIdx} (left before right), so it doesn't shift as chunks load. */
    private static int doorIndex(int rowIdx, int side) {
        // Doors are numbered 1, 2, 3... with no gaps: row 1 gives left 1 and right 2, row 2 gives
        // left 3 and right 4. The same door always gets the same number.
        return 2 * rowIdx - (side == -1 ? 1 : 0);
    }

    /** Whether this door is the real exit: one per {@link #DOORS_PER_BUTTON}, placed by a
     *  seeded hash so the exit position re-rolls each session. Stable chunk to chunk. */
    private static boolean isButtonDoor(int rowIdx, int side, long seed) {
        int idx = doorIndex(rowIdx, side);
        // Each run covers 100 doors, which is 50 door rows or 450 blocks of Z. Doors 1–100 are run
        // 0 and doors 101–200 are run 1.
        int run = (idx - 1) / DOORS_PER_BUTTON; // doors are 1-indexed from rowIdx=1
        // floorMod keeps the pick in 0..99 even when the hash is negative. For run 1, the exit is
        // one of doors 101..200.
        int exitIdx = run * DOORS_PER_BUTTON + 1 + Math.floorMod(hash(seed, run), DOORS_PER_BUTTON);
        return idx == exitIdx;
    }

    /** SplitMix64-style mix — stable across worlds/restarts for the same inputs. */
    private static long hash(long seed, long k) {
        // Depends only on seed and key, so every chunk computes the same picks for a session.
        long h = seed * 0x9E3779B97F4A7C15L + k * 0xC2B2AE3D27D4EB87L;
        h ^= h >>> 31;
        h *= 0x94D049BB133111EBL;
        h ^= h >>> 29;
        return h;
    }

    // ── safe wrongness ────────────────────────────────────────────────────────

    @Override
    public WakeReason serverTick(ServerPlayer player, DreamSession session) {
        // Keeps candles growing ahead of the player and now and then plays a faint cue.
        // Never wakes the player.
        if ((player.f_19797_ & 7) == 0) {
            placeNearbyCandles(player, session);
        }

        long now = player.m_284548_().m_46467_();
        // Faint disquiet cues: at most one per 400 ticks, rolled at 1 in 300 per tick.
        if (session.lastWrongnessTick <= 0 || now - session.lastWrongnessTick >= 400) {
            if (player.m_217043_().m_188503_(300) == 0) {
                session.lastWrongnessTick = now;
                ModNetworking.sendToPlayer(new PrivateSoundPacket(
                        SoundEvents.f_12591_, SoundSource.AMBIENT, 0.5F, 0.7F), player);
            }
        }
        return null;
    }

    /**
     * Grows lit hanging candles around the player as they walk: every candle slot
     * within a Z window from a little behind to well ahead of the player, if it's still
     * air with a non-air block above. Re-running it is harmless — placed candles
     * occupy their spots.
     */
    private void placeNearbyCandles(ServerPlayer player, DreamSession session) {
        ServerLevel level = player.m_284548_();
        int ox = session.laneOrigin.m_123341_();
        int pz = player.m_20183_().m_123343_();
        // The lower bound of 1 keeps the door-row check (z % 9 == 0) from hanging candles at the
        // cap, z = 0.
        for (int z = Math.max(1, pz - 6); z <= pz + 24; z++) {
            // Centreline candle slots hang one below the ceiling.
            if (isCandleSlot(z, session.seed)) {
                tryPlaceCandle(level, new BlockPos(ox, CEIL_Y - 1, z), 3);
            }
            // A candle hangs in each closet at every door row.
            if (z % DOOR_INTERVAL == 0) {
                // Each closet's CEIL block at CEIL_Y gives these candles their anchor.
                tryPlaceCandle(level, new BlockPos(ox - 3, CEIL_Y - 1, z), 2);
                tryPlaceCandle(level, new BlockPos(ox + 3, CEIL_Y - 1, z), 2);
            }
        }
    }

    private static void tryPlaceCandle(ServerLevel level, BlockPos pos, int candles) {
        // Unloaded positions are skipped so that growing candles never loads chunks.
        if (!level.m_46749_(pos)) return;
        if (!level.m_8055_(pos).m_60795_()) return;
        if (level.m_8055_(pos.m_7494_()).m_60795_()) return; // ceiling must hold it
        // Flag 2 sends the change to clients without notifying neighbours.
        level.m_7731_(pos, hangingCandle(candles), 2);
    }

    @Override
    public void onWake(ServerPlayer player, DreamSession session, WakeReason reason) {
        // Nothing is applied if the player lacks the sanity capability.
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            switch (reason) {
                case FOUND_EXIT -> {
                    data.addSanity(8);
                    data.addSleepDebt(-8);
                    ModNetworking.sendToPlayer(new PrivateSoundPacket(
                            SoundEvents.f_144243_, SoundSource.AMBIENT, 0.5F, 1.1F), player);
                    player.m_5661_(Component.m_237113_("§7§oYou found the door. You wake, steady."), true);
                }
                // Any other wake reason leaves sanity and sleep debt unchanged.
                default -> { }
            }
        });
    }
}
