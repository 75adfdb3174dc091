// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.EnchantmentCategory: only what the mod calls.
package net.minecraft.world.item.enchantment;

public enum EnchantmentCategory {
    ARMOR, ARMOR_CHEST, ARMOR_FEET, ARMOR_HEAD, DIGGER, VANISHABLE, WEAPON;
}
