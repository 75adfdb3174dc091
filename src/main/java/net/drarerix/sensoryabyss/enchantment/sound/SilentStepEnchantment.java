package net.drarerix.sensoryabyss.enchantment.sound;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Silent Step — Boots enchantment for the Sound school.
 * Dampens footstep sounds, making the wearer harder to hear/track.
 * Levels I–II:
 *   I  → soft steps (50% noise reduction)
 *   II → complete silence
 */
public class SilentStepEnchantment extends SensoryEnchantment {

    public SilentStepEnchantment() {
        super(
                Rarity.RARE,
                EnchantmentCategory.ARMOR_FEET,
                new EquipmentSlot[]{EquipmentSlot.FEET},
                SenseSchool.SOUND
        );
    }

    @Override
    public int m_6586_() { return 2; }

    /**
     * Gives 10 at level 1 and 25 at level 2, and m_6175_ adds 25 to give 35 and 50.
     */
    public int m_6183_(int level) {
        return 10 + (level - 1) * 15;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 25;
    }

    /** Returns volume reduction fraction: 0.5 at level 1, 1.0 at level 2 (full silence). */
    public static float getSoundReduction(int level) {
        // This uses the same level >= 2 threshold as isSilent, so keep the two in step. Levels
        // below 1 still return 0.5.
        return level >= 2 ? 1.0f : 0.5f;
    }

    /** True if at level 2, all footsteps are fully silent. */
    public static boolean isSilent(int level) {
        return level >= 2;
    }
}
