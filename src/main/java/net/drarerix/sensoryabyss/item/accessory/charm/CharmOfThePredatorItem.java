/*
 * A common-tier charm providing an inventory-scan equip check and a static wound test on a target,
 * plus the 0.20 bonus and 0.50 threshold constants. The tick hook is empty, so the bonus only
 * takes effect where a caller combines isEquipped, targetIsWounded and WOUNDED_DAMAGE_BONUS.
 */
package net.drarerix.sensoryabyss.item.accessory.charm;

import net.drarerix.sensoryabyss.item.accessory.base.CharmItem;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Passive: +20% damage dealt to targets below 50% HP (wounded prey).
public class CharmOfThePredatorItem extends CharmItem {

    public CharmOfThePredatorItem(Properties p) { super(p); }

    /**
     * A fraction: scaling damage by (1 + 0.20) turns a 10-point hit into 12.
     */
    public static final float WOUNDED_DAMAGE_BONUS = 0.20f;
    public static final float WOUNDED_THRESHOLD = 0.50f;

    @Override public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{
                "+20% damage to enemies below 50% health",
                "Stacks with Ring of the Predator"
        };
    }

    @Override public AccessoryTier getTier() { return AccessoryTier.COMMON; }

    public static boolean isEquipped(Player player) {
        // The first matching stack anywhere in this list returns true, so a single copy carried
        // there is enough.
        for (ItemStack stack : player.m_150109_().f_35974_)
            if (stack.m_41720_() instanceof CharmOfThePredatorItem) return true;
        return false;
    }

    // True when the target's health ratio is below the wounded threshold.
    public static boolean targetIsWounded(LivingEntity target) {
        // Strict comparison of the target's float ratio with 0.50: 9 / 20 = 0.45 counts as
        // wounded, but exactly 10 / 20 = 0.5 does not.
        return target.m_21223_() / target.m_21233_() < WOUNDED_THRESHOLD;
    }
}
