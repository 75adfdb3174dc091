/*
 * A sapling that grows into the gallowseed tree and can also be planted on soul soil or soul sand.
 * It grows by itself only in enough light, and only rarely.
 */
package net.drarerix.sensoryabyss.block;

import net.drarerix.sensoryabyss.worldgen.GallowseedTreeGrower;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class GallowseedSaplingBlock extends SaplingBlock {
    /**
     * The growth roll succeeds on 1 in 88 random ticks, about 1.1% each.
     */
    private static final int GROW_CHANCE = 88;

    public GallowseedSaplingBlock(BlockBehaviour.Properties props) {
        // randomTicks() turns on random ticking, so randomTick below can run and the sapling can
        // grow unaided.
        super(GallowseedTreeGrower.GALLOWSEED, props.randomTicks());
    }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        // Vanilla sapling ground, plus soul soil and soul sand.
        return super.mayPlaceOn(state, level, pos)
                || state.is(Blocks.SOUL_SOIL) || state.is(Blocks.SOUL_SAND);
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource rand) {
        // There must be a brightness of at least 4 in the block above before any roll. Then
        // nextInt(88) must return 0 to advance a stage.
        if (level.getMaxLocalRawBrightness(pos.above()) >= 4 && rand.nextInt(GROW_CHANCE) == 0) {
            advanceTree(level, pos, state, rand);
        }
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource rand, BlockPos pos, BlockState state) {
        // Bone meal takes effect only when nextFloat falls below 0.15, so about 15% of uses.
        return rand.nextFloat() < 0.15F;
    }
}
