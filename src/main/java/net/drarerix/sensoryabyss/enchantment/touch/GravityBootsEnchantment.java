package net.drarerix.sensoryabyss.enchantment.touch;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Гравитационные Сапоги — смягчение падений, иммунитет к knockback.
 *
 * Уровень 1: урон от падения −30%
 * Уровень 2: урон от падения −60%
 * Уровень 3: полная защита от падения + усиленный прыжок
 *
 * Несовместимы с Импактом.
 */
public class GravityBootsEnchantment extends SensoryEnchantment {
    public GravityBootsEnchantment() {
        super(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_FEET,
                new EquipmentSlot[]{EquipmentSlot.FEET}, SenseSchool.TOUCH);
    }

    @Override public int m_6586_() { return 3; }

    /**
     * Gives 10, 22 and 34 for levels 1 to 3.
     */
    @Override
    public int m_6183_(int level) { return 10 + (level - 1) * 12; }
    /**
     * Always 25 above m_6183_, which gives 35, 47 and 59.
     */
    @Override
    public int m_6175_(int level) { return m_6183_(level) + 25; }

    /// Доля снижения урона от падений
    public static float getFallDamageReduction(int level) {
        // The default covers level 3 and every other value, including 0, so those levels get full
        // reduction.
        return switch (level) {
            case 1 -> 0.3f; // −30%
            case 2 -> 0.6f; // −60%
            default -> 1.0f; // полная защита
        };
    }

    /// Иммунитет к knockback
    public static boolean isKnockbackImmune() { return true; }

    /// Усиленный прыжок при уровне 3
    public static boolean hasJumpBoost(int level) {
        // Only level 3 and above get the jump boost, matching the level at which the reduction
        // reaches 1.0.
        return level >= 3;
    }

    @Override
    public boolean m_5975_(Enchantment other) {
        // For any ImpactEnchantment this returns false without consulting the superclass. Every
        // other enchantment gets the superclass answer.
        return !(other instanceof ImpactEnchantment) && super.m_5975_(other);
    }
}
