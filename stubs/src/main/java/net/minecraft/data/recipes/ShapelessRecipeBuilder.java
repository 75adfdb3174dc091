// Stand-in for Minecraft 1.20.1's net.minecraft.data.recipes.ShapelessRecipeBuilder: only what the mod calls.
package net.minecraft.data.recipes;

public class ShapelessRecipeBuilder {
}
