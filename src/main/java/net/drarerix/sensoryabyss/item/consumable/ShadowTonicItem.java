/*
 * Drinking runs over a use period. When it finishes on the server, it applies two potion effects
 * and starts a 300-tick counter in the player's persistent data. The counter is separate from the
 * effects: isBlending reads it and tick lowers it by one per call, so it runs out only if some
 * caller invokes tick regularly. Consumption hands back or adds an f_42590_ item unless the
 * player's f_35937_ flag is set.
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
 * ShadowTonicItem — Consumable
 * Grants Invisibility II for 15 seconds and Night Vision for 30 seconds.
 * Also sets a 300-tick shadow-blend counter in the player NBT, counted down by {@link #tick(Player)}.
 */
public class ShadowTonicItem extends Item {

    public static final String NBT_SHADOW_BLEND  = "ShadowBlendTicks";
    public static final int    INVIS_TICKS       = 15 * 20;
    public static final int    NV_TICKS          = 30 * 20;
    public static final int    BLEND_TICKS       = 15 * 20;

    public ShadowTonicItem(Properties properties) {
        super(properties.m_41487_(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Starts the use period instead of acting at once; the effects come from m_5922_ only
        // after the 20-tick duration from m_8105_ completes.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!(entity instanceof Player player)) return stack;
        if (level.m_5776_()) return stack;

        // Amplifier 1 is level II. The night vision entry below outlasts the invisibility by 15
        // seconds.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, INVIS_TICKS, 1, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, NV_TICKS,    0, false, true));
        // Overwrites the stored value, so drinking again resets the counter to 300 instead of
        // stacking it.
        player.getPersistentData().m_128405_(NBT_SHADOW_BLEND, BLEND_TICKS);

        player.m_5661_(Component.m_237113_("§8Shadow form — 15 sec"), true);

        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
            // When the last tonic is used up, the returned bottle takes its place in the hand, so
            // no extra bottle is added.
            if (stack.m_41619_()) return new ItemStack(Items.f_42590_);
            ItemStack bottle = new ItemStack(Items.f_42590_);
            // Otherwise the bottle is offered to the inventory, and if m_36054_ reports failure it
            // goes to m_36176_ instead.
            if (!player.m_150109_().m_36054_(bottle)) player.m_36176_(bottle, false);
        }

        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) { return 20; }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                 List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Invisibility II + Night Vision for 15/30 seconds").m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237113_("50% reduced damage in darkness zones").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Synergizes with Shadowmancer")
            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    public static boolean isBlending(Player player) {
        return player.getPersistentData().m_128451_(NBT_SHADOW_BLEND) > 0;
    }

    public static void tick(Player player) {
        int t = player.getPersistentData().m_128451_(NBT_SHADOW_BLEND);
        // Stops at 0, so further calls after expiry leave the value unchanged and isBlending
        // false.
        if (t > 0) player.getPersistentData().m_128405_(NBT_SHADOW_BLEND, t - 1);
    }
}
