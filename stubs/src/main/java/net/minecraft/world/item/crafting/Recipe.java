// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.Recipe: only what the mod calls.
package net.minecraft.world.item.crafting;

public interface Recipe<C extends net.minecraft.world.Container> {
}
