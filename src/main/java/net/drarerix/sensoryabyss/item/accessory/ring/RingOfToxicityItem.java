/*
 * Bundles a 0.20 poison bonus constant, one description line and a static presence check for an
 * uncommon-tier ring. It does no per-tick work, so the constant only matters where other code
 * reads it.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RingOfToxicityItem extends RingItem {

    public static final float POISON_DAMAGE_BONUS = 0.20f;

    public RingOfToxicityItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{"+20% poison damage"};
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.UNCOMMON;
    }

    /**
     * Returns on the first RingOfToxicityItem stack, so duplicates still give true; no match, or
     * an empty list, yields false.
     */
    public static boolean isEquipped(Player player) {
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof RingOfToxicityItem) return true;
        }
        return false;
    }
}
