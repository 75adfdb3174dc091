// Stand-in for Minecraft 1.20.1's net.minecraft.data.recipes.FinishedRecipe: only what the mod calls.
package net.minecraft.data.recipes;

public interface FinishedRecipe {
    net.minecraft.resources.ResourceLocation m_6445_();
}
