package net.drarerix.sensoryabyss.enchantment.smell;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Venomous Strike — Sword enchantment for the Smell school.
 * On hit, applies poison to the target.
 * Levels I–III:
 *   I   → Poison I   for 4s (80 ticks)
 *   II  → Poison II  for 8s (160 ticks)
 *   III → Poison III for 12s (240 ticks)
 */
public class VenomousEnchantment extends SensoryEnchantment {

    public VenomousEnchantment() {
        super(
                Rarity.UNCOMMON,
                EnchantmentCategory.WEAPON,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND},
                SenseSchool.SMELL
        );
    }

    @Override
    public int m_6586_() { return 3; }

    /**
     * Gives 10, 20 and 30 for levels 1 to 3, and m_6175_ adds 20 to give 30, 40 and 50.
     */
    public int m_6183_(int level) {
        return 10 + (level - 1) * 10;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 20;
    }

    /** Poison amplifier (0-indexed): 0 = Poison I, 1 = Poison II. */
    public static int getPoisonAmplifier(int level) {
        // Level 3 gives amplifier 2, which is Poison III, and a level below 1 gives a negative
        // amplifier.
        return level - 1; // 0, 1, 2
    }

    /** Poison duration in ticks. */
    public static int getPoisonTicks(int level) {
        // At 20 ticks per second, 80 ticks is 4 s.
        return level * 80; // 80, 160, 240
    }
}
