package net.drarerix.sensoryabyss.enchantment.taste;

import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Багровый Страж — регенерация с кулдауном.
 *
 * Уровень 1: регенерация 3с, кулдаун 5с
 * Уровень 2: регенерация 5с, кулдаун 3с
 * Уровень 3: регенерация 6с, кулдаун 2с
 */
public class CrimsonGuardEnchantment extends SensoryEnchantment {
    public static final String NBT_CD = "CrimsonGuardCD";   // кулдаун регена

    public CrimsonGuardEnchantment() {
        super(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_CHEST,
                new EquipmentSlot[]{EquipmentSlot.CHEST}, SenseSchool.TASTE);
    }

    /**
     * Returns 2 more than this number's counterpart in PhaseSight; the level tables below use 1, 2
     * and a default branch, so the values line up with levels 1 to 3.
     */
    @Override public int m_6586_() { return 3; }

    /**
     * Gives 12, 24 and 36 for levels 1 to 3. The formula has no clamp.
     */
    @Override
    public int m_6183_(int level) { return 12 + (level - 1) * 12; }
    /**
     * Always 20 above m_6183_, which gives 32, 44 and 56.
     */
    @Override
    public int m_6175_(int level) { return m_6183_(level) + 20; }

    /// Длительность регена в тиках
    public static int getRegenTicks(int level) {
        // Any level other than 1 or 2, including 0 or anything above 3, gets 120 ticks.
        return switch (level) {
            case 1 -> 60;   // 3с
            case 2 -> 100;  // 5с
            default -> 120; // 6с
        };
    }

    /// Уровень Regeneration эффекта (0-based)
    public static int getRegenAmplifier(int level) {
        // There is no clamp here, so level 0 yields -1 and level 5 yields 4.
        return level - 1; // 0, 1, 2
    }

    /// Кулдаун между регенами в тиках
    public static int getCooldownTicks(int level) {
        // The cooldown shrinks as the level rises. Any level other than 1 or 2 gets 40 ticks.
        return switch (level) {
            case 1 -> 100;  // 5с кулдаун
            case 2 -> 60;   // 3с
            default -> 40;  // 2с
        };
    }
}
