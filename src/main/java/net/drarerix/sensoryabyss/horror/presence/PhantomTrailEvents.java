package net.drarerix.sensoryabyss.horror.presence;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.event.PathWearHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Phantom Trail. Instead of spawning anything, the ground near an isolated player wears
 * down as if something else walked there ({@link #fire}, picking one of a few {@link Beat}s —
 * approaching line, parallel line, circling arc, or tracks just beyond a nearby window).
 * Built on {@link PathWearHandler#applyWear}, so the wear looks like real foot traffic.
 */
public final class PhantomTrailEvents {
    private PhantomTrailEvents() {
    }

    /**
     * Stored squared (2304) so it can be compared with squared distance.
     */
    private static final double ISOLATION_SQ = 48.0 * 48.0;
    private static final int TRAIL_WEAR = 18;
    /**
     * Window spots get this amount. The block beside each one gets half, which is 15.
     */
    private static final int STOOD_WEAR = 30;

    private enum Beat {
        APPROACH, PASS_BY, CIRCLE, WINDOW
    }

    /** Last beat fired per player, used to avoid repeating the same one twice in a row. */
    private static final Map<UUID, Beat> LAST_BEAT = new HashMap<>();

    public static void register() {
    }

    private static boolean canFire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        if (level.m_46472_() != Level.f_46428_) return false;
        if (level.m_46461_()) return false;
        if (!player.m_20096_()) return false;
        // Only fire when no other player is within 48 blocks.
        for (ServerPlayer other : level.m_6907_()) {
            // The comparison is strict, so a player exactly 48 blocks away does not block firing.
            if (other != player && other.m_20280_(player) < ISOLATION_SQ) {
                return false;
            }
        }
        return true;
    }

    private static boolean fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        RandomSource rand = level.m_213780_();
        BlockPos origin = player.m_20183_();

        // Under cover, try a window trail first, before rolling the line/circle menu.
        if (!level.m_45527_(origin.m_7494_()) && doWindow(level, origin, rand)) {
            LAST_BEAT.put(player.m_20148_(), Beat.WINDOW);
            return true;
        }

        Beat last = LAST_BEAT.get(player.m_20148_());
        Beat chosen;
        // At most one of the three outcomes is excluded, so the reroll always leaves two choices.
        do {
            chosen = switch (rand.m_188503_(3)) {
                case 0 -> Beat.APPROACH;
                case 1 -> Beat.PASS_BY;
                default -> Beat.CIRCLE;
            };
        } while (chosen == last);

        boolean fired = switch (chosen) {
            case APPROACH -> doApproach(level, origin, rand);
            case PASS_BY -> doPassBy(level, origin, rand);
            case CIRCLE -> doCircle(level, origin, rand);
            // Never reached, because the roll above only yields the three line/circle beats.
            default -> false;
        };
        // A beat is recorded only if it wore something. After a failed beat, the earlier beat
        // stays the one excluded.
        if (fired) LAST_BEAT.put(player.m_20148_(), chosen);
        return fired;
    }

    /** Straight line walking toward the player from a random side, ending a few blocks short of reaching them. */
    private static boolean doApproach(ServerLevel level, BlockPos origin, RandomSource rand) {
        Direction dir = Direction.Plane.HORIZONTAL.m_235690_(rand);
        int start = 18 + rand.m_188503_(11);
        int stop = 6 + rand.m_188503_(4);
        int worn = 0;
        // Inclusive at both ends. With start 20 and stop 7, 14 columns are worn.
        for (int d = start; d >= stop; d--) {
            int x = origin.m_123341_() + dir.m_122429_() * d + (rand.m_188503_(3) - 1);
            int z = origin.m_123343_() + dir.m_122431_() * d + (rand.m_188503_(3) - 1);
            if (wearSurface(level, x, z, TRAIL_WEAR)) worn++;
        }
        return worn > 0;
    }

    /** Parallel line several blocks to the side, passing the player by. */
    private static boolean doPassBy(ServerLevel level, BlockPos origin, RandomSource rand) {
        Direction travel = Direction.Plane.HORIZONTAL.m_235690_(rand);
        Direction perp = travel.m_122427_();
        int offset = 8 + rand.m_188503_(7);
        int half = 12 + rand.m_188503_(8);
        int cx = origin.m_123341_() + perp.m_122429_() * offset;
        int cz = origin.m_123343_() + perp.m_122431_() * offset;

        int worn = 0;
        // Covers 2 * half + 1 columns centred on the offset point. A half of 12 gives 25.
        for (int d = -half; d <= half; d++) {
            int x = cx + travel.m_122429_() * d + (rand.m_188503_(3) - 1);
            int z = cz + travel.m_122431_() * d + (rand.m_188503_(3) - 1);
            if (wearSurface(level, x, z, TRAIL_WEAR)) worn++;
        }
        return worn > 0;
    }

    /** A partial arc several blocks out, going around the player without ever closing the loop around them. */
    private static boolean doCircle(ServerLevel level, BlockPos origin, RandomSource rand) {
        int radius = 8 + rand.m_188503_(7);
        // Uses the full circumference even though only the sweep is walked. Radius 8 gives 50
        // points, so neighbours can round onto the same column and wear it twice.
        int steps = (int) (Math.PI * 2.0 * radius);
        double startAngle = rand.m_188500_() * Math.PI * 2.0;
        double sweep = Math.PI * (1.2 + rand.m_188500_() * 0.6); // never a full loop

        int worn = 0;
        for (int i = 0; i < steps; i++) {
            // i stays below steps, so the final angle never quite reaches startAngle + sweep.
            double a = startAngle + sweep * i / steps;
            int x = origin.m_123341_() + (int) Math.round(radius * Math.cos(a));
            int z = origin.m_123343_() + (int) Math.round(radius * Math.sin(a));
            if (wearSurface(level, x, z, TRAIL_WEAR)) worn++;
        }
        return worn > 0;
    }

    /**
     * Scans a small volume around the player for windows and wears the ground just beyond
     * each one, plus one block beside it, as if something had stood there looking in.
     * Scanning stops once at least three blocks have been worn.
     */
    private static boolean doWindow(ServerLevel level, BlockPos origin, RandomSource rand) {
        int worn = 0;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The limit is checked only between cells, and one cell can add two wears, so worn can end
        // at 4.
        for (int dy = -1; dy <= 2 && worn < 3; dy++) {
            for (int dx = -5; dx <= 5 && worn < 3; dx++) {
                for (int dz = -5; dz <= 5 && worn < 3; dz++) {
                    pos.m_122178_(origin.m_123341_() + dx, origin.m_123342_() + dy, origin.m_123343_() + dz);
                    if (!isWindow(level.m_8055_(pos))) continue;

                    // Signs point away from the origin, so the wear lands on the far side of the
                    // window. A window straight above or below has no outward side and is skipped.
                    int ox = Integer.signum(dx);
                    int oz = Integer.signum(dz);
                    if (ox == 0 && oz == 0) continue;

                    int gx = pos.m_123341_() + ox;
                    int gz = pos.m_123343_() + oz;
                    if (wearSurface(level, gx, gz, STOOD_WEAR)) worn++;
                    // Side spot. For a window due east (ox 1, oz 0) this is the block at z + 1.
                    if (wearSurface(level, gx + oz, gz + ox, STOOD_WEAR / 2)) worn++;
                }
            }
        }
        return worn > 0;
    }

    /** Finds the surface Y at (x, z) and applies wear to the block just under it. */
    private static boolean wearSurface(ServerLevel level, int x, int z, int amount) {
        // The Y passed in is ignored by the heightmap lookup. Only x and z matter.
        BlockPos top = level.m_5452_(Heightmap.Types.WORLD_SURFACE, new BlockPos(x, 0, z));
        return PathWearHandler.applyWear(level, top.m_7495_(), amount);
    }

    private static boolean isWindow(BlockState state) {
        return state.m_60713_(Blocks.f_50058_)
                || state.m_60734_() instanceof StainedGlassBlock
                || state.m_60734_() instanceof IronBarsBlock;
    }
}
