/*
 * Defines a three-level smell-school chest enchantment. Its level drives the m_6183_ and m_6175_
 * values and three static lookups: a radius, a poison amplifier and a nausea flag, all computed
 * only from the level argument.
 */
package net.drarerix.sensoryabyss.enchantment.smell;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class MiasmaAuraEnchantment extends SensoryEnchantment {

    public MiasmaAuraEnchantment() {
        super(Rarity.RARE, EnchantmentCategory.ARMOR_CHEST,
                new EquipmentSlot[]{EquipmentSlot.CHEST},
                SenseSchool.SMELL);
    }

    @Override
    public int m_6586_() {
        return 3;
    }

    @Override
    public int m_6183_(int level) {
        // Rises by 12 per level, giving 15, 27 and 39 for levels 1 to 3; m_6175_ adds 25 to give
        // 40, 52 and 64.
        return 15 + (level - 1) * 12;
    }

    @Override
    public int m_6175_(int level) {
        return m_6183_(level) + 25;
    }

    public static float getRadius(int level) {
        return switch (level) {
            case 1 -> 3.0f;
            case 2 -> 4.0f;
            // Level 3 falls to this default, as does any other value outside 1 and 2, such as 0 or
            // 5.
            default -> 6.0f;
        };
    }

    public static int getPoisonAmplifier(int level) {
        // Levels 1 and 2 give 0, and level 3 and above give 1, the same threshold that
        // appliesNausea uses.
        return level >= 3 ? 1 : 0;
    }

    public static boolean appliesNausea(int level) {
        return level >= 3;
    }
}
