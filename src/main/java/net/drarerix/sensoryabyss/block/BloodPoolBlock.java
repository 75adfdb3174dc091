package net.drarerix.sensoryabyss.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A pool of the necromancer's own blood, poured on the ground by NecroRiteHandler.sacrifice.
 * FILL counts the bleedings it holds: a new pool starts at 1 and it holds at most 4. Rites read
 * the fill as the blood they may draw, and the pool is spent when a rite takes it.
 */
public class BloodPoolBlock extends Block {

    /** Bleedings held, 1 to 4. */
    public static final IntegerProperty FILL = IntegerProperty.m_61631_("fill", 1, 4);

    /** The sheet of blood rises one pixel per fill level. */
    private static final VoxelShape[] SHAPES = {
            Block.m_49796_(1.0, 0.0, 1.0, 15.0, 1.0, 15.0),
            Block.m_49796_(1.0, 0.0, 1.0, 15.0, 2.0, 15.0),
            Block.m_49796_(1.0, 0.0, 1.0, 15.0, 3.0, 15.0),
            Block.m_49796_(1.0, 0.0, 1.0, 15.0, 4.0, 15.0),
    };

    public BloodPoolBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60910_()
                .m_60978_(0.2F)
                .m_60955_()
                .m_222994_());
        m_49959_(this.f_49792_.m_61090_().m_61124_(FILL, 1));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FILL);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES[state.m_61143_(FILL) - 1];
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // The blood runs off once the ground under it is gone.
        if (direction == Direction.DOWN && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    // A fuller pool drips more often.
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (random.m_188503_(6 - state.m_61143_(FILL)) != 0) return;
        level.m_7106_(ParticleTypes.f_123798_,
                pos.m_123341_() + 0.2 + random.m_188500_() * 0.6,
                pos.m_123342_() + state.m_61143_(FILL) / 16.0,
                pos.m_123343_() + 0.2 + random.m_188500_() * 0.6, 0, 0, 0);
    }
}
