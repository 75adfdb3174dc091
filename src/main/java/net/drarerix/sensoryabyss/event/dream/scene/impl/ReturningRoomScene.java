package net.drarerix.sensoryabyss.event.dream.scene.impl;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.block.HangingCandleHolderBlock;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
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
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * A dream of a 25x25 grid of near-identical bedrooms. Some rooms hold a
 * <b>figure</b>, and exit rooms have a <b>different door</b> in one wall;
 * using that door wakes the player.
 *
 * <p>Rooms around the player are furnished with hanging candles and beds as
 * they walk. No real stakes.
 */
public final class ReturningRoomScene implements DreamScene {

    public static final ResourceLocation ID = SensoryAbyss.id("dream/returning_room");

    private static final int P = 8;          // room pitch
    private static final int N = 25;         // grid cells per side
    private static final int ENTRY = 12;     // entry cell near the centre
    /**
     * Walls stand at every multiple of P from 0 to SPAN inclusive, so grid offsets run 0..200 and
     * cell ci covers offsets ci * P + 1 to ci * P + P - 1.
     */
    private static final int SPAN = N * P;   // 200 blocks of dreamed world
    private static final int CEIL_DY = 4;
    private static final int EXIT_MIN_DIST = 4;

    private static final int MIN_TICKS = 1_200;    // 60 s
    private static final int MAX_TICKS = 12_000;   // 10 min

    private static final BlockState FLOOR = Blocks.f_50741_.m_49966_();
    private static final BlockState WALL = Blocks.f_50745_.m_49966_();
    private static final BlockState CEIL = Blocks.f_50745_.m_49966_();
    private static final BlockState FIGURE = Blocks.f_50505_.m_49966_();
    private static final BlockState SHELF = Blocks.f_50078_.m_49966_();
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    private static final BlockState[] CARPETS = {
            Blocks.f_50343_.m_49966_(),
            Blocks.f_50348_.m_49966_(),
            Blocks.f_50351_.m_49966_(),
    };

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public BlockPos entryOffset() {
        return new BlockPos(0, 1, 3);
    }

    @Override
    public boolean realStakes() {
        return false;
    }

    @Override
    public int minTicks() {
        return MIN_TICKS;
    }

    @Override
    public int maxTicks() {
        return MAX_TICKS;
    }

    // ------------------------------------------------------------------ grid

    /** Block offset of x from the grid's west edge. */
    private static int gridX(BlockPos laneOrigin, int x) {
        // x = origin x - 100 gives 0; the grid is centred on the lane origin in x only.
        return x - (laneOrigin.m_123341_() - SPAN / 2);
    }

    /** Block offset of z from the grid's north edge at z = -96. */
    private static int gridZ(int z) {
        // The north edge is fixed at world z = -96 and does not follow the lane origin, so offsets
        // 0..200 are z -96..104.
        return z - (-96);
    }

    private static int roomCenterX(BlockPos laneOrigin, int ci) {
        // For ci = ENTRY this is origin x - 100 + 96 + 4 = origin x.
        return laneOrigin.m_123341_() - SPAN / 2 + ci * P + P / 2;
    }

    private static int roomCenterZ(int cj) {
        return -96 + cj * P + P / 2;
    }

    private static boolean inGrid(int ci, int cj) {
        return ci >= 0 && ci < N && cj >= 0 && cj < N;
    }

    private static int distFromEntry(int ci, int cj) {
        return Math.max(Math.abs(ci - ENTRY), Math.abs(cj - ENTRY));
    }

    /** Hash for a grid cell with per-property salt. */
    private static long rh(long seed, int ci, int cj, long salt) {
        // Each property uses its own salt so its roll is independent of the others in the same
        // cell; reusing a salt ties two properties together. Salts in use: 1 to 8, 12 to 14, 17,
        // 21 to 23, 31 and 99.
        return hash(seed, ci * 341873128712L + cj * 132897987541L + salt * 7919L);
    }

    private static boolean isExitRoom(long seed, int ci, int cj) {
        // One in six cells at distance 4 or more. Of the 625 cells, 576 lie outside the central
        // 7x7, so about 96 exit rooms are expected.
        return inGrid(ci, cj) && distFromEntry(ci, cj) >= EXIT_MIN_DIST
                && Math.floorMod(rh(seed, ci, cj, 99), 6) == 0;
    }

    /** 0 = west wall, 1 = east, 2 = north (-Z), 3 = south. */
    private static int exitSide(long seed, int ci, int cj) {
        return Math.floorMod(rh(seed, ci, cj, 5), 4);
    }

    /**
     * Exit rooms always hold a figure; other rooms from ring 2 outward get one one time in seven.
     */
    private static boolean hasFigure(long seed, int ci, int cj) {
        if (isExitRoom(seed, ci, cj)) {
            return true;
        }
        return distFromEntry(ci, cj) >= 2 && Math.floorMod(rh(seed, ci, cj, 3), 7) == 0;
    }

    private static boolean isBareRoom(long seed, int ci, int cj) {
        return distFromEntry(ci, cj) >= 3 && Math.floorMod(rh(seed, ci, cj, 21), 9) == 0;
    }

    private static boolean isMissingBedRoom(long seed, int ci, int cj) {
        // Ring 1 onward, so the entry room always has its bed. Bare rooms are excluded here and
        // both are excluded from double-bed rooms, so a room is at most one of the three.
        return distFromEntry(ci, cj) >= 1
                && !isBareRoom(seed, ci, cj)
                && Math.floorMod(rh(seed, ci, cj, 22), 8) == 0;
    }

    private static boolean isDoubleBedRoom(long seed, int ci, int cj) {
        return distFromEntry(ci, cj) >= 3
                && !isBareRoom(seed, ci, cj)
                && !isMissingBedRoom(seed, ci, cj)
                && Math.floorMod(rh(seed, ci, cj, 23), 11) == 0;
    }

    // ------------------------------------------------------------- structure

    @Override
    public void stampChunk(LevelChunk chunk, BlockPos laneOrigin, long seed) {
        int floorY = laneOrigin.m_123342_();
        int minX = chunk.m_7697_().m_45604_();
        int minZ = chunk.m_7697_().m_45605_();
        // cheap chunk-level reject against the grid bounds
        if (gridX(laneOrigin, minX + 15) < 0 || gridX(laneOrigin, minX) > SPAN
                || gridZ(minZ + 15) < 0 || gridZ(minZ) > SPAN) {
            // The test compares the chunk's last column with offset 0 and its first with SPAN,
            // inclusive because the outer wall stands at offset 200.
            return;
        }
        for (int lx = 0; lx < 16; lx++) {
            int x = minX + lx;
            int gx = gridX(laneOrigin, x);
            if (gx < 0 || gx > SPAN) {
                continue;
            }
            for (int lz = 0; lz < 16; lz++) {
                int z = minZ + lz;
                int gz = gridZ(z);
                if (gz < 0 || gz > SPAN) {
                    continue;
                }
                stampColumn(chunk, laneOrigin, seed, x, z, gx, gz, floorY);
            }
        }
    }

    private void stampColumn(LevelChunk chunk, BlockPos laneOrigin, long seed,
                             int x, int z, int gx, int gz, int floorY) {
        boolean xWall = gx % P == 0;
        boolean zWall = gz % P == 0;

        set(chunk, x, floorY, z, FLOOR);
        set(chunk, x, floorY + CEIL_DY, z, CEIL);

        // Where two wall planes cross, the column is solid and no door is considered.
        if (xWall && zWall) {
            for (int y = floorY + 1; y < floorY + CEIL_DY; y++) {
                set(chunk, x, y, z, WALL); // pillar where the walls meet
            }
            return;
        }
        if (xWall) {
            // wall plane between grid columns plane-1 and plane
            int plane = gx / P;
            int cj = gz / P;
            // Planes 0 and N are the grid's outer walls and never get a door, exit doors included.
            // The door sits in the middle of the wall, at offset P / 2 along it.
            boolean door = plane >= 1 && plane <= N - 1 && gz % P == P / 2;
            stampWallColumn(chunk, x, z, floorY, door, door && isExitDoorOnXPlane(seed, plane, cj),
                    door && isAjarOnXPlane(seed, plane, cj), Direction.EAST);
            return;
        }
        if (zWall) {
            int plane = gz / P;
            int ci = gx / P;
            boolean door = plane >= 1 && plane <= N - 1 && gx % P == P / 2;
            stampWallColumn(chunk, x, z, floorY, door, door && isExitDoorOnZPlane(seed, ci, plane),
                    door && isAjarOnZPlane(seed, ci, plane), Direction.SOUTH);
            return;
        }

        // open interior
        int ci = gx / P, cj = gz / P;
        int ox = (gx % P) - P / 2; // -3..3 offset from room centre
        int oz = (gz % P) - P / 2;

        for (int y = floorY + 1; y < floorY + CEIL_DY; y++) {
            set(chunk, x, y, z, AIR);
        }
        stampFurniture(chunk, laneOrigin, seed, x, z, floorY, ci, cj, ox, oz);
    }

    private void stampWallColumn(LevelChunk chunk, int x, int z, int floorY,
                                 boolean door, boolean exitDoor, boolean ajar, Direction facing) {
        for (int y = floorY + 1; y < floorY + CEIL_DY; y++) {
            set(chunk, x, y, z, WALL);
        }
        // Non-door columns stay solid wall; at a door column the lower and upper halves then
        // overwrite floor + 1 and floor + 2.
        if (!door) {
            return;
        }
        // The exit door uses its own door block and is always closed;
        // ordinary doors may stand ajar.
        BlockState lower = (exitDoor ? Blocks.f_50488_ : Blocks.f_50484_).m_49966_()
                .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER)
                .m_61124_(DoorBlock.f_52726_, facing)
                .m_61124_(DoorBlock.f_52728_, DoorHingeSide.LEFT)
                .m_61124_(DoorBlock.f_52727_, ajar && !exitDoor)
                .m_61124_(DoorBlock.f_52729_, false);
        set(chunk, x, floorY + 1, z, lower);
        set(chunk, x, floorY + 2, z, lower.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER));
    }

    private void stampFurniture(LevelChunk chunk, BlockPos laneOrigin, long seed,
                                int x, int z, int floorY, int ci, int cj, int ox, int oz) {
        boolean entry = ci == ENTRY && cj == ENTRY;
        boolean bare = !entry && isBareRoom(seed, ci, cj);

        // the figure: never in the entry room
        if (!entry && hasFigure(seed, ci, cj)) {
            // The figure is tested before chair, shelf and carpet, so a figure on a corner takes
            // that spot from the chair.
            int[] fp = figureOffset(seed, ci, cj);
            if (ox == fp[0] && oz == fp[1]) {
                set(chunk, x, floorY + 1, z, FIGURE);
                set(chunk, x, floorY + 2, z, FIGURE);
                return;
            }
        }

        if (bare) {
            if (ox == 0 && oz == 0) {
                Direction face = Direction.m_122407_(Math.floorMod(rh(seed, ci, cj, 31), 4));
                set(chunk, x, floorY + 1, z, Blocks.f_50373_.m_49966_()
                        .m_61124_(StairBlock.f_56841_, face)); // a lone seat in the middle
            }
            return;
        }

        // chair in one corner of the room
        int corner = Math.floorMod(rh(seed, ci, cj, 2), 4);
        // Bit 0 picks the x side and bit 1 the z side, giving corners (±3, ±3).
        int chairX = ((corner & 1) == 0 ? -1 : 1) * 3;
        int chairZ = ((corner & 2) == 0 ? -1 : 1) * 3;
        if (ox == chairX && oz == chairZ) {
            set(chunk, x, floorY + 1, z, Blocks.f_50373_.m_49966_()
                    .m_61124_(StairBlock.f_56841_, chairX > 0 ? Direction.WEST : Direction.EAST));
            return;
        }

        // bookshelf, one or two high
        int shelfX = (rh(seed, ci, cj, 6) & 1L) == 0 ? -2 : 2;
        int shelfZ = (rh(seed, ci, cj, 7) & 1L) == 0 ? -3 : 3;
        if (ox == shelfX && oz == shelfZ) {
            set(chunk, x, floorY + 1, z, SHELF);
            // The second shelf block only from ring 2 outward, half the time.
            if (distFromEntry(ci, cj) >= 2 && (rh(seed, ci, cj, 8) & 1L) == 0) {
                set(chunk, x, floorY + 2, z, SHELF);
            }
            return;
        }

        // carpet over the 3x3 centre of the room
        if (Math.abs(ox) <= 1 && Math.abs(oz) <= 1) {
            set(chunk, x, floorY + 1, z, CARPETS[Math.floorMod(rh(seed, ci, cj, 1), CARPETS.length)]);
        }
    }

    /** Deterministic spot in the room where this room's figure stands. */
    private static int[] figureOffset(long seed, int ci, int cj) {
        if (isExitRoom(seed, ci, cj)) {
            // beside its exit door
            return switch (exitSide(seed, ci, cj)) {
                // The door is at offset 0 along its wall, so the figure stands one block beside it
                // against the same wall.
                case 0 -> new int[]{-3, -1}; // door on west wall: start beside the west door
                case 1 -> new int[]{3, -1};  // door on east wall: start beside the east door
                case 2 -> new int[]{-1, -3};  // door on north wall: start beside the north door
                default -> new int[]{-1, 3};  // door on south wall: start beside the south door
            };
        }
        long h = rh(seed, ci, cj, 4);
        // Other figures stand in one of the four corners, (±3, ±3).
        return new int[]{((h & 1L) == 0 ? -1 : 1) * 3, ((h & 2L) == 0 ? -1 : 1) * 3};
    }

    /** Exit door in the wall plane between (plane-1, cj) and (plane, cj)? */
    private static boolean isExitDoorOnXPlane(long seed, int plane, int cj) {
        // A wall plane is shared by two cells, so this is an exit door if the cell to the west has
        // its exit on side 1 or the cell to the east has it on side 0.
        return (isExitRoom(seed, plane - 1, cj) && exitSide(seed, plane - 1, cj) == 1)
                || (isExitRoom(seed, plane, cj) && exitSide(seed, plane, cj) == 0);
    }

    private static boolean isExitDoorOnZPlane(long seed, int ci, int plane) {
        // Same rule along Z: the north cell with its exit on side 3 or the south cell with it on
        // side 2.
        return (isExitRoom(seed, ci, plane - 1) && exitSide(seed, ci, plane - 1) == 3)
                || (isExitRoom(seed, ci, plane) && exitSide(seed, ci, plane) == 2);
    }

    /** Ajar doors only away from the entry, roughly one in nine. */
    private static boolean isAjarOnXPlane(long seed, int plane, int cj) {
        // Ajar only when both cells beside the wall are at least ring 2. The key is mixed with
        // salts 9 and 13, apart from rh.
        return Math.min(distFromEntry(plane - 1, cj), distFromEntry(plane, cj)) >= 2
                && Math.floorMod(hash(seed, plane * 7717L + cj * 4231L + 9L), 9) == 0;
    }

    private static boolean isAjarOnZPlane(long seed, int ci, int plane) {
        return Math.min(distFromEntry(ci, plane - 1), distFromEntry(ci, plane)) >= 2
                && Math.floorMod(hash(seed, ci * 7717L + plane * 4231L + 13L), 9) == 0;
    }

    private static void set(LevelChunk chunk, int x, int y, int z, BlockState state) {
        // Shifting by 4 gives the chunk coordinate, rounding down for negative x and z, so writes
        // that fall outside this chunk are dropped.
        if ((x >> 4) != chunk.m_7697_().f_45578_ || (z >> 4) != chunk.m_7697_().f_45579_) {
            return;
        }
        BlockPos pos = new BlockPos(x, y, z);
        // Positions that already hold a block entity are left alone, so stamping a chunk again
        // never overwrites the candle holders and beds placed by the furnishing pass.
        if (chunk.m_8055_(pos).m_155947_()) {
            return;
        }
        chunk.m_6978_(pos, state, false);
    }

    private static long hash(long seed, long k) {
        // Long multiplication wraps on overflow; the shifts and second multiply spread the high
        // bits into the low ones that callers read through floorMod and & 1.
        long h = seed * -7046029254386353131L + k * -4417276706812531889L;
        h ^= h >>> 31;
        h *= -7723592293110705685L;
        h ^= h >>> 29;
        return h;
    }

    // ------------------------------------------------------------ behaviour

    @Override
    public boolean isExitTrigger(BlockPos laneOrigin, long seed, BlockPos clicked) {
        int dy = clicked.m_123342_() - laneOrigin.m_123342_();
        // Only the two door halves, at floor + 1 and floor + 2, can trigger.
        if (dy != 1 && dy != 2) {
            return false;
        }
        int gx = gridX(laneOrigin, clicked.m_123341_());
        int gz = gridZ(clicked.m_123343_());
        if (gx < 0 || gx > SPAN || gz < 0 || gz > SPAN) {
            return false;
        }
        // Mirrors door placement in stampColumn: middle of a wall plane, never an outer wall.
        if (gx % P == 0 && gz % P == P / 2) { // on an X-facing wall plane
            int plane = gx / P;
            return plane >= 1 && plane <= N - 1 && isExitDoorOnXPlane(seed, plane, gz / P);
        }
        if (gz % P == 0 && gx % P == P / 2) {
            int plane = gz / P;
            return plane >= 1 && plane <= N - 1 && isExitDoorOnZPlane(seed, gx / P, plane);
        }
        return false;
    }

    @Override
    public boolean isSceneBlockEntity(BlockPos laneOrigin, long seed, BlockPos pos, BlockState state) {
        // the candle holders and beds placed by the furnishing pass
        int gx = gridX(laneOrigin, pos.m_123341_());
        int gz = gridZ(pos.m_123343_());
        if (gx < 0 || gx > SPAN || gz < 0 || gz > SPAN) {
            return false;
        }
        // The && pairs bind before the ||, so this reads as (candle height and room centre) or
        // (bed height and a bed block); the candle branch never looks at the block state.
        return pos.m_123342_() == laneOrigin.m_123342_() + CEIL_DY - 1
                && (gx % P == P / 2 && gz % P == P / 2)   // a hung candle holder
                || pos.m_123342_() == laneOrigin.m_123342_() + 1
                   && state.m_60734_() instanceof BedBlock;
    }

    @Override
    public WakeReason serverTick(ServerPlayer player, DreamSession session) {
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();

        // every eight ticks, furnish the rooms around the player
        if ((player.f_19797_ & 7) == 0) {
            furnishNearbyRooms(level, session, player);
        }

        // now and then, at most every 400 ticks, a sound from a few rooms away
        if ((session.lastWrongnessTick <= 0 || now - session.lastWrongnessTick >= 400)
                && player.m_217043_().m_188503_(320) == 0) {
            // Recording the time spaces sounds at least 400 ticks apart; 0 or less means no sound
            // yet, so the first needs no wait. Each eligible tick has a 1 in 320 chance.
            session.lastWrongnessTick = now;
            Direction dir = Direction.m_122407_(player.m_217043_().m_188503_(4));
            // 10 to 14 blocks off, one or two rooms at pitch 8.
            BlockPos from = player.m_20183_().m_5484_(dir, 10 + player.m_217043_().m_188503_(5));
            level.m_5594_(null, from, SoundEvents.f_12627_,
                    SoundSource.AMBIENT, 0.4F, 0.7F);
        }
        return null;
    }

    /**
     * Furnishes the 5x5 rooms around the player:
     *
     * <ul>
     *   <li>a hanging <b>candle</b> holder at floor + CEIL_DY - 1, lit or unlit;
     *       always lit in the entry room, less often the farther out</li>
     *   <li>one <b>bed</b> (two in double-bed rooms) at floor + 1, unless the
     *       room is bare or missing its bed</li>
     * </ul>
     *
     * Only loaded cells that are still air are written to.
     */
    private void furnishNearbyRooms(ServerLevel level, DreamSession session, ServerPlayer player) {
        BlockPos laneOrigin = session.laneOrigin;
        int floorY = laneOrigin.m_123342_();
        // floorDiv keeps the cell index right when the player stands west or north of the grid;
        // plain division would round offsets -1..-7 to cell 0. inGrid then skips cells outside the
        // grid.
        int pci = Math.floorDiv(gridX(laneOrigin, player.m_20183_().m_123341_()), P);
        int pcj = Math.floorDiv(gridZ(player.m_20183_().m_123343_()), P);
        for (int ci = pci - 2; ci <= pci + 2; ci++) {
            for (int cj = pcj - 2; cj <= pcj + 2; cj++) {
                if (!inGrid(ci, cj)) {
                    continue;
                }
                int centerX = roomCenterX(laneOrigin, ci);
                int centerZ = roomCenterZ(cj);
                boolean entry = ci == ENTRY && cj == ENTRY;
                boolean bare = !entry && isBareRoom(session.seed, ci, cj);

                // --- the candle ---
                BlockPos candlePos = new BlockPos(centerX, floorY + CEIL_DY - 1, centerZ);
                // The holder goes only into a loaded air cell with a non-air block directly above
                // it, the ceiling at floor + CEIL_DY.
                if (level.m_46749_(candlePos) && level.m_8055_(candlePos).m_60795_()
                        && !level.m_8055_(candlePos.m_7494_()).m_60795_()) {
                    // always lit in the entry; fewer lit the farther from it
                    int dist = distFromEntry(ci, cj);
                    // The entry gets 101 so the roll, always 0..99, passes. Elsewhere it drops 9
                    // per ring: ring 1 is 69%, ring 4 is 42%, and from ring 8 the floor of 12
                    // applies (78 - 72 = 6).
                    int litChance = entry ? 101 : Math.max(12, 78 - dist * 9);
                    boolean lit = Math.floorMod(rh(session.seed, ci, cj, 17L), 100) < litChance;
                    // Flag 2 sends the change to clients without neighbour updates.
                    level.m_7731_(candlePos, ModBlocks.HANGING_CANDLE_HOLDER.get().m_49966_()
                            .m_61124_(HangingCandleHolderBlock.HANGING, true)
                            .m_61124_(HangingCandleHolderBlock.CANDLES, 2)
                            .m_61124_(HangingCandleHolderBlock.LIT, lit), 2);
                }

                // --- the bed(s), unless the room is bare or missing its bed ---
                if (bare || isMissingBedRoom(session.seed, ci, cj)) {
                    continue;
                }
                int side = (rh(session.seed, ci, cj, 12) & 1L) == 0 ? -1 : 1; // west or east half
                placeBed(level, session.seed, ci, cj, centerX, centerZ, floorY, side);
                if (isDoubleBedRoom(session.seed, ci, cj)) {
                    // The second bed takes the side opposite the first, from the same salt-12
                    // roll.
                    placeBed(level, session.seed, ci, cj, centerX, centerZ, floorY,
                            (rh(session.seed, ci, cj, 12) & 1L) == 0 ? 1 : -1);
                }
            }
        }
    }

    /** Places one bed on the given side of the room, only if both cells are loaded and air. */
    private static void placeBed(ServerLevel level, long seed, int ci, int cj,
            int centerX, int centerZ, int floorY, int side) {
        // The bed lies along x at oz = -2, foot 2 and head 3 blocks from the centre, so it never
        // shares a cell with the chair, shelf, carpet or any figure spot.
        BlockPos foot = new BlockPos(centerX + side * 2, floorY + 1, centerZ - 2);
        BlockPos head = new BlockPos(centerX + side * 3, floorY + 1, centerZ - 2);
        if (!level.m_46749_(foot) || !level.m_46749_(head)
                || !level.m_8055_(foot).m_60795_() || !level.m_8055_(head).m_60795_()) {
            return;
        }
        // One bed in twenty uses the first block; the rest split evenly between the other two.
        Block bedBlock = Math.floorMod(rh(seed, ci, cj, 13), 20) == 0
                ? Blocks.f_50028_
                : (rh(seed, ci, cj, 14) & 1L) == 0 ? Blocks.f_50021_ : Blocks.f_50029_;
        // Facing points from foot to head, out toward the side wall.
        Direction facing = side > 0 ? Direction.EAST : Direction.WEST;
        BlockState base = bedBlock.m_49966_().m_61124_(BedBlock.f_54117_, facing);
        level.m_7731_(head, base.m_61124_(BedBlock.f_49440_, BedPart.HEAD), 2);
        level.m_7731_(foot, base.m_61124_(BedBlock.f_49440_, BedPart.FOOT), 2);
    }

    @Override
    public void onWake(ServerPlayer player, DreamSession session, WakeReason reason) {
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            switch (reason) {
                case FOUND_EXIT -> {
                    // Only finding the exit changes sanity data; a timeout just shows its message
                    // and other reasons do nothing.
                    data.addSanity(8);
                    data.addSleepDebt(-8);
                    ModNetworking.sendToPlayer(new PrivateSoundPacket(
                            SoundEvents.f_144243_, SoundSource.AMBIENT, 0.5F, 1.1F), player);
                    player.m_5661_(Component.m_237113_(
                            "§7§oThe dark door, at last. You wake."), true);
                }
                case TIMEOUT -> player.m_5661_(Component.m_237113_(
                        "§8§oThe rooms tired of you. You wake."), true);
                default -> {
                }
            }
        });
    }
}
