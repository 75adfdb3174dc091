// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ArmorMaterials: only what the mod calls.
package net.minecraft.world.item;

public enum ArmorMaterials implements net.minecraft.world.item.ArmorMaterial {
    CHAIN, DIAMOND, GOLD, IRON, LEATHER, NETHERITE, TURTLE;
}
