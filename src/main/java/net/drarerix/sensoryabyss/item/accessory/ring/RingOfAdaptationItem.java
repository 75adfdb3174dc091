/*
 * Defines a rare-tier ring that does nothing per tick. It exposes a 30% reduction constant, one
 * description line, and a static scan that reports whether any stack in
 * player.m_150109_().f_35974_ is this ring.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RingOfAdaptationItem extends RingItem {

    /**
     * Kept as a fraction, so 0.30 matches the -30% that getEffectDescriptions shows.
     */
    public static final float DEBUFF_DURATION_REDUCTION = 0.30f;

    public RingOfAdaptationItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{"Debuffs last -30% shorter"};
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.RARE;
    }

    /**
     * Returns true at the first RingOfAdaptationItem stack, so several matching stacks still give
     * true; an empty list or no match gives false.
     */
    public static boolean isEquipped(Player player) {
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof RingOfAdaptationItem) return true;
        }
        return false;
    }
}
