package net.drarerix.sensoryabyss.block.bed;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.block.entity.StuffedAnimalBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A stuffed animal set by a bed. It keeps a lungmouth from the bed (LungmouthSleepHandler), but
 * soaks up the residue of its owner's dark nights; after enough of them it turns into a
 * {@link CursedDollBlock} (StuffedAnimalResidueHandler).
 */
public class StuffedAnimalBlock extends BaseEntityBlock {

    private static final VoxelShape SHAPE = Block.m_49796_(4.0, 0.0, 4.0, 12.0, 10.0, 12.0);

    public StuffedAnimalBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    public static BlockBehaviour.Properties defaultProperties() {
        return BlockBehaviour.Properties.m_60926_(Blocks.f_50041_)
                .m_60978_(0.5F)
                .m_60955_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new StuffedAnimalBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // The residue on the block counts against the player who set it down.
        if (!level.f_46443_ && placer instanceof Player player
                && level.m_7702_(pos) instanceof StuffedAnimalBlockEntity be) {
            be.setPlacer(player.m_20148_());
        }
    }
}
