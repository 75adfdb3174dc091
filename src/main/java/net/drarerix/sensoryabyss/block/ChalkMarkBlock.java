package net.drarerix.sensoryabyss.block;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.item.ChalkItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A chalk line drawn on the top face of a block. Ritual circles are counted by the colour of
 * their marks, so the colour lives in the block state. Marks have no collision, break at a touch,
 * drop nothing and wash away when the block under them goes.
 */
public class ChalkMarkBlock extends Block {

    /**
     * The five chalk colours. The name is stored in the block state and in ritual recipes, so
     * renaming one changes saved marks.
     */
    public enum ChalkColor implements StringRepresentable {
        WHITE("white"),
        LAVENDER("lavender"),
        GREEN("green"),
        BLUE("blue"),
        RED("red");

        private final String name;

        ChalkColor(String name) {
            this.name = name;
        }

        @Override
        public String m_7912_() {
            return name;
        }

        /** The colour a chalk item draws, or null when the item is no chalk. */
        @Nullable
        public static ChalkColor fromItem(Item item) {
            return item instanceof ChalkItem chalk ? chalk.getColor() : null;
        }
    }

    public static final EnumProperty<ChalkColor> COLOR = EnumProperty.m_61587_("color", ChalkColor.class);

    /** A flat sheet one sixteenth high. */
    private static final VoxelShape SHAPE = Block.m_49796_(0.0, 0.0, 0.0, 16.0, 1.0, 16.0);

    public ChalkMarkBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60910_()
                .m_60966_()
                .m_60955_()
                .m_222994_());
        // Marks start WHITE until their state is set otherwise.
        m_49959_(this.f_49792_.m_61090_().m_61124_(COLOR, ChalkColor.WHITE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(COLOR);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Chalk needs a solid top face under it.
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // The mark is wiped once the block under it can no longer hold it.
        if (direction == Direction.DOWN && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }
}
