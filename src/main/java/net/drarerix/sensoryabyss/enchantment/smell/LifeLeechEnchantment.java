package net.drarerix.sensoryabyss.enchantment.smell;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.drarerix.sensoryabyss.enchantment.taste.VampiricEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Life Leech — Sword enchantment for the Smell school.
 * Heals the player on melee hits.
 * Mutually exclusive with Vampiric.
 * Levels I–III:
 *   I   → heal 0.5 hearts
 *   II  → heal 1.0 hearts
 *   III → heal 1.5 hearts
 */
public class LifeLeechEnchantment extends SensoryEnchantment {

    public LifeLeechEnchantment() {
        super(
                Rarity.RARE,
                EnchantmentCategory.WEAPON,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND},
                SenseSchool.SMELL
        );
    }

    @Override
    public int m_6586_() { return 3; }

    /**
     * Yields 12, 24 and 36 for levels 1 to 3, rising 12 per level.
     */
    public int m_6183_(int level) {
        return 12 + (level - 1) * 12;
    }

    /**
     * Always 20 above m_6183_ for the same level, so 32, 44 and 56.
     */
    public int m_6175_(int level) {
        return m_6183_(level) + 20;
    }

    /** Hearts healed per hit. */
    public static float getHealHearts(int level) {
        return level * 0.5f; // 0.5, 1.0, 1.5 hearts per hit
    }

    /**
     * VampiricEnchantment rejects this class the same way, so the pair is refused whichever side
     * is asked.
     */
    @Override
    public boolean m_5975_(Enchantment other) {
        // Mutually exclusive with Vampiric (Taste school)
        if (other instanceof VampiricEnchantment) return false;
        return super.m_5975_(other);
    }
}
