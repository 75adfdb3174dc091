package net.drarerix.sensoryabyss.enchantment.touch;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Impact — weapon enchantment of the Touch school: extra knockback, and at level III the struck target is briefly stunned.
 * Levels I–III: 0.5, 1.0, 1.5 extra knockback.
 */
public class ImpactEnchantment extends SensoryEnchantment {

    public ImpactEnchantment() {
        super(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND}, SenseSchool.TOUCH);
    }

    @Override
    public int m_6586_() { return 3; }

    @Override
    public int m_6183_(int level) { return 10 + (level - 1) * 10; }

    @Override
    public int m_6175_(int level) { return m_6183_(level) + 25; }

    @Override
    public boolean m_5975_(Enchantment other) {
        return !(other instanceof GravityBootsEnchantment) && super.m_5975_(other);
    }

    /** Extra knockback strength. */
    public static float getExtraKnockback(int level) {
        return 0.5f * level;
    }

    /** Whether a hit stuns the target. */
    public static boolean appliesStun(int level) {
        return level >= 3;
    }
}
