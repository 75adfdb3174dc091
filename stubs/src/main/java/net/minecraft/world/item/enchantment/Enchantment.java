// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.Enchantment: only what the mod calls.
package net.minecraft.world.item.enchantment;

public class Enchantment {

    public static enum Rarity {
        RARE;
    }
}
