/*
 * Refreshes night vision on the wearer every tick through NightVisionUtil.refreshContinuous, but
 * only when the world check m_5776_() is false. A static isEquipped scan lets other code find this
 * epic-tier ring, and GLOW_RANGE holds a range constant of 32.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.drarerix.sensoryabyss.util.NightVisionUtil;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RingOfDetectionItem extends RingItem {

    public static final int GLOW_RANGE = 32;

    public RingOfDetectionItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {
        // This early return means only ticks where player.m_9236_().m_5776_() is false reach
        // NightVisionUtil; the other side never calls it.
        if (player.m_9236_().m_5776_()) return;

        // Keep Night Vision active via NightVisionUtil
        NightVisionUtil.refreshContinuous(player);
    }

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{
            "See entity health bars on HUD",
            "Nearby mobs glow (detect invisible)",
            "Continuous Night Vision"
        };
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.EPIC;
    }

    /**
     * Uses the same first-match scan as the other rings: true at the first RingOfDetectionItem
     * found, false when none is found.
     */
    public static boolean isEquipped(Player player) {
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof RingOfDetectionItem) return true;
        }
        return false;
    }
}
