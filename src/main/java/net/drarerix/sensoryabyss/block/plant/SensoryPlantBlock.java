package net.drarerix.sensoryabyss.block.plant;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A wild sensory plant (redroot, emberroot, blightroot, ashblossom). Each one only grows on the
 * ground its registration names: the test it is given decides which block it may stand on, and it
 * pops off when that ground goes.
 */
public class SensoryPlantBlock extends BushBlock {

    /** Flower-sized: 5 to 11 across, 10 high. */
    private static final VoxelShape SHAPE = Block.m_49796_(5.0, 0.0, 5.0, 11.0, 10.0, 11.0);

    private final Predicate<BlockState> soil;

    public SensoryPlantBlock(BlockBehaviour.Properties properties, Predicate<BlockState> soil) {
        super(properties);
        this.soil = soil;
    }

    @Override
    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        return soil.test(state);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
