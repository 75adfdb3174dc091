// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.SmokingRecipe: a smoker's recipe (minecraft:smoking).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SmokingRecipe extends AbstractCookingRecipe {
    public SmokingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        // Takes no group or cooking book category, unlike Minecraft's constructor.
        super(RecipeType.f_44110_, id, ingredient, result, experience, cookingTime);
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_44093_;
    }
}
