/*
 * Defines a single-level curse-school enchantment in the ARMOR category that can go in the chest,
 * legs, head or feet slot. m_6183_ and m_6175_ return 30 and 60 for every level, m_6589_ returns
 * true, and m_5975_ rejects a second copy of the same enchantment.
 */
package net.drarerix.sensoryabyss.enchantment.curse;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class CursedFortitudeEnchantment extends SensoryEnchantment {
    /**
     * Public constants: an NBT key string, a count of 6 and a bonus of 5.0. None of this class's
     * own methods read them.
     */
    public static final String NBT_DEBUFF = "CursedFortitude_Debuff";
    public static final int DEBUFF_COUNT = 6;
    public static final float ARMOR_BONUS = 5.0f;

    public CursedFortitudeEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR,
                new EquipmentSlot[]{EquipmentSlot.CHEST, EquipmentSlot.LEGS,
                        EquipmentSlot.HEAD, EquipmentSlot.FEET},
                SenseSchool.CURSE);
    }

    @Override
    public int m_6586_() { return 1; }

    /**
     * The level argument is ignored, so these two overrides return 30 and 60 whatever level is
     * passed.
     */
    @Override
    public int m_6183_(int level) { return 30; }

    @Override
    public int m_6175_(int level) { return 60; }

    @Override
    public boolean m_6589_() { return true; }

    @Override
    public boolean m_5975_(Enchantment other) {
        // Returns false for another CursedFortitudeEnchantment; for any other enchantment the
        // superclass decides.
        return !(other instanceof CursedFortitudeEnchantment)
                && super.m_5975_(other);
    }
}
