package net.drarerix.sensoryabyss.item.medical;

import java.util.List;

import net.drarerix.sensoryabyss.wound.Dressing;
import net.drarerix.sensoryabyss.wound.Wound;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.Nullable;

/**
 * Cautery iron - seals a wound, paid for in a burn to the user: the bearer takes
 * {@link #BURN_DAMAGE} per treatment, and each use costs the iron durability.
 */
public class CauteryIronItem extends DressingItem {

    /** HP the bearer takes for each treatment. */
    public static final float BURN_DAMAGE = 2.0F;
    /** Ticks the iron is held over the wound. */
    public static final int APPLY_TICKS = 30;

    public CauteryIronItem(Properties properties) {
        // Durability 64 means 64 treatments, one point each, on the uses where consume runs (the
        // dressing is consumed and the player is not in creative).
        super(properties.stacksTo(1).durability(64), Dressing.CAUTERY, APPLY_TICKS);
    }

    @Override
    protected void onApplied(Player player, @Nullable Wound treated, ItemStack stack) {
        // The burn lands on every successful dress, even when treated is null. It runs before the
        // sizzle, the broadcast and the durability cost.
        player.hurt(player.damageSources().onFire(), BURN_DAMAGE);
    }

    @Override
    protected void consume(ItemStack stack, Player player) {
        // Takes one durability point instead of shrinking the stack. The iron breaks when its
        // durability runs out.
        stack.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
    }

    @Override
    protected SoundEvent applySound() {
        return SoundEvents.FIRE_EXTINGUISH;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // %.0f drops the fraction, so BURN_DAMAGE 2.0F shows as "2".
        tooltip.add(Component.translatable("sensoryabyss.healing.tooltip.cautery_cost",
                String.format("%.0f", BURN_DAMAGE)).withStyle(ChatFormatting.RED));
    }
}
