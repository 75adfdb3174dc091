package net.drarerix.sensoryabyss.enchantment.taste;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Blood Pact — Sword enchantment for the Taste school.
 * Grants bonus damage scaling with level.
 * Levels I–III:
 *   I   → 0.2 bonus damage
 *   II  → 0.4 bonus damage
 *   III → 0.6 bonus damage
 */
public class BloodPactEnchantment extends SensoryEnchantment {

    public BloodPactEnchantment() {
        super(
                Rarity.RARE,
                EnchantmentCategory.WEAPON,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND},
                SenseSchool.TASTE
        );
    }

    @Override
    public int m_6586_() { return 3; }

    /**
     * Gives 15, 27 and 39 for levels 1 to 3, and m_6175_ adds 25 to give 40, 52 and 64.
     */
    public int m_6183_(int level) {
        return 15 + (level - 1) * 12;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 25;
    }

    /** Bonus damage for this level. */
    public static float getBonusDamage(int level) {
        // This is linear in level, so each level beyond 3 keeps adding 0.2.
        return level * 0.2f; // 0.2, 0.4, 0.6
    }
}
