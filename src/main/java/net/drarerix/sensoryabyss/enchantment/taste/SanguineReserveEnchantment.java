package net.drarerix.sensoryabyss.enchantment.taste;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Sanguine Reserve — Offhand enchantment for the Taste school.
 * Grants extra absorption hearts.
 * Levels I–III:
 *   I   → max 2 absorption hearts
 *   II  → max 4 absorption hearts
 *   III → max 6 absorption hearts
 */
public class SanguineReserveEnchantment extends SensoryEnchantment {

    public SanguineReserveEnchantment() {
        super(
                Rarity.RARE,
                EnchantmentCategory.VANISHABLE,
                new EquipmentSlot[]{EquipmentSlot.OFFHAND},
                SenseSchool.TASTE
        );
    }

    @Override
    public int m_6586_() { return 3; }

    /**
     * Gives 15, 30 and 45 for levels 1 to 3, and m_6175_ adds 25 to give 40, 55 and 70.
     */
    public int m_6183_(int level) {
        return 15 + (level - 1) * 15;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 25;
    }

    /** Max extra absorption hearts. */
    public static float getExtraHeartsMax(int level) {
        // The value is in hearts, so double it before applying it as health points.
        return level * 2.0f; // 2, 4, 6 absorption hearts = 4, 8, 12 points
    }
}
