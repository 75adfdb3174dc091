/*
 * Defines a single-level curse-school enchantment for ARMOR_FEET items in the feet slot. It
 * returns fixed values of 30 and 60 and true from m_6589_, and rejects pairing with another copy
 * of itself.
 */
package net.drarerix.sensoryabyss.enchantment.curse;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class CursedSwiftnessEnchantment extends SensoryEnchantment {
    /**
     * Public constants: an NBT key, a count of 6 and a speed bonus of 0.4. No method in this class
     * reads them.
     */
    public static final String NBT_DEBUFF = "CursedSwiftness_Debuff";
    public static final int DEBUFF_COUNT = 6;
    public static final float SPEED_BONUS = 0.4f;

    public CursedSwiftnessEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR_FEET,
                new EquipmentSlot[]{EquipmentSlot.FEET},
                SenseSchool.CURSE);
    }

    @Override
    public int m_6586_() { return 1; }

    /**
     * These results are constant across levels.
     */
    @Override
    public int m_6183_(int level) { return 30; }

    @Override
    public int m_6175_(int level) { return 60; }

    @Override
    public boolean m_6589_() { return true; }

    @Override
    public boolean m_5975_(Enchantment other) {
        // Returns false for another CursedSwiftnessEnchantment; otherwise the superclass result
        // stands.
        return !(other instanceof CursedSwiftnessEnchantment)
                && super.m_5975_(other);
    }
}
