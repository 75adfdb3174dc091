/*
 * Defines a rare, head-slot, touch-school enchantment whose levels map to a see-depth through
 * getSeeDepth.
 */
package net.drarerix.sensoryabyss.enchantment.touch;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Фазовое Зрение — зачарование шлема, максимум уровень 2.
 */
public class PhaseSightEnchantment extends SensoryEnchantment {
    public PhaseSightEnchantment() {
        super(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_HEAD,
                new EquipmentSlot[]{EquipmentSlot.HEAD}, SenseSchool.TOUCH);
    }

    @Override public int m_6586_() { return 2; }

    /**
     * Yields 18 at level 1 and 33 at level 2; the next method adds 25 to this, giving 43 and 58.
     */
    @Override
    public int m_6183_(int level) { return 18 + (level - 1) * 15; }
    @Override
    public int m_6175_(int level) { return m_6183_(level) + 25; }

    /// Глубина видения
    public static int getSeeDepth(int level) {
        // Level 1 gives 1; every other value, including 0 or anything above 2, gives 3.
        return level == 1 ? 1 : 3;
    }
}
