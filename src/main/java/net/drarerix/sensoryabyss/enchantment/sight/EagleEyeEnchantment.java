package net.drarerix.sensoryabyss.enchantment.sight;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Eagle Eye — weapon enchantment of the Sight school: a chance for a hit to deal double damage and mark the target as revealed.
 * Levels I–III: 10%, 20%, 30%.
 */
public class EagleEyeEnchantment extends SensoryEnchantment {

    public EagleEyeEnchantment() {
        super(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND}, SenseSchool.SIGHT);
    }

    @Override
    public int m_6586_() { return 3; }

    @Override
    public int m_6183_(int level) { return 15 + (level - 1) * 10; }

    @Override
    public int m_6175_(int level) { return m_6183_(level) + 25; }

    /** Chance that a hit is a critical one. */
    public static float getCritChance(int level) {
        return 0.10f * level;
    }
}
