package net.drarerix.sensoryabyss.worldgen;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.init.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Grows a single gallowseed tree — a leaning trunk that throws one horizontal
 * branch — writing the gallowseed blocks directly.
 */
public class GallowseedTreeFeature extends Feature<NoneFeatureConfiguration> {

    public GallowseedTreeFeature() {
        super(NoneFeatureConfiguration.CODEC);
    }

    private static BlockState log() {
        return ModBlocks.GALLOWSEED_LOG.get().defaultBlockState();
    }

    /**
     * Falls back to the plain default state when the log block has no AXIS property, so setValue
     * is never called on a state that lacks it.
     */
    private static BlockState logAxis(Direction.Axis axis) {
        BlockState s = log();
        return s.hasProperty(RotatedPillarBlock.AXIS) ? s.setValue(RotatedPillarBlock.AXIS, axis) : s;
    }

    private static BlockState leaves() {
        return ModBlocks.GALLOWSEED_LEAVES.get().defaultBlockState();
    }

    /** True if the spot is open space a tree may grow into (air, vine, snow, or replaceable plants). */
    private static boolean replaceable(WorldGenLevel level, BlockPos p) {
        return level.isStateAtPosition(p, s -> s.isAir()
                || s.is(Blocks.VINE) || s.canBeReplaced() || s.is(Blocks.SNOW));
    }

    private static void put(WorldGenLevel level, BlockPos p, BlockState state) {
        // Only writes into open space, so a later piece never overwrites an earlier log or any
        // existing block. Flag 2 sends the change to clients without neighbour updates.
        if (replaceable(level, p)) level.setBlock(p, state, 2);
    }

    private static void leaf(WorldGenLevel level, BlockPos p) {
        if (replaceable(level, p)) level.setBlock(p, leaves(), 2);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        return grow(ctx.level(), ctx.random(), ctx.origin(), -1, null, false);
    }

    /**
     * Core trunk grower.
     *
     * @param height      trunk height, or {@code -1} to pick one at random
     * @param beamDir     side to throw the branch toward, or {@code null} for random
     * @param anyFooting  treat any solid block as valid footing, not just soil
     * @return {@code true} if a tree was grown
     */
    public static boolean grow(WorldGenLevel level, RandomSource rand, BlockPos origin,
                               int height, @Nullable Direction beamDir, boolean anyFooting) {
        // Settle the footing: walk down out of the air.
        BlockPos base = origin;
        // Stops two blocks above the build floor, so base.below() always stays inside the world.
        while (base.getY() > level.getMinBuildHeight() + 2 && replaceable(level, base.below())) {
            base = base.below();
        }
        BlockState soil = level.getBlockState(base.below());
        boolean ok = soil.is(Blocks.GRASS_BLOCK) || soil.is(Blocks.DIRT) || soil.is(Blocks.PODZOL)
                || soil.is(Blocks.COARSE_DIRT) || soil.is(Blocks.ROOTED_DIRT)
                || soil.is(Blocks.SOUL_SOIL) || soil.is(Blocks.SOUL_SAND);
        // With anyFooting the soil list is ignored entirely: any non-air block that cannot be
        // replaced is footing.
        if (anyFooting) ok = !soil.isAir() && !soil.canBeReplaced();
        if (!ok) return false;

        // Any height of 0 or less, not only -1, picks a random trunk of 6 to 9.
        int trunk = height > 0 ? height : 6 + rand.nextInt(4);
        // Headroom check.
        for (int i = 0; i <= trunk + 2; i++) {
            // Checks the straight column from base up to trunk + 2 only; the bent column, branch
            // and canopy spots are not checked.
            if (!replaceable(level, base.above(i))) return false;
        }

        // Buttress roots splayed at the foot.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (rand.nextFloat() < 0.65f) put(level, base.relative(d), logAxis(d.getAxis()));
        }

        // Trunk — bends toward a random side partway up.
        int bendAt = 2 + rand.nextInt(Math.max(1, trunk - 4));
        Direction bendDir = Direction.Plane.HORIZONTAL.getRandomDirection(rand);
        BlockPos cursor = base;
        for (int i = 0; i < trunk; i++) {
            put(level, cursor.above(i), logAxis(Direction.Axis.Y));
            if (i == bendAt) {
                // From here the rest of the trunk rises from the shifted column, so the bend level
                // holds a log in both columns.
                cursor = cursor.relative(bendDir);
                put(level, cursor.above(i), logAxis(bendDir.getAxis()));
            }
        }
        // The highest trunk log, in the shifted column whenever the trunk bent.
        BlockPos top = cursor.above(trunk - 1);

        // The main horizontal branch, cantilevered out one side.
        if (beamDir == null) beamDir = Direction.Plane.HORIZONTAL.getRandomDirection(rand);
        // The branch is 2 or 3 blocks long.
        int reach = 2 + rand.nextInt(2);
        BlockPos beamEnd = top;
        for (int i = 1; i <= reach; i++) {
            beamEnd = top.relative(beamDir, i);
            put(level, beamEnd, logAxis(beamDir.getAxis()));
        }

        // Hanging trailers off the beam's end.
        int trailers = 1 + rand.nextInt(2);
        for (int i = 1; i <= trailers; i++) {
            // One or two logs hang straight down from the last branch block.
            put(level, beamEnd.below(i), logAxis(Direction.Axis.Y));
        }

        canopy(level, rand, top, beamDir);
        return true;
    }

    /**
     * Drape a lopsided crown of leaves around the trunk top, thinning the
     * beam's side.
     */
    private static void canopy(WorldGenLevel level, RandomSource rand, BlockPos top, Direction beamDir) {
        for (int layer = 0; layer < 2; layer++) {
            // Layer 0 sits level with the trunk top at radius 2, and layer 1 sits one below at
            // radius 1.
            int y = -layer;          // canopy hangs at/below the trunk top
            int radius = layer == 0 ? 2 : 1;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    // At radius 2 this drops the four corners (|dx| + |dz| = 4). At radius 1 the
                    // limit is 2, so the whole 3×3 ring stays.
                    if (Math.abs(dx) + Math.abs(dz) > radius + 1) continue;
                    // Thin the foliage on the beam's side.
                    float keep = 0.55f;
                    // A spot counts as beam side when its offset has the same sign as the beam
                    // step. For a Z-facing beam getStepX is 0, so only dz decides.
                    if (dx * beamDir.getStepX() > 0 || dz * beamDir.getStepZ() > 0) keep = 0.25f;
                    if (rand.nextFloat() > keep) continue;
                    // Spots already taken by trunk or branch logs are skipped by leaf().
                    leaf(level, top.offset(dx, y, dz));
                }
            }
        }
        // A tuft on top.
        leaf(level, top.above());
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (rand.nextFloat() < 0.5f) leaf(level, top.above().relative(d));
        }
    }
}
