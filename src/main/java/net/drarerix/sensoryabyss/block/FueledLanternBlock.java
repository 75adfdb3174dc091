/*
 * Block for a lantern that holds one fuel item in its FueledLanternBlockEntity and keeps lit,
 * hanging, waterlogged and light-color flags in its block state. Placement picks a hanging or
 * standing state from the clicked vertical direction and keeps it only if m_7898_ finds support
 * above or below. Right-clicks go through one chain of checks: extract fuel, ignite, snuff, then
 * insert fuel. Light emission reads the block entity, and when the lantern becomes a different
 * block its fuel is dropped.
 */
package net.drarerix.sensoryabyss.block;

import net.drarerix.sensoryabyss.block.entity.FueledLanternBlockEntity;
import net.drarerix.sensoryabyss.fuel.FuelLight;
import net.drarerix.sensoryabyss.fuel.FuelRegistry;
import net.drarerix.sensoryabyss.fuel.FuelType;
import net.drarerix.sensoryabyss.fuel.LightSourceRegistry;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.world.light.LightColor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class FueledLanternBlock extends BaseEntityBlock implements SimpleWaterloggedBlock {

    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    public static final BooleanProperty HANGING = BlockStateProperties.f_61435_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    public FueledLanternBlock(Properties props) {
        super(props);
        // The default state is unlit, standing and dry, with color 0; placement changes only
        // HANGING and WATERLOGGED from this.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(LIT, false)
                .m_61124_(HANGING, false)
                .m_61124_(WATERLOGGED, false)
                .m_61124_(LightColor.COLOR, 0));
    }

    public static Properties defaultProperties() {
        return Properties.m_60926_(Blocks.f_50681_);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT, HANGING, WATERLOGGED, LightColor.COLOR);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // The position's own fluid is checked against the same fluid that m_5888_ reports for
        // WATERLOGGED, so a lantern placed into it starts waterlogged.
        FluidState fluid = ctx.m_43725_().m_6425_(ctx.m_8083_());
        // Only vertical directions are tried, in the order the context gives them. UP means
        // hanging; the first candidate whose state passes m_60710_ is returned, and null means
        // placement is refused when neither direction has support.
        for (Direction dir : ctx.m_6232_()) {
            if (dir.m_122434_() == Direction.Axis.Y) {
                BlockState state = this.m_49966_()
                        .m_61124_(HANGING, dir == Direction.UP)
                        .m_61124_(WATERLOGGED, fluid.m_76152_() == Fluids.f_76193_);
                if (state.m_60710_(ctx.m_43725_(), ctx.m_8083_())) {
                    return state;
                }
            }
        }
        return null;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Support is above for a hanging lantern and below for a standing one; the neighbor is
        // asked about its face pointing back at this block.
        Direction supportDir = state.m_61143_(HANGING) ? Direction.UP : Direction.DOWN;
        return Block.m_49863_(level, pos.m_121945_(supportDir), supportDir.m_122424_());
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FueledLanternBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // When level.m_5776_() is true, the call returns SUCCESS at once and never reaches the
        // block entity, so every fuel change below happens on the other side only.
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        if (!(level.m_7702_(pos) instanceof FueledLanternBlockEntity be)) return InteractionResult.PASS;

        ItemStack held = player.m_21120_(hand);

        // Shift-right-click with empty hand: extract fuel (only while extinguished)
        if (player.m_6144_() && held.m_41619_() && !state.m_61143_(LIT) && be.hasFuel()) {
            ItemStack extracted = be.extractFuel();
            if (!extracted.m_41619_()) {
                player.m_150109_().m_150079_(extracted);
                level.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.BLOCKS, 0.5f, 1.2f);
                return InteractionResult.CONSUME;
            }
        }

        // Lighting with flint & steel or a matchstick: ignite any loaded fuel
        boolean isIgniter = held.m_41720_() instanceof FlintAndSteelItem
                || held.m_150930_(ModItems.MATCHSTICK.get());
        // If ignite refuses, the result is PASS right away, and no later branch is tried.
        if (isIgniter && !state.m_61143_(LIT) && be.hasFuel()) {
            if (be.ignite(level, pos, state)) {
                level.m_5594_(null, pos, SoundEvents.f_11942_, SoundSource.BLOCKS, 1.0f, 1.0f);
                // Flint and steel goes through m_41622_ with a callback on the hand used, while
                // any other igniter goes through m_41774_(1).
                if (held.m_41720_() instanceof FlintAndSteelItem) {
                    held.m_41622_(1, player, e -> e.m_21190_(hand));
                } else {
                    held.m_41774_(1);
                }
                return InteractionResult.CONSUME;
            }
            return InteractionResult.PASS;
        }

        // Snuffing: empty-handed right-click while lit
        if (held.m_41619_() && state.m_61143_(LIT)) {
            be.snuff(level, pos, state);
            level.m_5594_(null, pos, SoundEvents.f_144098_, SoundSource.BLOCKS, 0.4f, 1.1f);
            return InteractionResult.CONSUME;
        }

        // Fueling: right-click with a fuel item in hand (only while extinguished and empty)
        if (!state.m_61143_(LIT) && !be.hasFuel() && FuelRegistry.forItem(held.m_41720_()).isPresent()) {
            ItemStack inserted = held.m_255036_(1);
            if (be.insertFuel(inserted)) {
                held.m_41774_(1);
                level.m_5594_(null, pos, SoundEvents.f_12013_, SoundSource.BLOCKS, 0.4f, 1.2f);
                return InteractionResult.CONSUME;
            }
        }

        return InteractionResult.PASS;
    }

    @Override
    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
        // Worked cases: unlit gives 0; lit with a synced value of 12 gives 12; synced 0 with an
        // active fuel gives FuelLight.baseFor for the lantern source; no block entity or no fuel
        // gives 15.
        if (!state.m_61143_(LIT)) return 0;
        // Prefer the light level synced from the block entity; fall back to the
        // active fuel's base lantern light, then to full brightness.
        if (level.m_7702_(pos) instanceof FueledLanternBlockEntity be) {
            int synced = be.getVisLight();
            if (synced > 0) return synced;
            FuelType fuel = be.getActiveFuelType();
            if (fuel != null) {
                return FuelLight.baseFor(fuel, LightSourceRegistry.LANTERN);
            }
        }
        return 15;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Fuel drops only when the new state belongs to a different block, so a state change such
        // as LIT or WATERLOGGED toggling on the same lantern keeps the fuel inside.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof FueledLanternBlockEntity be) {
            ItemStack fuelStack = be.extractFuel();
            if (!fuelStack.m_41619_()) {
                Block.m_49840_(level, pos, fuelStack);
            }
        }
        // The superclass call comes after the extraction, while the block entity can still be
        // found at this position.
        super.m_6810_(state, level, pos, newState, moved);
    }
}
