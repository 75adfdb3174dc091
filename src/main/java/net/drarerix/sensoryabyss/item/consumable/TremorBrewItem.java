/*
 * Drinking the brew starts two timers on the server: the Strength effect for 1200 ticks and a
 * matching countdown in the player's persistent NBT under NBT_TICKS. isActive reads the countdown
 * and tick lowers it by one per call; neither is called from this class. Right-click starts a
 * 32-tick drink, and the finish method applies both timers and returns an empty bottle.
 */
package net.drarerix.sensoryabyss.item.consumable;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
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
 * Tremor Brew — Consumable
 * For 60 seconds the drinker strikes with Strength I, but every vibration they make is twice as
 * strong (VibrationManager).
 * The effect runs on a tick counter in the player NBT, counted down by {@link #tick(Player)}.
 */
public class TremorBrewItem extends Item {

    /** Ticks left; the effect holds while it is above 0. */
    public static final String NBT_TICKS = "TremorBrewTicks";
    /**
     * 60 seconds times 20 ticks is 1200. Both the effect and the NBT counter start from this
     * value, so they end together only if tick runs once per game tick.
     */
    public static final int    DURATION_TICKS = 60 * 20;

    public TremorBrewItem(Properties properties) {
        super(properties.m_41487_(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Non-players and the client copy get the stack back unchanged, so the NBT write and the
        // effect happen once.
        if (!(entity instanceof Player player)) return stack;
        if (level.m_5776_()) return stack;

        // A second dose resets the counter rather than adding to it.
        player.getPersistentData().m_128405_(NBT_TICKS, DURATION_TICKS);
        // Amplifier 0 is Strength I; the final true flag lets the effect's particles show.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, DURATION_TICKS, 0, false, true));
        player.m_5661_(Component.m_237113_("§6The ground hums under you — 60 sec"), true);

        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
            // When the last brew is drunk, a glass bottle replaces the emptied stack in the hand.
            if (stack.m_41619_()) return new ItemStack(Items.f_42590_);
            ItemStack bottle = new ItemStack(Items.f_42590_);
            // With brews left, the bottle goes into the inventory, or is dropped at the player
            // when it does not fit.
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
        tooltip.add(Component.m_237113_("Strength I for 60 seconds").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_("Your vibrations are twice as strong").m_130940_(ChatFormatting.RED));
    }

    /**
     * Stays true until tick has run 1200 times after a drink; after 1199 calls the stored value is
     * 1, so this still reports true.
     */
    public static boolean isActive(Player player) {
        return player.getPersistentData().m_128451_(NBT_TICKS) > 0;
    }

    /**
     * A missing key reads as 0, so for a player who never drank this does nothing. At 1, the next
     * call writes 0 and the brew ends.
     */
    public static void tick(Player player) {
        int t = player.getPersistentData().m_128451_(NBT_TICKS);
        if (t <= 0) return;
        player.getPersistentData().m_128405_(NBT_TICKS, t - 1);

    }
}
