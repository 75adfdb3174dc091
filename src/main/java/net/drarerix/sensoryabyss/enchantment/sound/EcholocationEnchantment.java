/*
 * Defines a three-level sound-school enchantment for head armour. The level sets the m_6183_ and
 * m_6175_ values and two static lookups, a block radius and an interval in ticks, both taking only
 * the level.
 */
package net.drarerix.sensoryabyss.enchantment.sound;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class EcholocationEnchantment extends SensoryEnchantment {

    public EcholocationEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR_HEAD,
                new EquipmentSlot[]{EquipmentSlot.HEAD},
                SenseSchool.SOUND);
    }

    @Override
    public int m_6586_() {
        return 3;
    }

    @Override
    public int m_6183_(int level) {
        // Rises by 15 per level, giving 18, 33 and 48; m_6175_ adds 30, giving 48, 63 and 78.
        return 18 + (level - 1) * 15;
    }

    @Override
    public int m_6175_(int level) {
        return m_6183_(level) + 30;
    }

    public static int getRadius(int level) {
        // Level 1 gives 10 and level 3 gives 20; level 0 still yields 5.
        return level * 5 + 5;
    }

    public static int getUpdateTicks(int level) {
        return switch (level) {
            case 1 -> 40;
            case 2 -> 20;
            // The interval halves with each level, 40 then 20 then 10; any level other than 1 or 2
            // gets 10.
            default -> 10;
        };
    }
}
