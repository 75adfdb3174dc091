package net.drarerix.sensoryabyss.enchantment.sound;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Harmonic Edge — Sword enchantment for the Sound school.
 * Each weapon hit stacks a harmonic buildup that adds bonus damage.
 * Levels I–III:
 *   I   → up to 5 stacks, 0.05 bonus per stack
 *   II  → up to 5 stacks, 0.10 bonus per stack
 *   III → up to 5 stacks, 0.15 bonus per stack
 */
public class HarmonicEdgeEnchantment extends SensoryEnchantment {

    /** Maximum number of harmonic stacks. */
    public static final int MAX_STACKS = 5;

    public HarmonicEdgeEnchantment() {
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
     * Gives 15, 27 and 39 for levels 1 to 3, and m_6175_ adds 20 to give 35, 47 and 59.
     */
    public int m_6183_(int level) {
        return 15 + (level - 1) * 12;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 20;
    }

    /** Bonus damage added per harmonic stack. */
    public static float getDamagePerStack(int level) {
        // This is a float product, so levels 2 and 3 come out close to 0.10 and 0.15 but not
        // exactly.
        return level * 0.05f; // 0.05, 0.10, 0.15 per stack
    }

    /** Max bonus damage possible at full stacks. */
    public static float getMaxBonus(int level) {
        // With MAX_STACKS at 5 this gives about 0.25, 0.5 and 0.75, and changing MAX_STACKS
        // changes this too.
        return getDamagePerStack(level) * MAX_STACKS;
    }
}
