/*
 * Builds and runs a dream scene: a square mud mire stamped chunk by chunk from a seed, with four
 * candle trees on a ring and a fifth tree further out behind one of them. Every position and role
 * is recomputed from the session seed through one shared hash, so stampChunk, isSceneBlockEntity
 * and serverTick agree without storing any layout. serverTick keeps per-session MireState in
 * session.sceneState, reacts when the player nears a tree by flipping candle state, scheduling a
 * replica or relocating, and returns FOUND_EXIT when the player reaches a lit SAFE tree or, after
 * relocation, the fifth tree. Candles and crowns are placed by maintainTree each tick, not by
 * stamping, and onWake removes the replica and adjusts sanity data.
 */
package net.drarerix.sensoryabyss.event.dream.scene.impl;

import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.block.HangingCandleHolderBlock;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.entity.StatueEntity;
import net.drarerix.sensoryabyss.event.dream.scene.DreamScene;
import net.drarerix.sensoryabyss.event.dream.scene.DreamSession;
import net.drarerix.sensoryabyss.event.dream.scene.WakeReason;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Follow the light, and don't trust the lights. Four candle trees in a dark
 * mire, each with a seeded role: one leads home (win), one goes out when you
 * approach it, one goes out and relights a moment later with a replica of you
 * standing beside it, and one snuffs all four at once — after which a fifth,
 * steady tree further out is the only exit.
 */
public final class BlackMireScene implements DreamScene {

    public static final ResourceLocation ID = SensoryAbyss.id("dream/black_mire");

    /**
     * Columns up to 112 from the origin on either axis are stamped, so the lane is 225 blocks
     * wide; the outer BERM rings (|d| > 107) are solid MUD from y0 to y0+5, walling the mire in.
     */
    private static final int HALF = 112, BERM = 5;                // half-width of the square lane
    private static final int MIN_TICKS = 900, MAX_TICKS = 6000;  // 45-300s
    /**
     * At 44 blocks, and 78 for the fifth tree, every tree offset stays inside the 107-block open
     * area, so no tree is cut by the berm.
     */
    private static final int LIGHT_RADIUS = 44;                   // trees sit far away

    /** Each of the 4 light slots gets one role (shuffled per seed). */
    private enum Role { SAFE, SNUFF, REPLICA, RELOCATE }

    private static final BlockState MUD = Blocks.f_220864_.m_49966_();
    private static final BlockState PAD = Blocks.f_220843_.m_49966_();
    private static final BlockState WATER = Blocks.f_49990_.m_49966_();
    private static final BlockState TRUNK = Blocks.f_50005_.m_49966_();

    @Override public ResourceLocation id() { return ID; }
    @Override public BlockPos entryOffset() { return new BlockPos(0, 1, 0); }
    @Override public boolean realStakes() { return false; }
    @Override public int minTicks() { return MIN_TICKS; }
    @Override public int maxTicks() { return MAX_TICKS; }

    // ---- seeded layout --------------------------------------------------

    private static BlockPos lightPos(BlockPos lo, long seed, int i) {
        // The seeded base angle is 0..89 degrees, and slot i adds a quarter turn, so the four
        // trees sit 90 degrees apart on a circle; e.g. base 30 and i=1 give 120 degrees, so the x
        // offset is round(sin*44)=38 and the z offset is round(cos*44)=-22. All trees share the
        // origin's y.
        double a = Math.toRadians(Math.floorMod(hash(seed, 101), 90) + 90.0 * i);
        return new BlockPos(lo.m_123341_() + (int) Math.round(Math.sin(a) * LIGHT_RADIUS),
                lo.m_123342_(), lo.m_123343_() + (int) Math.round(Math.cos(a) * LIGHT_RADIUS));
    }
    private static BlockPos relocatePos(BlockPos lo, long seed) {
        // This uses the same base angle and the RELOCATE slot's quarter turn, but a radius of 78,
        // so the fifth tree stands on the same ray as the RELOCATE tree, 34 blocks further out.
        double a = Math.toRadians(Math.floorMod(hash(seed, 101), 90) + 90.0 * relocateIndex(seed));
        return new BlockPos(lo.m_123341_() + (int) Math.round(Math.sin(a) * (LIGHT_RADIUS + 34)),
                lo.m_123342_(), lo.m_123343_() + (int) Math.round(Math.cos(a) * (LIGHT_RADIUS + 34)));
    }
    /** Seeded fisher-yates over the four roles. */
    private static Role[] roles(long seed) {
        Role[] r = Role.values().clone();
        for (int i = r.length - 1; i > 0; i--) {
            // j is drawn from 0..i with a key that differs per i, so one seed always yields the
            // same permutation, and each role ends up in exactly one slot.
            int j = Math.floorMod(hash(seed, 211 + i * 17L), i + 1);
            Role t = r[i]; r[i] = r[j]; r[j] = t;
        }
        return r;
    }
    private static int indexOfRole(long seed, Role want) {
        Role[] r = roles(seed);
        for (int i = 0; i < r.length; i++) if (r[i] == want) return i;
        // roles always returns a permutation of all four values, so the loop finds the role; the 0
        // here is only a fallback.
        return 0;
    }
    private static int relocateIndex(long seed) { return indexOfRole(seed, Role.RELOCATE); }
    /** Where a tree's hanging candles go, under the arms at the trunk top. */
    private static BlockPos[] candlePositions(BlockPos t) {
        // The tree's y is the floor level y0, so the candles sit at y0+3, directly under the four
        // arm logs that stampTreeColumnIfAny puts at y0+4 on the same offsets.
        int y = t.m_123342_() + 3;
        return new BlockPos[] {
                new BlockPos(t.m_123341_() + 1, y, t.m_123343_()), new BlockPos(t.m_123341_() - 1, y, t.m_123343_()),
                new BlockPos(t.m_123341_(), y, t.m_123343_() + 1), new BlockPos(t.m_123341_(), y, t.m_123343_() - 1)};
    }
    private static BlockState hangingCandle(boolean lit) {
        // The candle holder hangs with four candles; only LIT varies, and setTreeLit later flips
        // that property in place.
        return ModBlocks.HANGING_CANDLE_HOLDER.get().m_49966_()
                .m_61124_(HangingCandleHolderBlock.HANGING, true)
                .m_61124_(HangingCandleHolderBlock.CANDLES, 4)
                .m_61124_(HangingCandleHolderBlock.LIT, lit);
    }

    // ---- layout ---------------------------------------------------------

    @Override
    public void stampChunk(LevelChunk chunk, BlockPos lo, long seed) {
        int lx = lo.m_123341_(), lz = lo.m_123343_(), y0 = lo.m_123342_();
        int cx0 = chunk.m_7697_().m_45604_(), cz0 = chunk.m_7697_().m_45605_();
        // This skips any chunk whose 16x16 footprint misses the square from lx-HALF to lx+HALF
        // (and likewise on z).
        if (cx0 + 15 < lx - HALF || cx0 > lx + HALF || cz0 + 15 < lz - HALF || cz0 > lz + HALF) return;

        // The fifth tree's trunk is stamped from the start; only its candles and crown wait until
        // relocation, when maintainTree is first called for it.
        BlockPos[] trees = {lightPos(lo, seed, 0), lightPos(lo, seed, 1), lightPos(lo, seed, 2), lightPos(lo, seed, 3), relocatePos(lo, seed)};

        for (int x = cx0; x < cx0 + 16; x++) {
            int dx = x - lx; if (dx < -HALF || dx > HALF) continue;
            for (int z = cz0; z < cz0 + 16; z++) {
                int dz = z - lz; if (dz < -HALF || dz > HALF) continue;
                // Any column beyond HALF-BERM on either axis becomes berm, so the corners are berm
                // too.
                if (Math.abs(dx) > HALF - BERM || Math.abs(dz) > HALF - BERM) { // berm of mire
                    for (int y = y0; y <= y0 + BERM; y++) set(chunk, x, y, z, MUD);
                    continue;
                }
                stampColumn(chunk, lx, lz, y0, x, z, seed, trees);
            }
        }
    }

    private void stampColumn(LevelChunk chunk, int lx, int lz, int y0, int x, int z, long seed, BlockPos[] trees) {
        // Before anything else is placed, the column from y0+1 to y0+8 is reset to one default
        // state, so later steps only need to write the blocks they add.
        for (int y = y0 + 1; y <= y0 + 8; y++) set(chunk, x, y, z, Blocks.f_50016_.m_49966_());

        // every candle tree is the same bones: packed-mud pad, log trunk
        // (its hung candles are placed by maintainTree so the hang
        // property is real block state).
        if (stampTreeColumnIfAny(chunk, x, z, y0, trees)) return;
        // Columns within radius 3 of the origin (squared distance 9) get only the PAD floor, so
        // the entry point is never blocked by snags or bushes.
        int pdx = x - lx, pdz = z - lz;
        if (pdx * pdx + pdz * pdz <= 9) { set(chunk, x, y0, z, PAD); return; } // spawn pad stays clean

        // the mire: mud floor, stray log snags, hash-scattered dead bushes
        boolean nearAnyTree = nearAnyTree(x, z, trees, 25);
        // One candidate column per 8x8 cell, at local offset (4,4); about 1 cell in 14 gets a log
        // snag 2 to 4 blocks tall on a MUD floor.
        if (!nearAnyTree && (x & 7) == 4 && (z & 7) == 4) {
            long cellKey = cellKey(x >> 3, z >> 3);
            if (Math.floorMod(hash(seed, cellKey * 3 + 7), 14) == 0) {
                int h = 2 + Math.floorMod(hash(seed, cellKey * 5 + 3), 3);
                set(chunk, x, y0, z, MUD);
                for (int y = y0 + 1; y <= y0 + h; y++) set(chunk, x, y, z, TRUNK);
                return;
            }
        }
        set(chunk, x, y0, z, MUD);
        // Per-column hash: roughly 1 column in 60 gets the extra block at y0+1 that the mire
        // comment calls a dead bush.
        if (Math.floorMod(hash(seed, x * 341873128712L + z * 132897987541L), 60) == 0) {
            set(chunk, x, y0 + 1, z, Blocks.f_50036_.m_49966_());
        }
    }

    /** Light-tree stamp shared by stampColumn: pad / arms / trunk, or nothing. */
    private boolean stampTreeColumnIfAny(LevelChunk chunk, int x, int z, int y0, BlockPos[] trees) {
        // The first tree whose cross covers the column wins. The centre gets a PAD and trunk logs
        // from y0+1 to y0+4, and each orthogonal neighbour gets a MUD floor and a horizontal log
        // at y0+4, so the trunk top forms a plus-shaped crown of arms.
        for (BlockPos t : trees) {
            int dx = x - t.m_123341_(), dz = z - t.m_123343_();
            if (dx == 0 && dz == 0) {
                set(chunk, x, y0, z, PAD);
                for (int y = y0 + 1; y <= y0 + 4; y++) set(chunk, x, y, z, TRUNK);
                return true;
            }
            if (Math.abs(dx) == 1 && dz == 0) {
                set(chunk, x, y0, z, MUD);
                set(chunk, x, y0 + 4, z, TRUNK.m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X));
                return true;
            }
            if (dx == 0 && Math.abs(dz) == 1) {
                set(chunk, x, y0, z, MUD);
                set(chunk, x, y0 + 4, z, TRUNK.m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z));
                return true;
            }
        }
        return false;
    }
    private static boolean nearAnyTree(int x, int z, BlockPos[] trees, int distSq) {
        // This compares squared distance against distSq, so callers pass the square of the radius
        // they mean.
        for (BlockPos t : trees) if ((x - t.m_123341_()) * (x - t.m_123341_()) + (z - t.m_123343_()) * (z - t.m_123343_()) <= distSq) return true;
        return false;
    }
    /**
     * Scales cx by a large constant and adds cz, giving the per-cell key that both stampColumn and
     * placeNearbyPuddles feed into hash.
     */
    private static long cellKey(int cx, int cz) { return (long) cx * 522133279L + cz; }
    private static void set(LevelChunk chunk, int x, int y, int z, BlockState state) {
        // Writes whose x or z chunk coordinate differs from this chunk's are dropped, so a stamp
        // never reaches into a neighbouring chunk.
        if ((x >> 4) != chunk.m_7697_().f_45578_ || (z >> 4) != chunk.m_7697_().f_45579_) return;
        BlockPos pos = new BlockPos(x, y, z);
        // Candle holders and crowns that maintainTree placed survive any later restamp of the
        // column, because block-entity positions are skipped.
        if (chunk.m_8055_(pos).m_155947_()) return; // leave block entities alone
        chunk.m_6978_(pos, state, false);
    }
    private static long hash(long seed, long k) {
        // This mixes seed and key with two odd multipliers, then applies xor-shift and multiply
        // rounds so nearby keys give unrelated values; it is pure, so the same inputs always
        // rebuild the same layout.
        long h = seed * -7046029254386353131L + k * -4417276706812531889L;
        h ^= h >>> 31; h *= -7723592293110705685L; h ^= h >>> 29;
        return h;
    }

    @Override
    public boolean isSceneBlockEntity(BlockPos lo, long seed, BlockPos pos, BlockState state) {
        for (BlockPos t : new BlockPos[] {lightPos(lo, seed, 0), lightPos(lo, seed, 1), lightPos(lo, seed, 2), lightPos(lo, seed, 3), relocatePos(lo, seed)}) {
            // The crown sits at tree y+5, right above the top trunk log at y0+4; it and the four
            // candle positions are reported for all five trees, including the fifth before it
            // lights.
            if (pos.equals(t.m_6630_(5))) return true; // reserve the crown block
            for (BlockPos c : candlePositions(t)) if (pos.equals(c)) return true; // reserve the hanging candles too
        }
        return false;
    }

    // ---- play -----------------------------------------------------------

    private static final int TRIGGER_R = 10;     // a tree triggers once the player comes within this
    /**
     * This is compared against squared block distances, so reaching a tree means standing within 3
     * blocks of the block above its base.
     */
    private static final int WIN_R_SQ = 9;       // reach a safe tree (radius 3)
    /**
     * The darkness lasts 30 ticks of level game time.
     */
    private static final int REPLICA_DARK_TICKS = 30; // ~1.5s darkness between snuff and replica

    /**
     * Array index i in MireState matches lightPos slot i and roles(seed)[i].
     */
    private static final class MireState {
        final boolean[] lit = {true, true, true, true};
        final boolean[] triggered = new boolean[4];
        long replicaRelightTick = -1;  // when to re-light (replica tree) — fake snuff window
        int replicaTreeIndex = -1;     // which tree to re-light for the replica
        /**
         * Only one REPLICA slot exists and it triggers once, so at most one replica id is ever
         * held.
         */
        UUID replicaId = null;         // captured StatueEntity replica (cleaned on wake)
        boolean relocated = false;     // all four snuffed -> 5th tree live
    }
    /**
     * The state is created lazily on first tick; any sceneState of another type is replaced rather
     * than cast.
     */
    private static MireState state(DreamSession s) {
        if (s.sceneState instanceof MireState m) return m;
        MireState m = new MireState();
        s.sceneState = m;
        return m;
    }

    @Override
    public WakeReason serverTick(ServerPlayer player, DreamSession session) {
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        MireState st = state(session);
        BlockPos[] trees = {lightPos(session.laneOrigin, session.seed, 0), lightPos(session.laneOrigin, session.seed, 1), lightPos(session.laneOrigin, session.seed, 2), lightPos(session.laneOrigin, session.seed, 3)};
        Role[] roleTable = roles(session.seed);
        BlockPos relocate = relocatePos(session.laneOrigin, session.seed);

        // --- replica re-light (after the fake snuff dark window, only while NOT relocated)
        if (st.replicaRelightTick >= 0 && now >= st.replicaRelightTick) {
            int ri = st.replicaTreeIndex;
            st.replicaRelightTick = -1;
            st.replicaTreeIndex = -1;
            if (ri >= 0 && !st.relocated) {
                st.lit[ri] = true;
                setTreeLit(level, trees[ri], true);
                spawnReplica(level, player, trees[ri], st);
                ModNetworking.sendToPlayer(new PrivateSoundPacket(SoundEvents.f_12404_, SoundSource.AMBIENT, 0.5f, 0.7f), player);
            }
        }

        // --- interactions ---
        if (!st.relocated) {
            for (int i = 0; i < 4; i++) {
                // This is the squared distance from the player's block to the block above the
                // tree's base, the same measure the win radius uses.
                double dsq = player.m_20183_().m_123331_(trees[i].m_7494_());
                if (roleTable[i] == Role.SAFE) {
                    // A SAFE tree only wins while it is lit. Only doRelocate unlights it, and
                    // after that this loop is skipped for good.
                    if (st.lit[i] && dsq <= WIN_R_SQ) return WakeReason.FOUND_EXIT;
                } else {
                    // Each non-safe tree fires once, when the player first comes within 10 blocks
                    // (squared 100); triggered stops it from firing again.
                    if (st.triggered[i] || dsq > TRIGGER_R * TRIGGER_R) continue; // dormant until approached
                    st.triggered[i] = true;

                    switch (roleTable[i]) {
                        case SNUFF -> {
                            st.lit[i] = false;
                            setTreeLit(level, trees[i], false);
                            ModNetworking.sendToPlayer(new PrivateSoundPacket(SoundEvents.f_11937_, SoundSource.AMBIENT, 0.5f, 0.6f), player);
                        }
                        case REPLICA -> {
                            st.lit[i] = false;
                            setTreeLit(level, trees[i], false);
                            // The REPLICA tree goes dark now, and the relight block above restores
                            // it and spawns the replica 30 ticks later.
                            st.replicaRelightTick = now + REPLICA_DARK_TICKS;
                            st.replicaTreeIndex = i;
                            ModNetworking.sendToPlayer(new PrivateSoundPacket(SoundEvents.f_11937_, SoundSource.AMBIENT, 0.4f, 0.55f), player);
                        }
                        case RELOCATE -> doRelocate(level, player, st, trees, relocate, now);
                        default -> {}
                    }
                }
            }
        } else {
            // relocated: the 5th steady tree is the only safe one left
            if (player.m_20183_().m_123331_(relocate.m_7494_()) <= WIN_R_SQ) return WakeReason.FOUND_EXIT;
        }

        // --- maintenance ---
        for (int i = 0; i < 4; i++) maintainTree(level, trees[i], st.lit[i]);
        if (st.relocated) maintainTree(level, relocate, true);
        // This runs on one player tick in eight.
        if ((player.f_19797_ & 7) == 4) placeNearbyPuddles(level, session, player);
        // The ambient cue waits at least 400 ticks since the last one, then has a 1-in-350 chance
        // per tick.
        if ((session.lastWrongnessTick <= 0 || now - session.lastWrongnessTick >= 400)
                && player.m_217043_().m_188503_(350) == 0) {
            session.lastWrongnessTick = now;
            ModNetworking.sendToPlayer(new PrivateSoundPacket(SoundEvents.f_12279_, SoundSource.AMBIENT, 0.35f, 0.7f), player);
        }
        // Returning null keeps the dream running.
        return null;
    }

    /**
     * All four trees go out together and the steady fifth tree lights up —
     * the only exit from now on. Any pending replica re-light is cancelled.
     */
    private void doRelocate(ServerLevel level, ServerPlayer player, MireState st, BlockPos[] trees, BlockPos relocate, long now) {
        // All four trees are unlit, the SAFE one included, so the fifth tree is the only remaining
        // win check.
        for (int j = 0; j < 4; j++) { st.lit[j] = false; setTreeLit(level, trees[j], false); }
        st.replicaRelightTick = -1;
        st.replicaTreeIndex = -1;
        st.relocated = true;
        maintainTree(level, relocate, true); // 5th steady tree, live now
        ModNetworking.sendToPlayer(new PrivateSoundPacket(SoundEvents.f_11937_, SoundSource.AMBIENT, 0.7f, 0.45f), player);
    }

    // ---- helpers ----

    /**
     * Replica of the player (StatueEntity), placed beside the relit tree on
     * the player's side of it.
     */
    private void spawnReplica(ServerLevel level, ServerPlayer player, BlockPos tree, MireState st) {
        // Each axis of the player's offset from the trunk centre is rounded to a sign, picking one
        // of the eight neighbouring columns toward the player; e.g. offsets of 4.8 and -0.2 give
        // (1, 0), the east arm column.
        int ox = Integer.signum((int) Math.round(player.m_20185_() - (tree.m_123341_() + 0.5)));
        int oz = Integer.signum((int) Math.round(player.m_20189_() - (tree.m_123343_() + 0.5)));
        // If the player stands over the trunk, both signs are 0, so the replica defaults to the +z
        // side instead of spawning inside the trunk.
        if (ox == 0 && oz == 0) oz = 1;
        // y is tree y+1, the floor surface, and the +0.5 offsets centre the replica in its block.
        double x = tree.m_123341_() + ox + 0.5, y = tree.m_123342_() + 1, z = tree.m_123343_() + oz + 0.5;
        StatueEntity copy = StatueEntity.create(level, x, y, z, player, new CompoundTag(), 0, null);
        // face the player
        float yaw = (float) Math.toDegrees(Math.atan2(-(player.m_20185_() - x), player.m_20189_() - z));
        copy.m_146922_(yaw); copy.m_5618_(yaw); copy.m_5616_(yaw);
        level.m_7967_(copy);
        // The id is kept so onWake can find and remove this entity.
        st.replicaId = copy.m_20148_();
    }

    /**
     * The player's position is scanned in 8x8 cells out to 48 blocks; about 1 cell in 9, chosen by
     * the seed, gets a radius-2 disc around its (1,1) corner.
     */
    private void placeNearbyPuddles(ServerLevel level, DreamSession session, ServerPlayer player) {
        int y0 = session.laneOrigin.m_123342_();
        BlockPos p = player.m_20183_();
        int r = 48;
        for (int cx = (p.m_123341_() - r) >> 3; cx <= (p.m_123341_() + r) >> 3; cx++)
            for (int cz = (p.m_123343_() - r) >> 3; cz <= (p.m_123343_() + r) >> 3; cz++) {
                long ck = cellKey(cx, cz);
                // The cell choice depends only on seed and cell, so repeated scans hit the same
                // puddles, and converted blocks no longer match MUD, so each puddle forms once.
                if (Math.floorMod(hash(session.seed, ck * 11 + 5), 9) != 0) continue;
                int bx = (cx << 3) + 1, bz = (cz << 3) + 1;
                for (int dx = -2; dx <= 2; dx++)
                    for (int dz = -2; dz <= 2; dz++) {
                        if (dx * dx + dz * dz > 4) continue;
                        BlockPos pos = new BlockPos(bx + dx, y0, bz + dz);
                        if (!level.m_46749_(pos)) continue;
                        // Only MUD floors convert, so PAD at trees and the spawn area never turns
                        // to WATER.
                        if (!level.m_8055_(pos).m_60713_(Blocks.f_220864_)) continue; // path/pad stays clean
                        // A floor with a snag log or bush above it is left as mud.
                        if (level.m_8055_(pos.m_7494_()).m_60795_()) level.m_7731_(pos, WATER, 2);
                    }
            }
    }

    private void maintainTree(ServerLevel level, BlockPos tree, boolean lit) {
        for (BlockPos pos : candlePositions(tree)) {
            // A holder is only placed into a clear spot with a block above it, the arm log, and
            // existing holders are not touched, so this never changes a lit candle.
            if (!level.m_46749_(pos) || !level.m_8055_(pos).m_60795_()) continue;
            if (level.m_8055_(pos.m_7494_()).m_60795_()) continue; // keep real support
            level.m_7731_(pos, hangingCandle(lit), 2);
        }
        BlockPos crown = tree.m_6630_(5);
        if (!level.m_46749_(crown) || !level.m_8055_(crown).m_60795_()) return;
        // The crown is only placed when the block under it, the top trunk log, is there.
        if (level.m_8055_(crown.m_7495_()).m_60795_()) return;
        level.m_7731_(crown, Blocks.f_50684_.m_49966_()
                .m_61124_(BlockStateProperties.f_61443_, lit)
                .m_61124_(BlockStateProperties.f_61450_, true), 2);
    }

    private static void setTreeLit(ServerLevel level, BlockPos tree, boolean lit) {
        for (BlockPos pos : candlePositions(tree)) {
            if (!level.m_46749_(pos)) continue;
            BlockState s = level.m_8055_(pos);
            // Only hanging candle holders that carry the lit property and differ from the target
            // are rewritten, so repeated calls cause no block updates.
            if (!s.m_60713_(ModBlocks.HANGING_CANDLE_HOLDER.get())) continue;
            if (!s.m_61138_(BlockStateProperties.f_61443_)) continue;
            if (s.m_61143_(BlockStateProperties.f_61443_) != lit)
                level.m_7731_(pos, s.m_61124_(BlockStateProperties.f_61443_, lit), 3);
        }
        BlockPos crown = tree.m_6630_(5);
        if (!level.m_46749_(crown)) return;
        BlockState s = level.m_8055_(crown);
        // The crown is switched only if it is already the crown block; a missing crown is left for
        // maintainTree to place.
        if (s.m_60713_(Blocks.f_50684_) && s.m_61143_(BlockStateProperties.f_61443_) != lit) {
            level.m_7731_(crown, s.m_61124_(BlockStateProperties.f_61443_, lit), 3);
        }
    }

    @Override
    public void onWake(ServerPlayer player, DreamSession session, WakeReason reason) {
        // remove the replica left in the dream
        if (session.sceneState instanceof MireState st && st.replicaId != null) {
            Entity e = player.m_284548_().m_8791_(st.replicaId);
            if (e != null) e.m_146870_();
        }
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(cap -> {
            // Only FOUND_EXIT and TIMEOUT change sanity data. A found exit gives +10 sanity and
            // -10 sleep debt, a timeout adds 5 sleep debt, and any other reason leaves both
            // unchanged.
            switch (reason) {
                case FOUND_EXIT -> {
                    cap.addSanity(10);
                    cap.addSleepDebt(-10);
                    ModNetworking.sendToPlayer(new PrivateSoundPacket(SoundEvents.f_144243_, SoundSource.AMBIENT, 0.5f, 1.1f), player);
                    player.m_5661_(Component.m_237113_("§7§oYou reached the light. You wake, warm."), true);
                }
                case TIMEOUT -> {
                    cap.addSleepDebt(5);
                    player.m_5661_(Component.m_237113_("§8§oThe mire kept you until first light."), true);
                }
                default -> {}
            }
        });
    }
}
