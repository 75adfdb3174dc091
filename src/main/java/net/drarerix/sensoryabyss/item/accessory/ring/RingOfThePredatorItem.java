/*
 * Provides two static tests for conditional damage. targetIsWounded compares a ratio of two target
 * values with WOUNDED_THRESHOLD, and isEquipped scans the player's stacks for this ring. Neither
 * method applies WOUNDED_DAMAGE_BONUS itself.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RingOfThePredatorItem extends RingItem {

    public static final float WOUNDED_DAMAGE_BONUS = 0.20f;
    public static final float WOUNDED_THRESHOLD = 0.50f;

    public RingOfThePredatorItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{
                "+20% damage vs enemies below 50% health",
                "Stacks with BloodPact enchantment"
        };
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.UNCOMMON;
    }

    public static boolean targetIsWounded(LivingEntity target) {
        // The quotient m_21223_() / m_21233_() must be strictly below 0.50, so a ratio of exactly
        // 0.50 does not count as wounded.
        return target.m_21223_() / target.m_21233_() < WOUNDED_THRESHOLD;
    }

    public static boolean isEquipped(Player player) {
        // Returns at the first RingOfThePredatorItem stack; if none is found, the result is false.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() instanceof RingOfThePredatorItem) return true;
        }
        return false;
    }
}
