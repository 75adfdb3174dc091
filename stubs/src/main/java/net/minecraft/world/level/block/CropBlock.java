// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.CropBlock: a crop of ages that grows on random ticks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

public class CropBlock extends net.minecraft.world.level.block.BushBlock implements net.minecraft.world.level.block.BonemealableBlock {
    public static final IntegerProperty f_52244_ = IntegerProperty.m_61631_("age", 0, 7);

    public CropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(m_7959_(), 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52244_);
    }

    /** getAgeProperty. */
    protected IntegerProperty m_7959_() {
        return f_52244_;
    }

    /** getMaxAge. */
    public int m_7419_() {
        return 7;
    }

    public boolean m_52307_(BlockState state) {
        return state.m_61143_(m_7959_()) >= m_7419_();
    }

    /** A crop ticks at random until it is grown. */
    @Override
    public boolean m_6724_(BlockState state) {
        return !m_52307_(state);
    }

    /**
     * randomTick: one age more, by chance (one in seven, as on moist farmland) unless CropGrowEvent.Pre's result
     * says ALLOW (grow) or DENY (not); CropGrowEvent.Post after a growth.
     */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.m_61143_(m_7959_());
        if (age >= m_7419_()) return;
        BlockEvent.CropGrowEvent.Pre pre = new BlockEvent.CropGrowEvent.Pre(level, pos, state);
        MinecraftForge.EVENT_BUS.post(pre);
        boolean grow = pre.getResult() == Event.Result.DEFAULT ? random.m_188503_(7) == 0 : pre.getResult() == Event.Result.ALLOW;
        if (!grow) return;
        level.m_7731_(pos, state.m_61124_(m_7959_(), age + 1), 2);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.CropGrowEvent.Post(level, pos, state, level.m_8055_(pos)));
    }
}
