// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.SmeltingRecipe: a furnace's recipe (minecraft:smelting).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        // Takes no group or cooking book category, unlike Minecraft's constructor.
        super(RecipeType.f_44108_, id, ingredient, result, experience, cookingTime);
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_44091_;
    }
}
