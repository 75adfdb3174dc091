package net.drarerix.sensoryabyss.enchantment.sight;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Clarity — off-hand enchantment of the Sight school: every creature nearby is outlined and marked as revealed.
 * Levels I–II: 8, 12 blocks.
 */
public class ClarityEnchantment extends SensoryEnchantment {

    public ClarityEnchantment() {
        super(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE,
                new EquipmentSlot[]{EquipmentSlot.OFFHAND}, SenseSchool.SIGHT);
    }

    @Override
    public int m_6586_() { return 2; }

    @Override
    public int m_6183_(int level) { return 10 + (level - 1) * 10; }

    @Override
    public int m_6175_(int level) { return m_6183_(level) + 25; }

    /** Radius, in blocks, within which entities are revealed. */
    public static int getDetectionRange(int level) {
        return 4 + 4 * level;
    }
}
