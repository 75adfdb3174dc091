package net.drarerix.sensoryabyss.enchantment.sight;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Observer's Lens — helmet enchantment of the Sight school: invisible creatures nearby glow, and from level II the exact health of what you look at is shown.
 * Levels I–III: 8, 16, 24 blocks.
 */
public class ObserversLensEnchantment extends SensoryEnchantment {

    public ObserversLensEnchantment() {
        super(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_HEAD,
                new EquipmentSlot[]{EquipmentSlot.HEAD}, SenseSchool.SIGHT);
    }

    @Override
    public int m_6586_() { return 3; }

    @Override
    public int m_6183_(int level) { return 12 + (level - 1) * 10; }

    @Override
    public int m_6175_(int level) { return m_6183_(level) + 25; }

    /** Radius, in blocks, within which invisible entities are revealed. */
    public static int getInvisibleRevealRange(int level) {
        return 8 * level;
    }

    /** Whether the wearer sees other entities' exact health. */
    public static boolean showsExactHealth(int level) {
        return level >= 2;
    }
}
