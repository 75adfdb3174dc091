// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Tiers: only what the mod calls.
package net.minecraft.world.item;

public enum Tiers implements net.minecraft.world.item.Tier {
    DIAMOND, GOLD, IRON, NETHERITE, STONE, WOOD;
}
