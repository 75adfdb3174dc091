/*
 * Defines a single-level curse-school enchantment for DIGGER items in the main hand. m_6183_ and
 * m_6175_ return fixed values of 30 and 60, m_6589_ returns true, and m_5975_ rejects another
 * instance of the same class.
 */
package net.drarerix.sensoryabyss.enchantment.curse;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class CursedHarvestEnchantment extends SensoryEnchantment {
    /**
     * Public NBT key string and a count of 6, which this class's methods do not read.
     */
    public static final String NBT_DEBUFF = "CursedHarvest_Debuff";
    public static final int DEBUFF_COUNT = 6;

    public CursedHarvestEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.DIGGER,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND},
                SenseSchool.CURSE);
    }

    @Override
    public int m_6586_() { return 1; }

    /**
     * The level is ignored, so the results are 30 and 60 at any level.
     */
    @Override
    public int m_6183_(int level) { return 30; }

    @Override
    public int m_6175_(int level) { return 60; }

    @Override
    public boolean m_6589_() { return true; }

    @Override
    public boolean m_5975_(Enchantment other) {
        // Rejects only another CursedHarvestEnchantment; any other enchantment goes to the
        // superclass check.
        return !(other instanceof CursedHarvestEnchantment)
                && super.m_5975_(other);
    }
}
