package net.drarerix.sensoryabyss.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Accumulates wear on ground blocks and advances them a stage once a per-block
 * threshold is reached. The threshold varies per block by a deterministic
 * position hash, so a path wears patchily rather than as one uniform stripe.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class PathWearHandler {

    /** Disabled: the player tick does not deposit any wear. */
    public static final boolean ENABLED = false;

    private static final int STEP_WEAR = 2;
    private static final int NEIGHBOUR_WEAR = 1;

    /** Wear thresholds spread over [BASE, BASE+SPREAD). */
    private static final int THRESHOLD_BASE = 14;
    private static final int THRESHOLD_SPREAD = 12;

    /** Hard ceiling on tracked cells per level; cleared wholesale if it fills. */
    private static final int WEAR_CAP = 60_000;

    private static final Map<ServerLevel, Map<Long, Integer>> WEAR = new HashMap<>();

    private static final Map<UUID, Long> LAST_SUPPORT = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Disabled (see ENABLED).
    }

    /**
     * Deposit wear on a block. Returns whether wear was applied; the block advances
     * a stage once its accumulated wear reaches its threshold.
     */
    public static boolean applyWear(ServerLevel level, BlockPos pos, int amount) {
        BlockState state = level.m_8055_(pos);
        Block next = nextStage(state);
        // Blocks without a next stage get no stored wear and report false.
        if (next == null) return false;

        // Only wear blocks whose space above holds no fluid and no collision shape.
        BlockState above = level.m_8055_(pos.m_7494_());
        // Blocked blocks are refused outright rather than banked, so wear on them does not build
        // up.
        if (!above.m_60819_().m_76178_()) return false;
        if (!above.m_60812_(level, pos.m_7494_()).m_83281_()) return false;

        // Counters are kept per level, so equal coordinates in different levels do not share one
        // counter.
        long key = pos.m_121878_();
        Map<Long, Integer> levelWear = WEAR.computeIfAbsent(level, l -> new HashMap<>());
        int wear = levelWear.getOrDefault(key, 0) + amount;
        // On reaching the threshold, the block becomes the next stage's default state and its
        // counter resets; any overshoot is discarded. Flag 3 updates neighbours and clients.
        if (wear >= threshold(pos)) {
            level.m_7731_(pos, next.m_49966_(), 3);
            levelWear.remove(key);
        } else {
            // The cap is checked only on the non-advancing path and before the put, so size can
            // reach WEAR_CAP + 1. Clearing drops all partial wear in this level.
            if (levelWear.size() > WEAR_CAP) levelWear.clear();
            levelWear.put(key, wear);
        }
        return true;
    }

    /** Returns the block the given state wears into, or null if it doesn't wear. */
    private static Block nextStage(BlockState state) {
        // Two-stage chain: these states advance to f_152481_, which advances to f_50546_. f_50546_
        // maps to null, so wear stops there.
        if (state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50599_)
                || state.m_60713_(Blocks.f_50195_)) return Blocks.f_152481_;
        if (state.m_60713_(Blocks.f_50493_) || state.m_60713_(Blocks.f_152549_)) return Blocks.f_152481_;
        if (state.m_60713_(Blocks.f_152481_)) return Blocks.f_50546_;
        return null;
    }

    /** Deterministic per-block wear threshold — stable across save/load, no stored seed needed. */
    private static int threshold(BlockPos pos) {
        // Multiplying by an odd constant mixes the packed position, and the top 16 bits give 0 to
        // 65535. The threshold falls in 14 to 25, so amount 2 needs 7 to 13 calls.
        long h = pos.m_121878_() * -7046029254386353131L;
        int mixed = (int) (h >>> 48);
        return THRESHOLD_BASE + Math.floorMod(mixed, THRESHOLD_SPREAD);
    }

    // ── Lifecycle ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Wear exists only in memory. Clearing it here keeps partial wear from carrying into a
        // later server run in the same process.
        WEAR.clear();
        LAST_SUPPORT.clear();
    }
}
