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
 * Vital Tonic — Consumable
 * Heals {@link #HEAL_AMOUNT} health at once and grants Regeneration I for 10 seconds.
 */
public class VitalTonicItem extends Item {

    /**
     * 8 health points, which the tooltip shows as 4 hearts at two points a heart.
     */
    public static final float HEAL_AMOUNT = 8.0f;
    /**
     * 10 seconds times 20 ticks is 200 ticks.
     */
    public static final int   REGEN_TICKS = 10 * 20;

    public VitalTonicItem(Properties properties) {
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
        // Returning early on the client keeps the heal, the effect and the bottle from happening
        // twice.
        if (level.m_5776_()) return stack;
        // The instant heal lands first; Regeneration then adds more over the next 10 seconds.
        player.m_5634_(HEAL_AMOUNT);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, REGEN_TICKS, 0, false, true));
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
            // An emptied stack is swapped for a bottle in the hand. Otherwise the bottle goes to
            // the inventory, or is dropped if there is no room.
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
        // The text is written out rather than built from HEAL_AMOUNT and REGEN_TICKS, so it has to
        // be edited along with them.
        tooltip.add(Component.m_237113_("Heals 4 hearts + Regeneration I for 10 seconds").m_130940_(ChatFormatting.RED));
    }
}
