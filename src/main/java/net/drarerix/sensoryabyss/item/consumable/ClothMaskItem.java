/*
 * Keeps a timed protection as an absolute expiry tick in the player's persistent data, not as a
 * countdown. A use on the server extends and caps that expiry, reports the minutes left and
 * removes one item. The static helpers compare the same key against the player's level game time,
 * so nothing has to tick the value down.
 */
package net.drarerix.sensoryabyss.item.consumable;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Consumable — Cloth Mask
 * Reduces miasma damage by 80% for 10 minutes (12000 ticks) per application.
 * Multiple uses stack durations up to a maximum of 20 minutes (24000 ticks).
 */
public class ClothMaskItem extends Item {

    /**
     * Holds an absolute game-time tick, not a duration; a missing key reads as 0, so a player who
     * never used a mask counts as expired.
     */
    public static final String NBT_MASK_EXPIRY = "sa_mask_expiry_tick";
    public static final int DURATION_TICKS = 12000; // 10 min

    public ClothMaskItem(Properties properties) {
        super(properties.m_41487_(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // State changes happen only in the branch where level.m_5776_() is false; the other side
        // just returns the result built below.
        if (!level.m_5776_()) {
            long currentTick = level.m_46467_();
            long existingExpiry = player.getPersistentData().m_128454_(NBT_MASK_EXPIRY);

            // Stack: extend from existing expiry or current tick, whichever is larger
            long newExpiry = Math.max(currentTick, existingExpiry) + DURATION_TICKS;
            // Cap at 2x duration (20 minutes)
            newExpiry = Math.min(newExpiry, currentTick + DURATION_TICKS * 2L);

            // Example: at tick 1000 with a stored expiry of 7000 the result is 19000, under the
            // 25000 cap, so 15 minutes are left; with 20000 stored the sum 32000 is cut to 25000,
            // so 20 minutes are left.
            player.getPersistentData().m_128356_(NBT_MASK_EXPIRY, newExpiry);

            // 1200 ticks make a minute. After the clamp above, the time left is always 12000 to
            // 24000 ticks, so the message shows 10 to 20 minutes, rounded down.
            long remainingMinutes = (newExpiry - currentTick) / 1200L;
            player.m_5661_(
                Component.m_237113_("§9Cloth mask applied — " + remainingMinutes + " min protection"),
                true
            );

            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }

        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public int m_8105_(ItemStack stack) { return 1; }

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Reduces miasma damage by 80% for 10 minutes").m_130940_(ChatFormatting.BLUE));
        tooltip.add(Component.m_237113_("Protects against deep cave hazards").m_130940_(ChatFormatting.DARK_BLUE));
    }

    // ----------------------------------------------------------------
    // Static helpers
    // ----------------------------------------------------------------

    /** Returns true if the player currently has an active cloth mask. */
    public static boolean hasActiveMask(Player player) {
        long expiry = player.getPersistentData().m_128454_(NBT_MASK_EXPIRY);
        // The comparison is strict, so on the expiry tick itself the mask already counts as
        // inactive.
        return expiry > player.m_9236_().m_46467_();
    }

    /** Returns ticks remaining on the player's mask effect. */
    public static long getRemainingTicks(Player player) {
        long expiry = player.getPersistentData().m_128454_(NBT_MASK_EXPIRY);
        long remaining = expiry - player.m_9236_().m_46467_();
        // Clamped so that an expired or never-set mask gives 0 rather than a negative count.
        return Math.max(0L, remaining);
    }
}
