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
 * A bundle of fragrant herbs set down by a bed. A block in the fragrant-herbs tag within three
 * blocks of the bed eases the sleeper's bleeding (SleepBleedHandler).
 */
public class FragrantHerbsBlock extends Block {

    private static final VoxelShape SHAPE = Block.m_49796_(2.0, 0.0, 2.0, 14.0, 6.0, 14.0);

    public FragrantHerbsBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    public static BlockBehaviour.Properties defaultProperties() {
        return BlockBehaviour.Properties.m_60926_(Blocks.f_50112_)
                .m_60910_()
                .m_60955_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
