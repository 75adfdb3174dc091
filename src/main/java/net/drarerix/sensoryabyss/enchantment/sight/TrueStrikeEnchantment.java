package net.drarerix.sensoryabyss.enchantment.sight;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * True Strike — weapon enchantment of the Sight school: part of the target's armor is struck through, and a revealed target takes extra hearts.
 * Levels I–III: 15%, 30%, 45% of armor; 0.5, 1, 1.5 hearts.
 */
public class TrueStrikeEnchantment extends SensoryEnchantment {

    public TrueStrikeEnchantment() {
        super(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND}, SenseSchool.SIGHT);
    }

    @Override
    public int m_6586_() { return 3; }

    @Override
    public int m_6183_(int level) { return 15 + (level - 1) * 10; }

    @Override
    public int m_6175_(int level) { return m_6183_(level) + 25; }

    /** Fraction of the target's armor ignored. */
    public static float getArmorIgnore(int level) {
        return 0.15f * level;
    }

    /** Extra damage, in hearts, against a revealed target. */
    public static float getBonusDamageHearts(int level) {
        return 0.5f * level;
    }
}
