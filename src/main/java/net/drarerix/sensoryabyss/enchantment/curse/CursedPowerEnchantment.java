package net.drarerix.sensoryabyss.enchantment.curse;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Cursed Power: 1.5x weapon damage, paid for with a rotating debuff on the wielder.
 * Same fixed values as the other curses: 1, 30, 60, and true from m_6589_.
 */
public class CursedPowerEnchantment extends SensoryEnchantment {

    public CursedPowerEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.WEAPON,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND},
                SenseSchool.CURSE);
    }

    @Override
    public int m_6586_() { return 1; }

    @Override
    public int m_6183_(int level) { return 30; }

    @Override
    public int m_6175_(int level) { return 60; }

    @Override
    public boolean m_6589_() { return true; }

    @Override
    public boolean m_5975_(Enchantment other) {
        return !(other instanceof CursedPowerEnchantment)
                && !(other instanceof CursedReachEnchantment)
                && super.m_5975_(other);
    }
}
