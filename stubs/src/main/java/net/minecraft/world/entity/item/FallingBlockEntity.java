// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.item.FallingBlockEntity: only what the mod calls.
package net.minecraft.world.entity.item;

public class FallingBlockEntity extends net.minecraft.world.entity.Entity {
    public FallingBlockEntity(net.minecraft.world.entity.EntityType<? extends FallingBlockEntity> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public boolean f_31943_ = true;
    private net.minecraft.world.level.block.state.BlockState blockState;

    public static FallingBlockEntity m_201971_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
                                               net.minecraft.world.level.block.state.BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(null, level);
        entity.blockState = state;
        return entity;
    }
}
