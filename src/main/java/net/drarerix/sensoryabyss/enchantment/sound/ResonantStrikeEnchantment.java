package net.drarerix.sensoryabyss.enchantment.sound;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Resonant Strike — Weapon enchantment for the Sound school.
 * Releases a shockwave that damages and deafens nearby enemies.
 * Levels I–III:
 *   I   → 2-block radius shockwave, 1 heart sonic damage
 *   II  → 3-block radius shockwave, 2 hearts sonic damage
 *   III → 4-block radius shockwave, 3 hearts sonic damage
 */
public class ResonantStrikeEnchantment extends SensoryEnchantment {

    public ResonantStrikeEnchantment() {
        super(
                Rarity.RARE,
                EnchantmentCategory.WEAPON,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND},
                SenseSchool.SOUND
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

    /** Shockwave radius in blocks. */
    public static float getShockwaveRadius(int level) {
        // The radius is always one block more than the level.
        return 1.0f + level; // 2, 3, 4
    }

    /** Sonic damage in hearts dealt per target. */
    public static float getSonicDamageHearts(int level) {
        // The value is in hearts, not health points; one heart is two points, so level 3 is 6
        // points.
        return level;
    }

    /** Deafen duration in ticks per hit. */
    public static int getDeafenTicks(int level) {
        // At 20 ticks per second, 60 ticks is 3 s, so level 3 deafens for 9 s.
        return level * 60; // 60, 120, 180
    }
}
