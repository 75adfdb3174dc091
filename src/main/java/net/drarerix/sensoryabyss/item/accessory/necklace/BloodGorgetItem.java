/*
 * An epic-tier necklace used only through static queries. getHealMultiplier asks isEquipped, which
 * scans the inventory, and returns 1.40 or 1.0 for callers to scale life-drain healing by. The
 * tick hook is empty.
 */
package net.drarerix.sensoryabyss.item.accessory.necklace;

import net.drarerix.sensoryabyss.item.accessory.base.NecklaceItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Passive: all life drain heal effects give +40% bonus heal.
public class BloodGorgetItem extends NecklaceItem {

    public BloodGorgetItem(Properties p) { super(p); }

    public static final float LIFEDRAIN_BONUS = 0.40f;

    @Override public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{
                "+40% healing from all life drain effects",
                "Applies to Vampiric, LifeLeech, and blood spells"
        };
    }

    @Override public AccessoryTier getTier() { return AccessoryTier.EPIC; }

    public static boolean isEquipped(Player player) {
        // The first stack in this list holding a gorget makes the result true.
        for (ItemStack s : player.m_150109_().f_35974_) if (s.m_41720_() instanceof BloodGorgetItem) return true;
        return false;
    }

    // Returns heal multiplier if gorget equipped, else 1.0.
    public static float getHealMultiplier(Player player) {
        // Equipped gives 1 + 0.40 = 1.4, so a 5-point drain heal becomes 7; without the gorget it
        // returns 1.0, so multiplying leaves the heal as it was.
        return isEquipped(player) ? (1f + LIFEDRAIN_BONUS) : 1f;
    }
}
