package net.drarerix.sensoryabyss.enchantment.taste;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Feast — Sword enchantment for the Taste school.
 * On kill, restores hunger and saturation.
 * Levels I–III:
 *   I   → +1 hunger, +2 saturation
 *   II  → +2 hunger, +4 saturation
 *   III → +3 hunger, +6 saturation + heals on kill
 */
public class FeastEnchantment extends SensoryEnchantment {

    public FeastEnchantment() {
        super(
                Rarity.UNCOMMON,
                EnchantmentCategory.WEAPON,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND},
                SenseSchool.TASTE
        );
    }

    @Override
    public int m_6586_() { return 3; }

    /**
     * Gives 10, 20 and 30 for levels 1 to 3, and m_6175_ adds 20 to give 30, 40 and 50.
     */
    public int m_6183_(int level) {
        return 10 + (level - 1) * 10;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 20;
    }

    /**
     * Food points, one per level, in whole numbers only.
     */
    public static int getHungerRestored(int level) {
        return level; // 1, 2, 3 food points
    }

    /**
     * Saturation is always twice the hunger returned for the same level.
     */
    public static float getSaturationRestored(int level) {
        return level * 2.0f; // 2, 4, 6
    }

    /**
     * True from level 3 up, so levels 1 and 2 never heal on kill.
     */
    public static boolean healsOnKill(int level) {
        return level >= 3;
    }
}
