package net.drarerix.sensoryabyss.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Course Marker — an ordered path marker.
 *
 * A thin plate without collision that carries its order number in its block state
 * and has no block entity.
 */
public class CourseMarkerBlock extends Block {

    /** Highest order value. */
    public static final int MAX_ORDER = 7;

    /** Order number of this marker (0..MAX_ORDER). */
    public static final IntegerProperty ORDER = IntegerProperty.m_61631_("order", 0, MAX_ORDER);

    /** A low plate (1/16 tall). */
    private static final VoxelShape SHAPE = Block.m_49796_(2, 0, 2, 14, 1, 14);

    /**
     * A new marker starts at order 0. Its order can only change through its block state.
     */
    public CourseMarkerBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50752_)
                .m_60910_()
                .m_60955_()
                .m_222994_()
                .m_60953_(s -> 3));
        // The default state sets ORDER to 0. This works only because ORDER is declared in the
        // state definition below.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(ORDER, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // ORDER must be declared here. Setting a property that was not declared throws when the
        // default state is built.
        builder.m_61104_(ORDER);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Every order value returns the same shape: a 12×12 plate, one pixel tall, inset 2 pixels
        // from each side (2..14 of 16).
        return SHAPE;
    }
}
