package net.drarerix.sensoryabyss.enchantment.smell;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Scent Mask — Head armor enchantment for the Smell school.
 * Reduces the wearer's scent, making them harder to smell.
 * Levels I–III:
 *   I   → 40% scent reduction
 *   II  → 70% scent reduction
 *   III → 100% scent reduction
 */
public class ScentMaskEnchantment extends SensoryEnchantment {

    public ScentMaskEnchantment() {
        super(
                Rarity.RARE,
                EnchantmentCategory.ARMOR_HEAD,
                new EquipmentSlot[]{EquipmentSlot.HEAD},
                SenseSchool.SMELL
        );
    }

    @Override
    public int m_6586_() { return 3; }

    /**
     * Gives 12, 24 and 36 for levels 1 to 3, and m_6175_ adds 20 to give 32, 44 and 56.
     */
    public int m_6183_(int level) {
        return 12 + (level - 1) * 12;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 20;
    }

    /** Returns fractional reduction of scent from 0.0 (no mask) to 1.0 (fully masked). */
    public static float getScentReduction(int level) {
        // Any level other than 1 or 2 falls to the default and returns full masking, including 0
        // or a level above 3.
        return switch (level) {
            case 1 -> 0.4f;
            case 2 -> 0.7f;
            default -> 1.0f;
        };
    }
}
