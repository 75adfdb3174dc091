// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.Enchantments: only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantments {
    public static final Enchantment f_44967_ = simple(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.ARMOR_FEET, 4, EquipmentSlot.FEET);
    public static final Enchantment f_44980_ = simple(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, 2, EquipmentSlot.MAINHAND);
    public static final Enchantment f_44981_ = simple(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, 2, EquipmentSlot.MAINHAND);
    public static final Enchantment f_44985_ = simple(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.DIGGER, 1, EquipmentSlot.MAINHAND);
    public static final Enchantment f_44987_ = simple(Enchantment.Rarity.RARE, EnchantmentCategory.DIGGER, 3, EquipmentSlot.MAINHAND);

    static {
        register("feather_falling", f_44967_);
        register("knockback", f_44980_);
        register("fire_aspect", f_44981_);
        register("silk_touch", f_44985_);
        register("fortune", f_44987_);
    }

    private static void register(String name, Enchantment enchantment) {
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", name), enchantment);
    }

    /**
     * Each enchantment made here keeps the base costs and compatibility, so silk touch and fortune
     * count as compatible; in Minecraft those two exclude each other and each has its own cost
     * formula.
     */
    private static Enchantment simple(Enchantment.Rarity rarity, EnchantmentCategory category, int maxLevel, EquipmentSlot... slots) {
        return new Enchantment(rarity, category, slots) {
            @Override
            public int m_6586_() {
                return maxLevel;
            }
        };
    }
}
