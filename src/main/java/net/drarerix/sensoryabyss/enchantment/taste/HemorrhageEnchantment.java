package net.drarerix.sensoryabyss.enchantment.taste;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Hemorrhage — Sword enchantment for the Taste school.
 * On hit, applies a stacking bleed to the target.
 * Levels I–III:
 *   I   → 1 dmg/s, 5s duration, up to 3 stacks
 *   II  → 2 dmg/s, 10s duration, up to 3 stacks
 *   III → 3 dmg/s, 15s duration, up to 5 stacks
 */
public class HemorrhageEnchantment extends SensoryEnchantment {

    public HemorrhageEnchantment() {
        super(
                Rarity.RARE,
                EnchantmentCategory.WEAPON,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND},
                SenseSchool.TASTE
        );
    }

    @Override
    public int m_6586_() { return 3; }

    /**
     * Gives 12, 24 and 36 for levels 1 to 3, and m_6175_ adds 20 to give 32, 44 and 56.
     */
    public int m_6183_(int level) {
        return 12 + (level - 1) * 12;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 20;
    }

    /** Bleed damage per second. */
    public static float getBleedDamagePerSecond(int level) {
        return (float) level; // 1, 2, 3
    }

    /** Bleed duration in ticks. */
    public static int getBleedTicks(int level) {
        // At 20 ticks per second, 100 ticks is 5 s, matching the 5, 10 and 15 s in the class
        // notes.
        return level * 100; // 100, 200, 300
    }

    /** Max hemorrhage stacks. */
    public static int getMaxStacks(int level) {
        // The cap jumps from 3 to 5 at level 3 instead of growing each level, so levels 1 and 2
        // share the cap of 3.
        return level >= 3 ? 5 : 3;
    }
}
