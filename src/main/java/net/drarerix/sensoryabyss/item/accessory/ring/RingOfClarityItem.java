/*
 * Adds a rare-tier ring with an empty tick hook and an immunity description. Other code can test
 * for it through the static isEquipped scan.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RingOfClarityItem extends RingItem {

    public RingOfClarityItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{"Immune to blindness & illusions"};
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.RARE;
    }

    /**
     * Scans each stack in player.m_150109_().f_35974_ and stops at the first RingOfClarityItem; no
     * match, or an empty list, returns false.
     */
    public static boolean isEquipped(Player player) {
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof RingOfClarityItem) return true;
        }
        return false;
    }
}
