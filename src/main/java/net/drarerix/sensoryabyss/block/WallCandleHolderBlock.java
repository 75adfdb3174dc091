/*
 * Defines a wall-mounted block that holds at most one candle. The facing, candle count, lit flag
 * and tint color are block-state properties, and the per-slot candle color lives in a
 * WallCandleHolderBlockEntity. Placement picks a facing and keeps the block only if the block
 * behind it gives support; an update from that side removes the holder once support is gone. The
 * interaction handler tries its branches in a fixed order and changes state only when f_46443_ is
 * false. The tick flames, the snuff puff and flamePoints all take their positions from
 * CANDLE_OFFSETS rotated by rotateForFacing, while colorFromCandleItem and candleItemForColor
 * convert between candle items and DyeColor so a removed or broken candle drops in its own color.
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
import net.minecraft.world.item.Item;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Wall-mounted holder for a single candle.
 *
 * <p>Interaction:
 * <ul>
 *   <li>{@code Right-click (candle item)} — place a candle into the empty holder.</li>
 *   <li>{@code Right-click (dye)} — recolor the held candle.</li>
 *   <li>{@code Flint and steel / fire charge} — light the candle.</li>
 *   <li>{@code Shift + right-click (empty hand)} — remove the candle, returning the item.</li>
 *   <li>{@code Right-click (empty hand)} — snuff out a lit candle.</li>
 *   <li>{@code Burning projectile} — lights an unlit candle.</li>
 *   <li>{@code Destroyed} — drops one item per candle.</li>
 * </ul>
 *
 * <p>The candle's {@link DyeColor} is kept in the block entity and mirrored into {@link #CANDLE_COLOR}.
 */
public class WallCandleHolderBlock extends BaseEntityBlock {
    /** Direction the holder faces; the supporting wall is behind it. */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /** Candle count: 0 or 1. */
    public static final IntegerProperty CANDLES = IntegerProperty.m_61631_("candles", 0, 1);
    /** Whether the candle is lit. */
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    /** Tint color mirrored from the {@link WallCandleHolderBlockEntity}'s candle color (white by default). */
    public static final EnumProperty<DyeColor> CANDLE_COLOR = WallCandleHolderBlockEntity.CANDLE_COLOR;

    /**
     * Boxes are in pixels (0 to 16). Each spans 4 to 12 sideways and 3 to 13 in height, and
     * reaches 12 pixels out from the side opposite its facing. For example, SOUTH covers z 0 to
     * 12, so it touches the z=0 edge where its wall sits.
     */
    private static final VoxelShape SHAPE_SOUTH = Block.m_49796_(4, 3, 0, 12, 13, 12);
    private static final VoxelShape SHAPE_NORTH = Block.m_49796_(4, 3, 4, 12, 13, 16);
    private static final VoxelShape SHAPE_EAST = Block.m_49796_(0, 3, 4, 12, 13, 12);
    private static final VoxelShape SHAPE_WEST = Block.m_49796_(4, 3, 4, 16, 13, 12);

    /**
     * Per-candle {@code {x,z}} pixel positions in the south-facing frame, indexed {@code [candles-1][candle]}.
     */
    private static final float[][][] CANDLE_OFFSETS = {
            {{8f, 10f}},
    };
    /** Height of the wick tip, in pixels. */
    private static final float TIP_Y = 13.0F;

    /**
     * The default state is an empty, unlit holder facing NORTH with a WHITE tint, the same values
     * the removal branch restores when the last candle is taken out.
     */
    public WallCandleHolderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(CANDLES, 0)
                .m_61124_(LIT, false)
                .m_61124_(CANDLE_COLOR, DyeColor.WHITE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property that the constructor and the interaction code set on a state is listed
        // here, so each of those set calls has a property to act on.
        builder.m_61104_(FACING, CANDLES, LIT, CANDLE_COLOR);
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos blockPos, BlockState blockState) {
        // Each holder position gets its own block entity, which keeps the per-slot candle colors;
        // the block state only carries the tint copy in CANDLE_COLOR.
        return new WallCandleHolderBlockEntity(blockPos, blockState);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Any facing without a case of its own, SOUTH included, falls to SHAPE_SOUTH.
        return switch (state.m_61143_(FACING)) {
            case NORTH -> SHAPE_NORTH;
            case EAST -> SHAPE_EAST;
            case WEST -> SHAPE_WEST;
            default -> SHAPE_SOUTH;
        };
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction facing = context.m_43719_();
        // Per the inline note, a vertical clicked face can't be used as a wall facing, so the
        // opposite of the context's other direction is used instead.
        if (facing.m_122434_().m_122478_()) {
            facing = context.m_8125_().m_122424_(); // clicked the floor/ceiling
        }
        BlockState state = this.m_49966_().m_61124_(FACING, facing);
        // Returning null refuses the placement when the chosen facing has no supporting block
        // behind it.
        return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        // The support is the neighbor one step opposite FACING, matching the FACING note that the
        // wall is behind the holder, and it is tested on its face pointing back toward the holder.
        BlockPos support = pos.m_121945_(facing.m_122424_());
        return level.m_8055_(support).m_60783_(level, support, facing);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only a change on the support side can unseat the holder. In that case, if the survival
        // check now fails, the holder turns into the default state of Blocks.f_50016_; any other
        // neighbor change goes to the parent behavior.
        if (direction == state.m_61143_(FACING).m_122424_() && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The branches are checked in order and the first match wins. A dye on an empty holder, or
        // flint and steel on a lit candle, falls through to PASS. Sneaking with an empty hand is
        // tested before plain empty-hand snuffing, so a sneaking player removes a lit candle
        // instead of putting it out.
        ItemStack stack = player.m_21120_(hand);
        int candles = state.m_61143_(CANDLES);
        boolean lit = state.m_61143_(LIT);
        // Place a candle into the empty holder
        if (stack.m_204117_(ItemTags.f_144319_) && candles < 1) {
            // World changes happen only when f_46443_ is false, but both sides return a result
            // built from that same flag, so the click counts as handled on both.
            if (!level.f_46443_) {
                // A plain candle gives null, which is stored as the slot color and later turns
                // back into the plain candle item on removal or break.
                DyeColor placed = colorFromCandleItem(stack.m_41720_());
                if (level.m_7702_(pos) instanceof WallCandleHolderBlockEntity be) {
                    // The slot index is the current count, which is 0 here because the branch
                    // needs candles below 1.
                    be.setCandleColor(candles, placed);
                }
                level.m_7731_(pos,
                        state.m_61124_(CANDLES, candles + 1)
                                .m_61124_(CANDLE_COLOR, WallCandleHolderBlockEntity.tintColorFor(placed)), 3);
                level.m_5594_(null, pos, SoundEvents.f_144101_, SoundSource.BLOCKS, 1.0f, 1.0f);
                // The held stack shrinks by one unless the player's f_35937_ ability flag is set;
                // the same rule applies to the dye and the fire charge.
                if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            }
            return InteractionResult.m_19078_(level.f_46443_);

            // Dye the held candle
        } else if (stack.m_41720_() instanceof DyeItem dye && candles > 0) {
            if (!level.f_46443_) {
                DyeColor color = dye.m_41089_();
                // Nothing happens when the stored color already matches, so dyeing with the same
                // color twice uses no item and plays no sound.
                if (level.m_7702_(pos) instanceof WallCandleHolderBlockEntity be && be.getCandleColor(0) != color) {
                    be.setCandleColor(0, color);
                    level.m_7731_(pos, state.m_61124_(CANDLE_COLOR, WallCandleHolderBlockEntity.tintColorFor(color)), 3);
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
                // The flint and steel is damaged by one use instead of shrunk, and the callback
                // gets the hand that held it.
                stack.m_41622_(1, player, p -> p.m_21190_(hand));
            }
            return InteractionResult.m_19078_(level.f_46443_);

            // Light with fire charge
        } else if (stack.m_150930_(Items.f_42613_) && candles > 0 && !lit) {
            if (!level.f_46443_) {
                level.m_7731_(pos, state.m_61124_(LIT, true), 3);
                level.m_5594_(null, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 1.0f, 1.0f);
                level.m_142346_(player, GameEvent.f_157792_, pos);
                if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            }
            return InteractionResult.m_19078_(level.f_46443_);

            // Sneak with an empty hand: remove the candle and return its item
        } else if (stack.m_41619_() && player.m_36341_() && candles > 0) {
            if (!level.f_46443_) {
                DyeColor popped = null;
                DyeColor remainingSlot0 = null;
                if (level.m_7702_(pos) instanceof WallCandleHolderBlockEntity be) {
                    // The topmost slot, index candles-1, is the one removed. Without a block
                    // entity, popped stays null and the drop is the plain Items.f_151065_ candle.
                    popped = be.getCandleColor(candles - 1);
                    be.clearSlot(candles - 1);
                    remainingSlot0 = be.getCandleColor(0);
                }
                BlockState next;
                if (candles == 1) {
                    // Emptying the holder also clears LIT and resets the tint to WHITE, so an
                    // empty holder can't stay lit and matches the default state.
                    next = state.m_61124_(CANDLES, 0).m_61124_(LIT, false).m_61124_(CANDLE_COLOR, DyeColor.WHITE);
                } else {
                    next = state.m_61124_(CANDLES, candles - 1)
                            .m_61124_(CANDLE_COLOR, WallCandleHolderBlockEntity.tintColorFor(remainingSlot0));
                }
                level.m_7731_(pos, next, 3);
                // The item is dropped at the holder's position after the new state is set.
                Block.m_49840_(level, pos, new ItemStack(candleItemForColor(popped)));
                level.m_5594_(null, pos, SoundEvents.f_144097_, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            return InteractionResult.m_19078_(level.f_46443_);

            // Extinguish candle with bare hand.
        } else if (stack.m_41619_() && lit && candles > 0) {
            if (!level.f_46443_) {
                level.m_7731_(pos, state.m_61124_(LIT, false), 3);
                level.m_5594_(null, pos, SoundEvents.f_144098_, SoundSource.BLOCKS, 1.0f, 1.0f);
                level.m_142346_(player, GameEvent.f_157792_, pos);
                // The pre-change state is passed in. Only LIT differs, so the candle count and
                // facing used for the smoke positions are still right.
                spawnExtinguishParticles(level, pos, state);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Drops are made only when f_46443_ is false and the player lacks the f_35937_ flag, so a
        // player with that flag breaks the holder without getting the candle back.
        if (!level.f_46443_ && !player.m_150110_().f_35937_) {
            int candles = state.m_61143_(CANDLES);
            if (candles > 0) {
                if (level.m_7702_(pos) instanceof WallCandleHolderBlockEntity be) {
                    for (int i = 0; i < candles; i++) {
                        Block.m_49840_(level, pos, new ItemStack(candleItemForColor(be.getCandleColor(i))));
                    }
                } else {
                    // Without a block entity the colors are unknown, so the drop is a single stack
                    // of the plain candle with a count equal to candles.
                    Block.m_49840_(level, pos, new ItemStack(Items.f_151065_, candles));
                }
            }
        }
        // The parent behavior runs after the candle drops.
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_5581_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        // Only a projectile passing the m_6060_ check can light, and only when a candle is present
        // and still unlit.
        if (!level.f_46443_ && projectile.m_6060_()) {
            int candles = state.m_61143_(CANDLES);
            if (candles > 0 && !state.m_61143_(LIT)) {
                // The event is credited to the projectile's owner only when that owner is a
                // Player; otherwise null is passed.
                Player owner = projectile.m_19749_() instanceof Player p ? p : null;
                // The hit result supplies the position, since this method is given no position of
                // its own.
                level.m_7731_(hit.m_82425_(), state.m_61124_(LIT, true), 3);
                level.m_142346_(owner, GameEvent.f_157792_, hit.m_82425_());
            }
        }
    }

    // Flame and occasional smoke at the wick while lit
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // The early return also protects the CANDLE_OFFSETS lookup, whose row index count-1 would
        // be -1 with no candles.
        if (!state.m_61143_(LIT) || state.m_61143_(CANDLES) == 0) return;
        int count = state.m_61143_(CANDLES);
        Direction facing = state.m_61143_(FACING);
        for (int i = 0; i < count; i++) {
            // Example: with one candle facing EAST, the offset (8,10) rotates to (10,8), giving a
            // flame at x+0.625, y+0.8125 and z+0.5 within the block.
            float[] local = CANDLE_OFFSETS[count - 1][i];
            float[] world = rotateForFacing(local[0], local[1], facing);
            double x = pos.m_123341_() + world[0] / 16.0;
            double y = pos.m_123342_() + TIP_Y / 16.0;
            double z = pos.m_123343_() + world[1] / 16.0;
            level.m_7106_(ParticleTypes.f_175834_, x, y, z, 0, 0, 0);
            // The second particle type is added for a wick only when the random draw with bound 10
            // gives 0.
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
        // A count of 0 gives an empty array, and the loop never touches CANDLE_OFFSETS.
        int count = state.m_61143_(CANDLES);
        Direction facing = state.m_61143_(FACING);
        float[][] out = new float[count][];
        for (int i = 0; i < count; i++) {
            float[] local = CANDLE_OFFSETS[count - 1][i];
            float[] world = rotateForFacing(local[0], local[1], facing);
            // The height is fixed at 0.90625 (14.5 pixels) rather than TIP_Y/16 = 0.8125 as in the
            // particle code. x and z are divided by 16, so a NORTH holder gives (0.5, 0.90625,
            // 0.375).
            out[i] = new float[]{world[0] / 16.0f, 0.90625f, world[1] / 16.0f};
        }
        return out;
    }
    /** Map a model {@code {x,z}} pixel position (south-facing frame) to the given facing. */
    private static float[] rotateForFacing(float x, float z, Direction facing) {
        // The turn is about the block center (8,8). The offset (8,10) becomes (8,10) for SOUTH,
        // (8,6) for NORTH, (10,8) for EAST and (6,8) for WEST; any other facing is left unturned.
        return switch (facing) {
            case SOUTH -> new float[]{x, z};
            case NORTH -> new float[]{16 - x, 16 - z};
            case EAST -> new float[]{z, 16 - x};
            case WEST -> new float[]{16 - z, x};
            default -> new float[]{x, z};
        };
    }

    /** Puff of smoke at the wicks when the candle is snuffed. */
    private static void spawnExtinguishParticles(Level level, BlockPos pos, BlockState state) {
        // The burst call exists only on ServerLevel, so other levels return before the cast below.
        if (!(level instanceof ServerLevel)) return;
        int count = state.m_61143_(CANDLES);
        Direction facing = state.m_61143_(FACING);
        for (int i = 0; i < count; i++) {
            float[] local = CANDLE_OFFSETS[count - 1][i];
            float[] world = rotateForFacing(local[0], local[1], facing);
            double x = pos.m_123341_() + world[0] / 16.0;
            // The smoke starts 0.05 blocks above the wick height used by the tick flames.
            double y = pos.m_123342_() + TIP_Y / 16.0 + 0.05;
            double z = pos.m_123343_() + world[1] / 16.0;
            ((ServerLevel) level).m_8767_(ParticleTypes.f_123762_, x, y, z, 4, 0.05, 0.05, 0.05, 0.04);
        }
    }

    /**
     * Map a dyed candle item to its {@link DyeColor}. Plain or unknown candle → {@code null}.
     */
    @Nullable
    public static DyeColor colorFromCandleItem(Item item) {
        // Each of the sixteen colored candle items maps to a distinct DyeColor. Any other item
        // gives null, including Items.f_151065_, which candleItemForColor returns for null.
        if (item == Items.f_151066_) return DyeColor.WHITE;
        if (item == Items.f_151067_) return DyeColor.ORANGE;
        if (item == Items.f_151068_) return DyeColor.MAGENTA;
        if (item == Items.f_151069_) return DyeColor.LIGHT_BLUE;
        if (item == Items.f_151070_) return DyeColor.YELLOW;
        if (item == Items.f_151071_) return DyeColor.LIME;
        if (item == Items.f_151072_) return DyeColor.PINK;
        if (item == Items.f_151073_) return DyeColor.GRAY;
        if (item == Items.f_151074_) return DyeColor.LIGHT_GRAY;
        if (item == Items.f_151075_) return DyeColor.CYAN;
        if (item == Items.f_151076_) return DyeColor.PURPLE;
        if (item == Items.f_151077_) return DyeColor.BLUE;
        if (item == Items.f_151078_) return DyeColor.BROWN;
        if (item == Items.f_151080_) return DyeColor.GREEN;
        if (item == Items.f_151081_) return DyeColor.RED;
        if (item == Items.f_151082_) return DyeColor.BLACK;
        return null;
    }

    /**
     * Inverse of {@link #colorFromCandleItem(Item)} — used to drop the right candle color; {@code null} gives the plain candle.
     */
    public static Item candleItemForColor(@Nullable DyeColor color) {
        // The switch has one case for each of the sixteen colors that colorFromCandleItem returns,
        // so for each of them a color sent through both methods comes back unchanged.
        if (color == null) return Items.f_151065_;
        return switch (color) {
            case WHITE -> Items.f_151066_;
            case ORANGE -> Items.f_151067_;
            case MAGENTA -> Items.f_151068_;
            case LIGHT_BLUE -> Items.f_151069_;
            case YELLOW -> Items.f_151070_;
            case LIME -> Items.f_151071_;
            case PINK -> Items.f_151072_;
            case GRAY -> Items.f_151073_;
            case LIGHT_GRAY -> Items.f_151074_;
            case CYAN -> Items.f_151075_;
            case PURPLE -> Items.f_151076_;
            case BLUE -> Items.f_151077_;
            case BROWN -> Items.f_151078_;
            case GREEN -> Items.f_151080_;
            case RED -> Items.f_151081_;
            case BLACK -> Items.f_151082_;
        };
    }

}
