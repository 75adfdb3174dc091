/*
 * Defines a thin, walk-through floor block that can only stand on a sturdy upward face and turns
 * into air when the block beneath stops holding it. Each circle gets its own
 * SnareCircleBlockEntity, and on the server only, the ticker calls that entity's serverTick with
 * the level and position every tick.
 */
package net.drarerix.sensoryabyss.block;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.block.entity.SnareCircleBlockEntity;
import net.drarerix.sensoryabyss.init.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A snare circle scratched on the ground. Mobs walk over it freely; its block entity catches the
 * first one that comes near, holds it, and then the circle is spent.
 */
public class SnareCircleBlock extends BaseEntityBlock {

    /**
     * One sixteenth of a block thick over the whole footprint. With collision off, this shape
     * serves only for outline and targeting.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(0.0, 0.0, 0.0, 16.0, 1.0, 16.0);

    public SnareCircleBlock() {
        // No collision so mobs can step onto it, strength 0.3, no occlusion so faces around the
        // thin shape still draw, and the constant lambda gives every state the light value 3.
        super(BlockBehaviour.Properties.m_284310_()
                .m_60910_()
                .m_60978_(0.3F)
                .m_60955_()
                .m_60953_(state -> 3));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /**
     * Placement and later updates both check this.
     */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        // The circle holds only when the block below has a sturdy top face. Over air, for example,
        // this is false.
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only changes from below are checked. Other neighbour updates fall through to the default
        // behaviour.
        if (direction == Direction.DOWN && !state.m_60710_(level, pos)) {
            // Returning air removes the circle, and its block entity with it.
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock renders nothing by default, so MODEL is needed for the block model to
        // show.
        return RenderShape.MODEL;
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SnareCircleBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // The hold runs on the server only.
        if (level.f_46443_) return null;
        // The helper returns a ticker only when the requested type is the registered snare circle
        // type, and null otherwise.
        return m_152132_(type, ModBlockEntities.SNARE_CIRCLE_BE.get(),
                (lvl, pos, st, be) -> be.serverTick(lvl, pos));
    }
}
