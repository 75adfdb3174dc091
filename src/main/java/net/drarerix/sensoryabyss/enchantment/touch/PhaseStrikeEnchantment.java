package net.drarerix.sensoryabyss.enchantment.touch;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Phase Strike — weapon enchantment of the Touch school: the blade passes through part of the armor, and reaches a few blocks further.
 * Levels I–III: 15%, 30%, 45% of armor; 1, 2, 3 extra blocks of reach.
 */
public class PhaseStrikeEnchantment extends SensoryEnchantment {

    public PhaseStrikeEnchantment() {
        super(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND}, SenseSchool.TOUCH);
    }

    @Override
    public int m_6586_() { return 3; }

    @Override
    public int m_6183_(int level) { return 15 + (level - 1) * 12; }

    @Override
    public int m_6175_(int level) { return m_6183_(level) + 25; }

    /** Fraction of the target's armor ignored. */
    public static float getArmorIgnore(int level) {
        return 0.15f * level;
    }

    /** Extra reach, in blocks, of a phase strike. */
    public static double getPhaseBlocks(int level) {
        return level;
    }
}
