// Stand-in for Minecraft 1.20.1's net.minecraft.data.recipes.FinishedRecipe: a generated recipe, as its file writes it.
package net.minecraft.data.recipes;

public interface FinishedRecipe {
    net.minecraft.resources.ResourceLocation m_6445_();

    /** serializeRecipe */
    com.google.gson.JsonObject m_125966_();
}
