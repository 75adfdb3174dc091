package net.drarerix.sensoryabyss.enchantment.smell;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Tracker's Mark — Sword enchantment for the Smell school.
 * On hit, marks the target so it can be tracked.
 *   Level I  → mark duration 30s, base range 50 blocks
 *   Level II → mark duration 60s, base range 100 blocks, shows target health
 */
public class TrackersMarkEnchantment extends SensoryEnchantment {

    public TrackersMarkEnchantment() {
        super(
                Rarity.RARE,
                EnchantmentCategory.WEAPON,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND},
                SenseSchool.SMELL
        );
    }

    @Override
    public int m_6586_() { return 2; }

    /**
     * Gives 15 at level 1 and 30 at level 2, and m_6175_ adds 25 to give 40 and 55.
     */
    public int m_6183_(int level) {
        return 15 + (level - 1) * 15;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 25;
    }

    /** Base tracking range: 50 blocks at level 1, 100 at level 2. */
    public static int getTrackRange(int level) {
        // Only level 1 gets 50, and every other value, including 0 or 3, gets 100.
        return level == 1 ? 50 : 100;
    }

    /** Mark duration in ticks: 600 (30s) at level 1, 1200 (60s) at level 2. */
    public static int getMarkDurationTicks(int level) {
        // At 20 ticks per second, 600 ticks is 30 s, and the value keeps growing past level 2.
        return level * 600; // 600 / 1200
    }

    /** Whether the mark shows the target's health. */
    public static boolean showsHealth(int level) {
        return level >= 2;
    }
}
