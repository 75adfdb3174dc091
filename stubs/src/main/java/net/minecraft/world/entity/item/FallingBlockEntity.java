// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.item.FallingBlockEntity: only what the mod calls.
package net.minecraft.world.entity.item;

public class FallingBlockEntity extends net.minecraft.world.entity.Entity {
    private static final net.minecraft.world.entity.EntityType<FallingBlockEntity> TYPE =
            new net.minecraft.world.entity.EntityType<>(null, net.minecraft.world.entity.MobCategory.MISC, 0.98F, 0.98F, false);

    public FallingBlockEntity(net.minecraft.world.entity.EntityType<? extends FallingBlockEntity> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public boolean f_31943_ = true;
    private net.minecraft.world.level.block.state.BlockState blockState;

    public static FallingBlockEntity m_201971_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
                                               net.minecraft.world.level.block.state.BlockState state) {
        // The block is removed with no waterlogged handling, while Minecraft strips the
        // waterlogged property and leaves the block's fluid in place.
        FallingBlockEntity entity = new FallingBlockEntity(TYPE, level);
        entity.blockState = state;
        entity.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7471_(pos, false);
        level.m_7967_(entity);
        return entity;
    }
}
