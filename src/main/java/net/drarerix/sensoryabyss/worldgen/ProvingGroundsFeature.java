package net.drarerix.sensoryabyss.worldgen;

import net.drarerix.sensoryabyss.block.CourseMarkerBlock;
import net.drarerix.sensoryabyss.block.TrialMarkerBlock;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** Generates one of three Proving Grounds trial courses, picked at random: LEAP (jump between
 *  pillars), CLIMB (ascend the shaft) or GAUNTLET (cross the trench). Each course places one trial
 *  marker on a pedestal plus numbered course markers along the way. */
public class ProvingGroundsFeature extends Feature<NoneFeatureConfiguration> {

    private static final int MAX_FEATURE_REACH = 16;
    /** How far behind the found ground the leap course starts. */
    private static final int LEAP_BACKSHIFT = 10;

    public ProvingGroundsFeature() {
        super(NoneFeatureConfiguration.f_67815_);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource rand = context.m_225041_();
        BlockPos ground = findGround(level, context.m_159777_());
        // No ground in the column, or ground below y = 40, places nothing.
        if (ground == null || ground.m_123342_() < 40) return false;

        // The direction is drawn before the course roll; swapping the draws changes which course a
        // given seed yields.
        Direction dir = Direction.Plane.HORIZONTAL.m_235690_(rand);
        return switch (rand.m_188503_(3)) {
            case 0 -> buildLeapCourse(level, rand, ground, dir);
            case 1 -> buildClimbShaft(level, rand, ground);
            default -> buildGauntlet(level, rand, ground, dir);
        };
    }

    /* =================================================================================================
       LEAP — a start pad followed by a row of short pillars. Pillar heights alternate; the trial
       marker sits just behind the start pad and each pillar carries a numbered waymarker.
       ================================================================================================= */
    private boolean buildLeapCourse(WorldGenLevel level, RandomSource rand, BlockPos ground, Direction dir) {
        // Start behind the found ground so the first pillar follows a run-up.
        BlockPos startCol = ground.m_5484_(dir.m_122424_(), LEAP_BACKSHIFT);
        // Re-scan from 8 above the shifted column; with no ground found, the column keeps the
        // original ground height.
        BlockPos start = findGround(level, startCol.m_6630_(8));
        if (start == null) start = startCol;

        pad(level, rand, start, 1);
        // One block above the pad and one block further back, away from the pillars.
        BlockPos markerHere = start.m_7494_().m_121945_(dir.m_122424_());
        setMarkerPedestal(level, markerHere, TrialMarkerBlock.Course.LEAP);

        Direction side = dir.m_122427_();
        int count = 5;
        for (int i = 0; i < count; i++) {
            // Pillars stand 4, 9, 14, 19 and 24 blocks from the start; with the 10-block backshift
            // the third lands 4 past the original ground.
            BlockPos columnAt = start.m_5484_(dir, 4 + i * 5);
            BlockPos base = findGround(level, columnAt.m_6630_(8));
            if (base == null) base = columnAt;

            // Alternate pillar heights by one block.
            int top = base.m_123342_() + 1 + (i % 2);
            int half = 1; // 1x2 wide pillars
            for (int dx = 0; dx <= half; dx++) {
                for (int y = base.m_123342_() + 1; y <= top; y++) {
                    BlockPos p = new BlockPos(columnAt.m_123341_(), y, columnAt.m_123343_()).m_5484_(side, dx);
                    level.m_7731_(p, ruinBlock(rand), 2);
                }
            }
            // Waymarkers on top of each pillar, in jump order.
            level.m_7731_(new BlockPos(columnAt.m_123341_(), top + 1, columnAt.m_123343_()), courseMarker(i), 2);
        }
        return true;
    }

    /* =================================================================================================
       CLIMB — a hollow square shaft with crumbling walls and a doorway, with a ledge spiralling up the
       inside. Waymarkers sit along the spiral; the trial marker stands on a pedestal in front.
       ================================================================================================= */
    private boolean buildClimbShaft(WorldGenLevel level, RandomSource rand, BlockPos ground) {
        int height = 12;
        // Hollow shaft: solid perimeter walls rising `height`, cleared interior air.
        for (int y = 1; y <= height; y++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // The outer ring of the 5x5 square is wall; the 3x3 inside is cleared.
                    boolean edge = Math.abs(dx) == 2 || Math.abs(dz) == 2;
                    BlockPos p = ground.m_7918_(dx, y, dz);
                    // About 6% of wall blocks are skipped and keep whatever was there.
                    if (edge) {
                        // Entrance on the +z wall, kept clear for the first two blocks.
                        if (dz == 2 && dx == 0 && y <= 2) level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                        else if (rand.m_188501_() > 0.06F) level.m_7731_(p, ruinBlock(rand), 2);
                    } else {
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
        // Solid floor inside the shaft.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Only the 3x3 interior gets a floor; the ring at y = 0 is left as is.
                level.m_7731_(ground.m_7918_(dx, 0, dz), Blocks.f_152555_.m_49966_(), 2);
            }
        }

        // Spiral ledge: one block per level, stepping around the inner ring of the shaft.
        int[][] perim = {{-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}};
        for (int i = 1; i <= height - 1; i++) {
            // Eight cells per turn, so levels 9 to 11 reuse the cells of levels 1 to 3.
            int[] cell = perim[i % perim.length];
            BlockPos ledge = ground.m_7918_(cell[0], i, cell[1]);
            level.m_7731_(ledge, Blocks.f_152559_.m_49966_(), 2);
            // Waymarkers part-way up the spiral.
            if (i == height / 3) level.m_7731_(ledge.m_7494_(), courseMarker(1), 2);
            if (i == (height * 2) / 3) level.m_7731_(ledge.m_7494_(), courseMarker(2), 2);
        }
        // Start marker at the bottom; finish marker on top of the -z wall.
        level.m_7731_(ground.m_6630_(1), courseMarker(0), 2);
        level.m_7731_(ground.m_7918_(0, height + 1, -2), courseMarker(3), 2);
        // The trial marker stands on a pedestal in front of the entrance.
        setMarkerPedestal(level, ground.m_7918_(0, 1, 4), TrialMarkerBlock.Course.CLIMB);
        level.m_7731_(ground.m_7918_(0, 0, 4), Blocks.f_152555_.m_49966_(), 2);
        return true;
    }

    /* =================================================================================================
       GAUNTLET — a trench carved ahead of the found ground, crossed by a center walkway with two gaps.
       Pads and waymarkers mark both ends; the trial marker stands beside the start pad.
       ================================================================================================= */
    private boolean buildGauntlet(WorldGenLevel level, RandomSource rand, BlockPos ground, Direction dir) {
        int length = 14;
        Direction side = dir.m_122427_();

        // Carve a trench 5 wide and 4 deep, with a solid floor at the bottom.
        for (int i = 1; i < length; i++) {
            for (int s = -2; s <= 2; s++) {
                BlockPos col = ground.m_5484_(dir, i).m_5484_(side, s);
                for (int y = 0; y >= -4; y--) {
                    BlockPos p = col.m_6630_(y);
                    // y 0 to -3 are cleared and -4 is the floor: 4 deep, and 5 wide with s from -2
                    // to 2.
                    level.m_7731_(p, y == -4 ? Blocks.f_152551_.m_49966_() : Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }
        // Walkway down the center line, leaving two gaps to jump.
        int gapA = 4 + rand.m_188503_(2);
        // gapA is 4 or 5 and gapB 9 or 10, so blocks 6 to 8 of walkway always lie between the
        // gaps.
        int gapB = 9 + rand.m_188503_(2);
        for (int i = 1; i < length; i++) {
            if (i == gapA || i == gapB) continue;
            level.m_7731_(ground.m_5484_(dir, i), ruinBlock(rand), 2);
        }
        // Steps up out of the trench along one side.
        for (int step = 0; step < 4; step++) {
            // Step k sits k+1 ahead at depth -3+k, reaching the surface 4 ahead on the s = -2
            // edge.
            BlockPos p = ground.m_5484_(dir, 1 + step).m_5484_(side, -2).m_6630_(-3 + step);
            level.m_7731_(p, Blocks.f_152551_.m_49966_(), 2);
        }

        // Start and far pads with their waymarkers.
        pad(level, rand, ground, 1);
        pad(level, rand, ground.m_5484_(dir, length), 1);
        level.m_7731_(ground.m_7494_(), courseMarker(0), 2);
        level.m_7731_(ground.m_5484_(dir, length).m_7494_(), courseMarker(1), 2);

        // Trial marker beside the start pad, on a single pedestal block.
        BlockPos pedestal = ground.m_7494_().m_5484_(side, 2);
        // Step 0 lies outside the trench, which starts at step 1.
        level.m_7731_(pedestal.m_7495_(), Blocks.f_152555_.m_49966_(), 2);
        setMarkerPedestal(level, pedestal, TrialMarkerBlock.Course.GAUNTLET);
        return true;
    }

    /** A square platform of radius r; half the time one corner uses a different block. */
    private void pad(WorldGenLevel level, RandomSource rand, BlockPos center, int r) {
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                level.m_7731_(center.m_7918_(dx, 0, dz), Blocks.f_152555_.m_49966_(), 2);
            }
        }
        if (rand.m_188501_() < 0.5F) {
            level.m_7731_(center.m_7918_(r, 0, r), Blocks.f_152551_.m_49966_(), 2);
        }
    }

    private void setMarkerPedestal(WorldGenLevel level, BlockPos pos, TrialMarkerBlock.Course course) {
        level.m_7731_(pos, ModBlocks.TRIAL_MARKER.get().m_49966_().m_61124_(TrialMarkerBlock.COURSE, course), 2);
    }

    private net.minecraft.world.level.block.state.BlockState courseMarker(int order) {
        return ModBlocks.COURSE_MARKER.get().m_49966_().m_61124_(CourseMarkerBlock.ORDER, order);
    }

    /** Randomly picks one of three building blocks for course structures. */
    private net.minecraft.world.level.block.state.BlockState ruinBlock(RandomSource rand) {
        float roll = rand.m_188501_();
        // Weights are 55%, 25% and 20%.
        Block b = roll < 0.55F ? Blocks.f_152589_
                : roll < 0.8F ? Blocks.f_152594_ : Blocks.f_152551_;
        return b.m_49966_();
    }

    /** Scans down from `pos` for the first solid block with a non-solid block above it. */
    private static BlockPos findGround(WorldGenLevel level, BlockPos pos) {
        BlockPos.MutableBlockPos m = pos.m_122032_();
        // The scan stops above the m_141937_ value plus 5; reaching it returns null.
        for (int y = pos.m_123342_(); y > level.m_141937_() + 5; y--) {
            m.m_142448_(y);
            if (level.m_8055_(m).m_60804_(level, m)
                    && !level.m_8055_(m.m_7494_()).m_60804_(level, m.m_7494_())) {
                // Returns the lower block of the pair, the one to stand on, not the open one
                // above.
                return m.m_7949_();
            }
        }
        return null;
    }
}
