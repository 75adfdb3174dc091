/*
 * Holds a rare-tier ring whose heal amount and presence check are static, for other code to read.
 * It does no per-tick work, and its description claims it stacks with an enchantment.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RingOfLifestealItem extends RingItem {

    public static final float LIFESTEAL_AMOUNT = 1.0f;

    public RingOfLifestealItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{
                "Heal 0.5 hearts on melee hit",
                "Stacks with Vampiric enchantment"
        };
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.RARE;
    }

    /**
     * Returns true at the first RingOfLifestealItem stack, so duplicates don't change the result;
     * an empty list or no match gives false.
     */
    public static boolean isEquipped(Player player) {
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() instanceof RingOfLifestealItem) return true;
        }
        return false;
    }
}
