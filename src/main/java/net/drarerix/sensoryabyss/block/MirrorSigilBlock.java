package net.drarerix.sensoryabyss.block;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.block.entity.MirrorSigilBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A standing pane of sigil glass. Its glass side faces FACING, toward whoever placed it; the
 * reflection figure appears in the room in front of that side. It also serves as the focus item
 * of the unbinding rite.
 */
public class MirrorSigilBlock extends BaseEntityBlock {

    /** The side the glass faces, always horizontal. */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /** A pane two pixels thick, set against the back of the block. */
    private static final VoxelShape SHAPE_SOUTH = Block.m_49796_(0, 0, 0, 16, 16, 2);
    private static final VoxelShape SHAPE_NORTH = Block.m_49796_(0, 0, 14, 16, 16, 16);
    private static final VoxelShape SHAPE_EAST = Block.m_49796_(0, 0, 0, 2, 16, 16);
    private static final VoxelShape SHAPE_WEST = Block.m_49796_(14, 0, 0, 16, 16, 16);

    public MirrorSigilBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // The glass turns toward the placer.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(FACING)) {
            case NORTH -> SHAPE_NORTH;
            case EAST -> SHAPE_EAST;
            case WEST -> SHAPE_WEST;
            default -> SHAPE_SOUTH;
        };
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MirrorSigilBlockEntity(pos, state);
    }
}
