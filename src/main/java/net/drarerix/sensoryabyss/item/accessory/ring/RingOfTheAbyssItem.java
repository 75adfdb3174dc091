/*
 * Holds a 0.25 damage bonus constant and a static presence check for a legendary-tier ring. Its
 * tick hook is empty, so the bonus only takes effect where other code reads ABYSS_DAMAGE_BONUS.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RingOfTheAbyssItem extends RingItem {

    public static final float ABYSS_DAMAGE_BONUS = 0.25f;

    public RingOfTheAbyssItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{"+25% all damage"};
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.LEGENDARY;
    }

    /**
     * Uses a first-match scan: true as soon as one stack holds a RingOfTheAbyssItem, false for no
     * match or an empty list.
     */
    public static boolean isEquipped(Player player) {
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof RingOfTheAbyssItem) return true;
        }
        return false;
    }
}
