/*
 * Carries a 0.20 sonic bonus constant and a static presence check for an uncommon-tier ring. Its
 * tick hook is empty, so the constant only matters where other code reads it.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RingOfResonanceItem extends RingItem {

    public static final float SONIC_DAMAGE_BONUS = 0.20f;

    public RingOfResonanceItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{
                "+20% sonic damage",
                "(sonic attacks and sound spells)"
        };
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.UNCOMMON;
    }

    /**
     * Stops at the first RingOfResonanceItem stack; an empty or non-matching list returns false.
     */
    public static boolean isEquipped(Player player) {
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() instanceof RingOfResonanceItem) return true;
        }
        return false;
    }
}
