/*
 * An epic-tier charm offering two static queries: isEquipped, which scans the inventory, and
 * isLowHealth, which compares a health ratio to the 0.30 trigger. The 0.15 bonus is only a
 * constant here, and callers combine both queries to apply it.
 */
package net.drarerix.sensoryabyss.item.accessory.charm;

import net.drarerix.sensoryabyss.item.accessory.base.CharmItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Passive: when player drops below 30% HP, +15% damage dealt.
public class CharmOfTheAbyssItem extends CharmItem {

    public CharmOfTheAbyssItem(Properties p) { super(p); }

    public static final float TRIGGER_HP_RATIO = 0.30f;
    public static final float LOW_HEALTH_BONUS = 0.15f;

    @Override public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{
                "+15% damage when below 30% health"
        };
    }

    @Override public AccessoryTier getTier() { return AccessoryTier.EPIC; }

    public static boolean isEquipped(Player player) {
        // Any matching stack in this list counts, so the check does not depend on a dedicated
        // accessory slot.
        for (ItemStack stack : player.m_150109_().f_35974_)
            if (stack.m_41720_() instanceof CharmOfTheAbyssItem) return true;
        return false;
    }

    public static boolean isLowHealth(Player player) {
        // Float ratio of player.m_21223_() to player.m_21233_() compared strictly with 0.30: 5 /
        // 20 = 0.25 is low, while 6 / 20 = 0.30 is not.
        return player.m_21223_() / player.m_21233_() < TRIGGER_HP_RATIO;
    }
}
