package net.drarerix.sensoryabyss.enchantment.taste;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.drarerix.sensoryabyss.enchantment.smell.LifeLeechEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Vampiric — Sword enchantment for the Taste school.
 * Heals the player on melee hits.
 * Mutually exclusive with Life Leech.
 * Levels I–III:
 *   I   → heal 0.5 hearts per hit
 *   II  → heal 1 heart per hit
 *   III → heal 1.5 hearts per hit, also heals from bleed
 */
public class VampiricEnchantment extends SensoryEnchantment {

    public VampiricEnchantment() {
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
     * Gives 15, 27 and 39 for levels 1 to 3, and m_6175_ adds 20 to give 35, 47 and 59.
     */
    public int m_6183_(int level) {
        return 15 + (level - 1) * 12;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 20;
    }

    /** Hearts healed per qualifying melee hit. */
    public static float getHealHearts(int level) {
        // This matches LifeLeechEnchantment.getHealHearts at 0.5 hearts per level, in hearts
        // rather than health points.
        return level * 0.5f; // 0.5, 1.0, 1.5
    }

    /** Whether healing from bleed ticks also occurs. */
    public static boolean healsFromBleed(int level) {
        // Only from level 3 up, so levels 1 and 2 heal on hits alone.
        return level >= 3;
    }

    /**
     * LifeLeechEnchantment holds the mirror check, so the two are refused together whichever is
     * asked first. Any other enchantment is left to super.
     */
    @Override
    public boolean m_5975_(Enchantment other) {
        // Mutually exclusive with Life Leech (Smell school)
        if (other instanceof LifeLeechEnchantment) return false;
        return super.m_5975_(other);
    }
}
