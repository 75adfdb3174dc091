/*
 * Defines a three-level sound-school chest enchantment. Its level feeds linear formulas for the
 * m_6183_ and m_6175_ values, a radius and a damage amount in hearts, plus a cooldown lookup in
 * ticks. NBT_CD supplies a key string for storing data.
 */
package net.drarerix.sensoryabyss.enchantment.sound;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class EchoGuardEnchantment extends SensoryEnchantment {
    /**
     * Public NBT key string; no method in this class reads it.
     */
    public static final String NBT_CD = "EchoGuardCD";

    public EchoGuardEnchantment() {
        super(Rarity.RARE, EnchantmentCategory.ARMOR_CHEST,
                new EquipmentSlot[]{EquipmentSlot.CHEST},
                SenseSchool.SOUND);
    }

    @Override
    public int m_6586_() {
        return 3;
    }

    @Override
    public int m_6183_(int level) {
        // Gives 15, 27 and 39 for levels 1 to 3; m_6175_ adds 25, giving 40, 52 and 64.
        return 15 + (level - 1) * 12;
    }

    @Override
    public int m_6175_(int level) {
        return m_6183_(level) + 25;
    }

    public static float getRadius(int level) {
        // Level 1 gives 3.0 and level 3 gives 5.0. Unlike the switch below, this formula has no
        // cap for higher levels.
        return 2.0f + level;
    }

    public static float getDamageHearts(int level) {
        // Level 1 gives 2.0 and level 3 gives 4.0.
        return 1.0f + level;
    }

    public static int getCooldownTicks(int level) {
        return switch (level) {
            case 1 -> 100;
            case 2 -> 60;
            // The cooldown shortens from 100 to 60 to 40 ticks; level 3 and any value other than 1
            // or 2 get 40.
            default -> 40;
        };
    }
}
