package net.drarerix.sensoryabyss.enchantment.touch;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Силовой Барьер — щит, поглощающий урон и перезаряжающийся со временем.
 *
 * Уровень 1: до 2 сердец, перезарядка 10с
 * Уровень 2: до 4 сердец, перезарядка 7.5с
 * Уровень 3: до 6 сердец, перезарядка 5с
 */
public class ForceBarrierEnchantment extends SensoryEnchantment {
    public static final String NBT_HP  = "ForceBarrierHP";  // текущий заряд щита
    public static final String NBT_CD  = "ForceBarrierCD";  // кулдаун в тиках

    public ForceBarrierEnchantment() {
        super(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_CHEST,
                new EquipmentSlot[]{EquipmentSlot.CHEST}, SenseSchool.TOUCH);
    }

    @Override public int m_6586_() { return 3; }

    /**
     * Gives 15, 27 and 39 for levels 1 to 3.
     */
    @Override
    public int m_6183_(int level) { return 15 + (level - 1) * 12; }
    /**
     * Always 25 above m_6183_, which gives 40, 52 and 64.
     */
    @Override
    public int m_6175_(int level) { return m_6183_(level) + 25; }

    /// Максимальный заряд щита в сердцах
    public static float getMaxAbsorbHearts(int level) {
        // This is linear with no clamp, so level 0 gives 0 and level 4 would give 8.
        return level * 2.0f; // 2, 4, 6 heart-equivalents
    }

    /// Время перезарядки в тиках
    public static int getRechargeTicks(int level) {
        // Any level other than 1 or 2 falls to the shortest recharge, 100 ticks.
        return switch (level) {
            case 1 -> 200; // 10с
            case 2 -> 150; // 7.5с
            default -> 100; // 5с
        };
    }
}
