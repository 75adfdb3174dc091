/*
 * Defines a single-level curse-school enchantment for ARMOR_HEAD items in the head slot. It
 * returns fixed values of 30 and 60 and true from m_6589_, and rejects another copy of itself.
 */
package net.drarerix.sensoryabyss.enchantment.curse;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class CursedVisionEnchantment extends SensoryEnchantment {
    /**
     * Public NBT key string and a count of 6, which none of this class's methods read.
     */
    public static final String NBT_DEBUFF = "CursedVision_Debuff";
    public static final int DEBUFF_COUNT = 6;

    public CursedVisionEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR_HEAD,
                new EquipmentSlot[]{EquipmentSlot.HEAD},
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
        // Rejects only another CursedVisionEnchantment; for anything else the superclass decides.
        return !(other instanceof CursedVisionEnchantment)
                && super.m_5975_(other);
    }
}
