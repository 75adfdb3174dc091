package net.drarerix.sensoryabyss.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A still armor stand in leather, planted across a stand field by StandFieldSpawner among the
 * real stalkers. Its baked model picks a pose and a turn per position, so the field never looks
 * the same twice. It drops nothing.
 */
public class StandDecoyBlock extends Block {

    /** The stand's pole and base: 4 to 12 across, the full block high. */
    private static final VoxelShape SHAPE = Block.m_49796_(4.0, 0.0, 4.0, 12.0, 16.0, 12.0);

    public StandDecoyBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_49999_)
                .m_60978_(1.0F)
                .m_60918_(SoundType.f_56736_)
                .m_60955_()
                .m_222994_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
