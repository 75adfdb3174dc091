// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.EnchantmentHelper: only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        return stack.getAllEnchantments().getOrDefault(enchantment, 0);
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        return new LinkedHashMap<>(stack.getAllEnchantments());
    }

    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128473_("Enchantments");
        enchantments.forEach((e, lvl) -> {
            if (e != null && lvl > 0) stack.m_41663_(e, lvl);
        });
    }

    public static float m_44833_(ItemStack stack, MobType mobType) {
        // Always 0 here, where Minecraft adds up the stack's enchantment damage bonuses against
        // that mob type.
        return 0.0F;
    }
}
