package net.drarerix.sensoryabyss.block;

import net.drarerix.sensoryabyss.block.entity.RitualBrazierBlockEntity;
import net.drarerix.sensoryabyss.fuel.BrazierWardHandler;
import net.drarerix.sensoryabyss.fuel.FuelLight;
import net.drarerix.sensoryabyss.fuel.FuelRegistry;
import net.drarerix.sensoryabyss.fuel.FuelType;
import net.drarerix.sensoryabyss.fuel.LightSourceRegistry;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FlintAndSteelItem;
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
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * A stone brazier that burns a stack of up to four fuel items from its block entity, top first.
 * While lit it wards the area around it (BrazierWardHandler); ward catalysts widen that reach.
 *
 * <ul>
 *   <li>Fuel item: added to the bottom of the stack, lit or not.</li>
 *   <li>Ward catalyst: installed into a free ward slot.</li>
 *   <li>Flint and steel / matchstick: lights the top fuel.</li>
 *   <li>Empty hand while lit: snuffs it, keeping the burn left on the top item.</li>
 *   <li>Sneak + empty hand: takes the bottom fuel item back.</li>
 *   <li>Empty hand while dark: opens the brazier's slots.</li>
 * </ul>
 */
public class RitualBrazierBlock extends BaseEntityBlock {

    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    private static final VoxelShape SHAPE = Block.m_49796_(2.0, 0.0, 2.0, 14.0, 12.0, 14.0);

    public RitualBrazierBlock(BlockBehaviour.Properties props) {
        super(props);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(LIT, false));
    }

    public static BlockBehaviour.Properties defaultProperties() {
        return BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)
                .m_60978_(3.5F)
                .m_60999_()
                .m_60955_();
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RitualBrazierBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client only reports success. All fuel and state changes happen on the server.
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!(level.m_7702_(pos) instanceof RitualBrazierBlockEntity be)) return InteractionResult.PASS;

        ItemStack held = player.m_21120_(hand);
        boolean lit = state.m_61143_(LIT);

        // Lighting with flint & steel or a matchstick
        boolean isIgniter = held.m_41720_() instanceof FlintAndSteelItem
                || held.m_150930_(ModItems.MATCHSTICK.get());
        if (isIgniter) {
            if (!lit && be.ignite(level, pos, state)) {
                level.m_5594_(null, pos, SoundEvents.f_11942_, SoundSource.BLOCKS, 1.0f, 0.9f);
                if (held.m_41720_() instanceof FlintAndSteelItem) {
                    held.m_41622_(1, player, e -> e.m_21190_(hand));
                } else {
                    held.m_41774_(1);
                }
                return InteractionResult.CONSUME;
            }
            return InteractionResult.PASS;
        }

        // Ward catalyst into a free ward slot
        if (!held.m_41619_() && BrazierWardHandler.bonusFor(held.m_41720_()) > 0) {
            if (be.addWardUpgrade(held.m_41720_())) {
                if (!player.m_7500_()) held.m_41774_(1);
                level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 0.6f, 0.8f);
                return InteractionResult.CONSUME;
            }
            return InteractionResult.PASS;
        }

        // Fuel goes in at the bottom of the stack
        if (!held.m_41619_() && FuelRegistry.forItem(held.m_41720_()).isPresent()) {
            if (be.insertFuel(held)) {
                held.m_41774_(1);
                level.m_5594_(null, pos, SoundEvents.f_12013_, SoundSource.BLOCKS, 0.4f, 1.0f);
                return InteractionResult.CONSUME;
            }
            return InteractionResult.PASS;
        }

        if (held.m_41619_()) {
            // Sneak: take the bottom fuel item back
            if (player.m_6144_()) {
                ItemStack extracted = be.extractFuel(lit);
                if (!extracted.m_41619_()) {
                    player.m_150109_().m_150079_(extracted);
                    level.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.BLOCKS, 0.5f, 1.2f);
                    return InteractionResult.CONSUME;
                }
                return InteractionResult.PASS;
            }
            // Snuff a lit brazier
            if (lit) {
                be.snuff(level, pos, state);
                level.m_5594_(null, pos, SoundEvents.f_144098_, SoundSource.BLOCKS, 0.6f, 0.9f);
                return InteractionResult.CONSUME;
            }
            // Open the slots of a dark one
            if (player instanceof ServerPlayer sp) {
                NetworkHooks.openScreen(sp, be, pos);
                return InteractionResult.CONSUME;
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
        // Dark braziers give no light; a lit one burns at its active fuel's brazier light, or 15.
        if (!state.m_61143_(LIT)) return 0;
        if (level.m_7702_(pos) instanceof RitualBrazierBlockEntity be) {
            FuelType fuel = be.getActiveFuelType();
            if (fuel != null) {
                return FuelLight.baseFor(fuel, LightSourceRegistry.BRAZIER);
            }
        }
        return 15;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Fuel and catalysts drop only when the block itself is replaced, before the entity goes.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof RitualBrazierBlockEntity be) {
            be.dropContents(level, pos);
        }
        super.m_6810_(state, level, pos, newState, moved);
    }
}
