/*
 * A sneaking use stores a block position and a dimension id in the stack's own tag. A normal use
 * starts a 40-tick channel, and when it completes, m_5922_ teleports the player. Without a saved
 * point the target is the level's spawn position; with one, a dimension mismatch refuses the warp.
 * Saving costs nothing. A teleport removes one item unless the player's f_35937_ flag is set, and
 * a refused warp keeps the stone.
 */
package net.drarerix.sensoryabyss.item.consumable;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * WarpStoneItem — Consumable
 * Sneak + right-click to save a fracture point (location stored on the stack).
 * Holding right-click for 2 seconds teleports to the fracture point, or to world spawn if none is set.
 * Teleporting is refused when the fracture point is in another dimension.
 */
public class WarpStoneItem extends Item {

    public static final String NBT_WARP_X   = "WarpX";
    public static final String NBT_WARP_Y   = "WarpY";
    public static final String NBT_WARP_Z   = "WarpZ";
    public static final String NBT_WARP_DIM = "WarpDim";
    /**
     * Marks the saved point as valid. The coordinate keys read as 0 when missing, so both the
     * teleport and the tooltip check this flag first.
     */
    public static final String NBT_WARP_SET = "WarpSet";

    public WarpStoneItem(Properties properties) {
        super(properties.m_41487_(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Sneaking selects saving and returns before m_6672_, so no channel starts and nothing is
        // consumed.
        if (player.m_6144_()) {
            // Set fracture point
            if (!level.m_5776_()) {
                // Math.floor before the cast keeps negative coordinates on the correct block: x =
                // -3.2 saves -4, where a plain cast would give -3.
                stack.m_41784_().m_128405_(NBT_WARP_X,   (int) Math.floor(player.m_20185_()));
                stack.m_41784_().m_128405_(NBT_WARP_Y,   (int) Math.floor(player.m_20186_()));
                stack.m_41784_().m_128405_(NBT_WARP_Z,   (int) Math.floor(player.m_20189_()));
                // Stored in the same string form that m_5922_ builds for its comparison, so the
                // equals test lines up.
                stack.m_41784_().m_128359_(NBT_WARP_DIM,
                    level.m_46472_().m_135782_().toString());
                stack.m_41784_().m_128379_(NBT_WARP_SET, true);

                player.m_5661_(
                    Component.m_237113_("§6Fracture point saved at " +
                        (int) Math.floor(player.m_20185_()) + ", " + (int) Math.floor(player.m_20186_()) + ", "
                        + (int) Math.floor(player.m_20189_())),
                    true);
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        // Begin channeling warp (handled via use duration + finish-using callback)
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!(entity instanceof Player player)) return stack;
        if (level.m_5776_()) return stack;

        CompoundTag tag = stack.m_41783_();
        // A stack that never saved a point may have no tag at all, so the null test comes first; a
        // tag without WarpSet true takes the same spawn path.
        if (tag == null || !tag.m_128471_(NBT_WARP_SET)) {
            // No fracture point set — teleport to world spawn
            BlockPos spawn = level.m_220360_();
            // Adding 0.5 to x and z centres the player on the spawn block, the same as the
            // saved-point path below.
            player.m_6021_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
            player.m_5661_(Component.m_237113_("§dFractured to world spawn"), true);
        } else {
            // Check dimension
            String savedDim  = tag.m_128461_(NBT_WARP_DIM);
            String currentDim = level.m_46472_().m_135782_().toString();

            if (!savedDim.equals(currentDim)) {
                player.m_5661_(
                    Component.m_237113_("§cFracture point is in another dimension!"), true);
                // Returns before the consumption step, so a refused warp costs no stone.
                return stack;
            }

            // Example: a saved point of -4, 64, 10 lands the player at -3.5, 64, 10.5, the centre
            // of that block.
            double x = tag.m_128451_(NBT_WARP_X) + 0.5;
            double y = tag.m_128451_(NBT_WARP_Y);
            double z = tag.m_128451_(NBT_WARP_Z) + 0.5;
            player.m_6021_(x, y, z);
            player.m_5661_(Component.m_237113_("§dFractured to saved location"), true);
        }

        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) { return 40; } // 2 sec channel

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                 List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Sneak + Right-click: Save fracture point").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_("Hold Right-click (2 sec): Teleport to fracture point").m_130940_(ChatFormatting.LIGHT_PURPLE));
        // The m_41782_ check comes first because m_41783_ can return null on a stack without a
        // tag.
        if (stack.m_41782_() && stack.m_41783_().m_128471_(NBT_WARP_SET)) {
            int x = stack.m_41783_().m_128451_(NBT_WARP_X);
            int y = stack.m_41783_().m_128451_(NBT_WARP_Y);
            int z = stack.m_41783_().m_128451_(NBT_WARP_Z);
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("Saved: " + x + ", " + y + ", " + z).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
