/*
 * Keeps the candle count, lit flag, hanging flag and a tint in the block state, while each
 * candle's own colour sits in a slot of the shared block entity. Placement tries both
 * orientations, and support checks read the block above or below depending on HANGING. The use
 * handler runs only the first branch whose test matches, in a fixed order; on the server each
 * branch updates the entity slots first and then writes the new state. Breaking drops one candle
 * per slot, and both particle methods take their wick positions from flamePoints.
 */
package net.drarerix.sensoryabyss.block;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.block.entity.WallCandleHolderBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Candle holder for up to four candles, hung from a ceiling (HANGING) or set on a floor. It
 * shares {@link WallCandleHolderBlockEntity} with the wall holder for the per-candle colours and
 * follows the same interactions: a candle adds one, a dye recolours the last, flint and steel or
 * a fire charge lights, a bare hand snuffs, sneaking with a bare hand takes the last candle out.
 */
public class HangingCandleHolderBlock extends BaseEntityBlock {
    /** Whether the holder hangs from the block above (otherwise it stands on the block below). */
    public static final BooleanProperty HANGING = BlockStateProperties.f_61435_;
    /** Candle count: 0 to 4. */
    public static final IntegerProperty CANDLES = IntegerProperty.m_61631_("candles", 0, 4);
    /** Whether the candles are lit. */
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    /** Tint mirrored from the first candle's colour (white by default). */
    public static final EnumProperty<DyeColor> CANDLE_COLOR = WallCandleHolderBlockEntity.CANDLE_COLOR;

    /**
     * Boxes are in pixels and 10 wide, centred on the block; the standing one runs from the floor
     * up to 11, the hanging one from 2 up to the ceiling at 16.
     */
    private static final VoxelShape SHAPE_STANDING = Block.m_49796_(3, 0, 3, 13, 11, 13);
    private static final VoxelShape SHAPE_HANGING = Block.m_49796_(3, 2, 3, 13, 16, 13);

    /** Per-candle {@code {x,z}} pixel positions, indexed {@code [candles-1][candle]}. */
    private static final float[][][] CANDLE_OFFSETS = {
            {{8f, 8f}},
            {{6f, 8f}, {10f, 8f}},
            {{6f, 6f}, {10f, 6f}, {8f, 10f}},
            {{6f, 6f}, {10f, 6f}, {6f, 10f}, {10f, 10f}},
    };
    /** Height of the wick tips, in pixels, standing and hanging. */
    private static final float TIP_Y_STANDING = 10.0F;
    /**
     * flamePoints divides these by 16, so wicks sit at 0.625 of the block height standing and 0.5
     * hanging.
     */
    private static final float TIP_Y_HANGING = 8.0F;

    /**
     * Default state is standing, empty, unlit and white; m_5573_ then chooses HANGING from the
     * clicked face.
     */
    public HangingCandleHolderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(HANGING, false)
                .m_61124_(CANDLES, 0)
                .m_61124_(LIT, false)
                .m_61124_(CANDLE_COLOR, DyeColor.WHITE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property set in the constructor or by the handlers below must be listed here, or
        // setting it on a state fails.
        builder.m_61104_(HANGING, CANDLES, LIT, CANDLE_COLOR);
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos blockPos, BlockState blockState) {
        // Colour slots are indexed 0 to 3, in the order the candles went in.
        return new WallCandleHolderBlockEntity(blockPos, blockState);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock renders nothing by default, so MODEL is needed for the block model to
        // draw.
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.m_61143_(HANGING) ? SHAPE_HANGING : SHAPE_STANDING;
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // Clicking the underside of a block hangs the holder; any other face stands it.
        BlockState state = this.m_49966_().m_61124_(HANGING, context.m_43719_() == Direction.DOWN);
        // If the first orientation has no support, the other is tried. Clicking the side of a wall
        // asks for a floor first and falls back to a ceiling; with neither, null cancels the
        // placement.
        if (state.m_60710_(context.m_43725_(), context.m_8083_())) return state;
        state = state.m_61124_(HANGING, !state.m_61143_(HANGING));
        return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // The neighbour in the support direction must be able to hold a centre attachment on its
        // face that points back at the holder.
        Direction supportDir = state.m_61143_(HANGING) ? Direction.UP : Direction.DOWN;
        return Block.m_49863_(level, pos.m_121945_(supportDir), supportDir.m_122424_());
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        Direction supportDir = state.m_61143_(HANGING) ? Direction.UP : Direction.DOWN;
        // Only updates coming from the support side can remove the holder; changes to other
        // neighbours keep it.
        if (direction == supportDir && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Count and lit are read once here, so every branch decides from the state as it was
        // before the click.
        ItemStack stack = player.m_21120_(hand);
        int candles = state.m_61143_(CANDLES);
        boolean lit = state.m_61143_(LIT);
        // Add a candle
        if (stack.m_204117_(ItemTags.f_144319_) && candles < 4) {
            if (!level.f_46443_) {
                DyeColor placed = WallCandleHolderBlock.colorFromCandleItem(stack.m_41720_());
                DyeColor first = placed;
                // The new candle fills slot index candles, the first free one. The tint comes from
                // slot 0, so adding a second candle leaves the tint unchanged; without an entity
                // the new candle's colour is used.
                if (level.m_7702_(pos) instanceof WallCandleHolderBlockEntity be) {
                    be.setCandleColor(candles, placed);
                    first = be.getCandleColor(0);
                }
                // Flag 3 updates neighbours and sends the change to clients.
                level.m_7731_(pos,
                        state.m_61124_(CANDLES, candles + 1)
                                .m_61124_(CANDLE_COLOR, WallCandleHolderBlockEntity.tintColorFor(first)), 3);
                level.m_5594_(null, pos, SoundEvents.f_144101_, SoundSource.BLOCKS, 1.0f, 1.0f);
                if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            }
            // Returns success on the client and consume on the server, so the hand swings without
            // the client changing anything.
            return InteractionResult.m_19078_(level.f_46443_);

            // Dye the last candle
        } else if (stack.m_41720_() instanceof DyeItem dye && candles > 0) {
            if (!level.f_46443_) {
                DyeColor color = dye.m_41089_();
                int slot = candles - 1;
                // Dyeing a candle its current colour does nothing and keeps the dye, yet the click
                // still counts as handled.
                if (level.m_7702_(pos) instanceof WallCandleHolderBlockEntity be && be.getCandleColor(slot) != color) {
                    be.setCandleColor(slot, color);
                    level.m_7731_(pos, state.m_61124_(CANDLE_COLOR,
                            WallCandleHolderBlockEntity.tintColorFor(be.getCandleColor(0))), 3);
                    level.m_5594_(null, pos, SoundEvents.f_144133_, SoundSource.BLOCKS, 0.8f, 1.0f);
                    if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);

            // Light with flint and steel
        } else if (stack.m_150930_(Items.f_42409_) && candles > 0 && !lit) {
            if (!level.f_46443_) {
                level.m_7731_(pos, state.m_61124_(LIT, true), 3);
                level.m_5594_(null, pos, SoundEvents.f_11942_, SoundSource.BLOCKS, 1.0f,
                        0.8f + level.m_213780_().m_188501_() * 0.4f);
                level.m_142346_(player, GameEvent.f_157792_, pos);
                // Uses up one point of durability; the callback sends the item-break event for
                // this hand if the tool breaks.
                stack.m_41622_(1, player, p -> p.m_21190_(hand));
            }
            return InteractionResult.m_19078_(level.f_46443_);

            // Light with fire charge
        } else if (stack.m_150930_(Items.f_42613_) && candles > 0 && !lit) {
            if (!level.f_46443_) {
                // A fire charge is used up, except in creative, while flint and steel only loses
                // durability.
                level.m_7731_(pos, state.m_61124_(LIT, true), 3);
                level.m_5594_(null, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 1.0f, 1.0f);
                level.m_142346_(player, GameEvent.f_157792_, pos);
                if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            }
            return InteractionResult.m_19078_(level.f_46443_);

            // Sneak with an empty hand: take the last candle out
        } else if (stack.m_41619_() && player.m_36341_() && candles > 0) {
            if (!level.f_46443_) {
                DyeColor popped = null;
                DyeColor remainingSlot0 = null;
                if (level.m_7702_(pos) instanceof WallCandleHolderBlockEntity be) {
                    popped = be.getCandleColor(candles - 1);
                    // The emptied slot is cleared so a candle added later at this index starts
                    // from its own colour.
                    be.clearSlot(candles - 1);
                    remainingSlot0 = be.getCandleColor(0);
                }
                BlockState next;
                if (candles == 1) {
                    // An empty holder is never lit or tinted.
                    next = state.m_61124_(CANDLES, 0).m_61124_(LIT, false).m_61124_(CANDLE_COLOR, DyeColor.WHITE);
                } else {
                    next = state.m_61124_(CANDLES, candles - 1)
                            .m_61124_(CANDLE_COLOR, WallCandleHolderBlockEntity.tintColorFor(remainingSlot0));
                }
                level.m_7731_(pos, next, 3);
                // The removed candle drops at the holder in the colour its slot held.
                Block.m_49840_(level, pos, new ItemStack(WallCandleHolderBlock.candleItemForColor(popped)));
                level.m_5594_(null, pos, SoundEvents.f_144097_, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            return InteractionResult.m_19078_(level.f_46443_);

            // Snuff the candles with a bare hand
        } else if (stack.m_41619_() && lit && candles > 0) {
            if (!level.f_46443_) {
                level.m_7731_(pos, state.m_61124_(LIT, false), 3);
                level.m_5594_(null, pos, SoundEvents.f_144098_, SoundSource.BLOCKS, 1.0f, 1.0f);
                level.m_142346_(player, GameEvent.f_157792_, pos);
                // Passes the pre-click state, whose candle count still decides where the smoke
                // appears.
                spawnExtinguishParticles(level, pos, state);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // One candle item per candle, in its stored colour; nothing in creative.
        if (!level.f_46443_ && !player.m_150110_().f_35937_) {
            // Without an entity, the candles drop as one plain stack of that count instead of
            // per-colour items.
            int candles = state.m_61143_(CANDLES);
            if (candles > 0) {
                if (level.m_7702_(pos) instanceof WallCandleHolderBlockEntity be) {
                    for (int i = 0; i < candles; i++) {
                        Block.m_49840_(level, pos, new ItemStack(WallCandleHolderBlock.candleItemForColor(be.getCandleColor(i))));
                    }
                } else {
                    Block.m_49840_(level, pos, new ItemStack(Items.f_151065_, candles));
                }
            }
        }
        // The parent still runs afterwards, for creative breaks too.
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_5581_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        // Burning projectiles light an unlit, filled holder.
        if (!level.f_46443_ && projectile.m_6060_()) {
            if (state.m_61143_(CANDLES) > 0 && !state.m_61143_(LIT)) {
                // The game event is credited to the shooter only when that shooter is a player.
                Player owner = projectile.m_19749_() instanceof Player p ? p : null;
                // Writes at the hit block position taken from the hit result.
                level.m_7731_(hit.m_82425_(), state.m_61124_(LIT, true), 3);
                level.m_142346_(owner, GameEvent.f_157792_, hit.m_82425_());
            }
        }
    }

    // Flame and occasional smoke at each wick while lit
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Dark or empty holders show no particles.
        if (!state.m_61143_(LIT) || state.m_61143_(CANDLES) == 0) return;
        for (float[] p : flamePoints(state)) {
            double x = pos.m_123341_() + p[0];
            double y = pos.m_123342_() + p[1];
            double z = pos.m_123343_() + p[2];
            level.m_7106_(ParticleTypes.f_175834_, x, y, z, 0, 0, 0);
            // Each wick has a one-in-ten chance of smoke on each call.
            if (random.m_188503_(10) == 0) {
                level.m_7106_(ParticleTypes.f_123762_, x, y, z, 0, 0, 0);
            }
        }
    }

    /**
     * Wick-tip points for the placed candles, in block-fraction units. Length matches
     * {@code state.getValue(CANDLES)} (0 → empty array).
     */
    public static float[][] flamePoints(BlockState state) {
        // For three standing candles the offsets (6,6), (10,6), (8,10) become (0.375, 0.625,
        // 0.375), (0.625, 0.625, 0.375) and (0.5, 0.625, 0.625).
        int count = state.m_61143_(CANDLES);
        float tipY = (state.m_61143_(HANGING) ? TIP_Y_HANGING : TIP_Y_STANDING) / 16.0f;
        // With zero candles the loop never runs, so row count-1 of CANDLE_OFFSETS is never read.
        float[][] out = new float[count][];
        for (int i = 0; i < count; i++) {
            float[] local = CANDLE_OFFSETS[count - 1][i];
            out[i] = new float[]{local[0] / 16.0f, tipY, local[1] / 16.0f};
        }
        return out;
    }

    /** Puff of smoke at the wicks when the candles are snuffed. */
    private static void spawnExtinguishParticles(Level level, BlockPos pos, BlockState state) {
        // Sending particles to clients is only possible from a ServerLevel, so a client call
        // returns early.
        if (!(level instanceof ServerLevel)) return;
        // Four smoke particles per wick with a small spread, a little above the tip.
        for (float[] p : flamePoints(state)) {
            ((ServerLevel) level).m_8767_(ParticleTypes.f_123762_,
                    pos.m_123341_() + p[0], pos.m_123342_() + p[1] + 0.05, pos.m_123343_() + p[2],
                    4, 0.05, 0.05, 0.05, 0.04);
        }
    }
}
