package net.drarerix.sensoryabyss.block.bed;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A dreamcatcher hung near a bed. Dreams read a block in the dreamcatcher tag within three
 * blocks of the bed (DreamContext) and soften what the night brings.
 */
public class DreamcatcherBlock extends Block {

    private static final VoxelShape SHAPE = Block.m_49796_(3.0, 2.0, 3.0, 13.0, 16.0, 13.0);

    public DreamcatcherBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    public static BlockBehaviour.Properties defaultProperties() {
        return BlockBehaviour.Properties.m_60926_(Blocks.f_50041_)
                .m_60978_(0.3F)
                .m_60910_()
                .m_60955_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
