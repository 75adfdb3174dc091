package net.drarerix.sensoryabyss.item.consumable;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Plague Resistance — Consumable
 * For 2 minutes Poison and Hunger slide off the drinker: both are cleared every tick while it
 * holds.
 * The effect runs on a tick counter in the player NBT, counted down by {@link #tick(Player)}.
 */
public class PlagueResistanceItem extends Item {

    /** Ticks left; the effect holds while it is above 0. */
    public static final String NBT_TICKS = "PlagueResistanceTicks";
    public static final int    DURATION_TICKS = 120 * 20;

    public PlagueResistanceItem(Properties properties) {
        super(properties.m_41487_(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!(entity instanceof Player player)) return stack;
        if (level.m_5776_()) return stack;

        // A second dose resets the counter rather than adding to it.
        player.getPersistentData().m_128405_(NBT_TICKS, DURATION_TICKS);

        player.m_5661_(Component.m_237113_("§2Your blood turns the plague aside — 2 min"), true);

        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
            if (stack.m_41619_()) return new ItemStack(Items.f_42590_);
            ItemStack bottle = new ItemStack(Items.f_42590_);
            if (!player.m_150109_().m_36054_(bottle)) player.m_36176_(bottle, false);
        }
        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) { return 32; }

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Immune to Poison and Hunger for 2 minutes").m_130940_(ChatFormatting.DARK_GREEN));
    }

    public static boolean isResistant(Player player) {
        return player.getPersistentData().m_128451_(NBT_TICKS) > 0;
    }

    public static void tick(Player player) {
        int t = player.getPersistentData().m_128451_(NBT_TICKS);
        if (t <= 0) return;
        player.getPersistentData().m_128405_(NBT_TICKS, t - 1);
        // Runs on both sides; clearing an effect the player lacks does nothing.
        player.m_21195_(MobEffects.f_19614_);
        player.m_21195_(MobEffects.f_19612_);
    }
}
