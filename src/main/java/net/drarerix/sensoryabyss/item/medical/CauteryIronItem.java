package net.drarerix.sensoryabyss.item.medical;

import java.util.List;

import net.drarerix.sensoryabyss.wound.Dressing;
import net.drarerix.sensoryabyss.wound.Wound;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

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
        super(properties.m_41487_(1).m_41503_(64), Dressing.CAUTERY, APPLY_TICKS);
    }

    @Override
    protected void onApplied(Player player, @Nullable Wound treated, ItemStack stack) {
        // The burn lands on every successful dress, even when treated is null. It runs before the
        // sizzle, the broadcast and the durability cost.
        player.m_6469_(player.m_269291_().m_269549_(), BURN_DAMAGE);
    }

    @Override
    protected void consume(ItemStack stack, Player player) {
        // Takes one durability point instead of shrinking the stack. The iron breaks when its
        // durability runs out.
        stack.m_41622_(1, player, p -> p.m_21190_(p.m_21206_() == stack ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND));
    }

    @Override
    protected SoundEvent applySound() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.fire.extinguish"));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // %.0f drops the fraction, so BURN_DAMAGE 2.0F shows as "2".
        tooltip.add(Component.m_237110_("sensoryabyss.healing.tooltip.cautery_cost",
                String.format("%.0f", BURN_DAMAGE)).m_130940_(ChatFormatting.RED));
    }
}
