// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.EnchantmentCategory: only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

public enum EnchantmentCategory {
    ARMOR, ARMOR_FEET, ARMOR_HEAD, ARMOR_CHEST, WEAPON, DIGGER, BREAKABLE, VANISHABLE;

    public boolean m_7454_(Item item) {
        return switch (this) {
            case ARMOR -> item instanceof ArmorItem;
            case ARMOR_FEET -> item instanceof ArmorItem a && a.m_266204_() == ArmorItem.Type.BOOTS;
            case ARMOR_HEAD -> item instanceof ArmorItem a && a.m_266204_() == ArmorItem.Type.HELMET;
            case ARMOR_CHEST -> item instanceof ArmorItem a && a.m_266204_() == ArmorItem.Type.CHESTPLATE;
            case WEAPON -> item instanceof SwordItem;
            case DIGGER -> item instanceof DiggerItem;
            case BREAKABLE -> item.m_41465_();
            // Every item passes here, where Minecraft accepts only vanishable or breakable items.
            case VANISHABLE -> true;
        };
    }
}
