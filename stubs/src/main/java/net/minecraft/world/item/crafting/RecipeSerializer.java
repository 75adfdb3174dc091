// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.RecipeSerializer: only what the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends net.minecraft.world.item.crafting.Recipe<?>> {
}
