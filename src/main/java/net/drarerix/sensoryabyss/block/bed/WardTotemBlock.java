package net.drarerix.sensoryabyss.block.bed;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.block.entity.WardTotemBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A ward totem set by a bed; it keeps a lungmouth from the bed (LungmouthSleepHandler). At night
 * it chimes now and then, and the chime must be answered with a right-click within the pending
 * window. A chime left unanswered counts as ignored, and enough ignored chimes shatter the totem
 * (WardTotemBlockEntity).
 */
public class WardTotemBlock extends BaseEntityBlock {

    /** One random tick in this many starts a chime at night. */
    private static final int CHIME_CHANCE = 40;

    private static final VoxelShape SHAPE = Block.m_49796_(4.0, 0.0, 4.0, 12.0, 16.0, 12.0);

    public WardTotemBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    public static BlockBehaviour.Properties defaultProperties() {
        return BlockBehaviour.Properties.m_60926_(Blocks.f_49999_)
                .m_60978_(1.5F)
                .m_60955_()
                .m_60977_();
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
        return new WardTotemBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (!level.f_46443_ && placer instanceof Player player
                && level.m_7702_(pos) instanceof WardTotemBlockEntity be) {
            be.setPlacer(player.m_20148_());
        }
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!(level.m_7702_(pos) instanceof WardTotemBlockEntity be)) return;
        long now = level.m_46467_();
        long pending = be.getChimePendingUntil();
        if (pending >= 0) {
            // The window has run out without an answer.
            if (now > pending) be.noteChimeIgnored(level);
            return;
        }
        if (!level.m_46461_() && random.m_188503_(CHIME_CHANCE) == 0) {
            be.triggerChime(now);
            level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.0f, 0.6f);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Answering a pending chime settles it; with nothing pending the click passes.
        if (level.m_7702_(pos) instanceof WardTotemBlockEntity be && be.getChimePendingUntil() >= 0) {
            be.clearPendingChime();
            level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 0.5f, 1.2f);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }
}
