package net.drarerix.sensoryabyss.enchantment.sight;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Phantom Step — boots enchantment of the Sight school: a chance for an incoming hit to miss altogether.
 * Levels I–III: 5%, 10%, 15%.
 */
public class PhantomStepEnchantment extends SensoryEnchantment {

    public PhantomStepEnchantment() {
        super(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_FEET,
                new EquipmentSlot[]{EquipmentSlot.FEET}, SenseSchool.SIGHT);
    }

    @Override
    public int m_6586_() { return 3; }

    @Override
    public int m_6183_(int level) { return 15 + (level - 1) * 12; }

    @Override
    public int m_6175_(int level) { return m_6183_(level) + 25; }

    /** Chance that an incoming hit is dodged. */
    public static float getDodgeChance(int level) {
        return 0.05f * level;
    }
}
