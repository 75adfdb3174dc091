// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.CampfireCookingRecipe: a campfire's recipe (minecraft:campfire_cooking).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class CampfireCookingRecipe extends AbstractCookingRecipe {
    /**
     * No group or cooking book category here either, unlike Minecraft's constructor.
     */
    public CampfireCookingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.f_44111_, id, ingredient, result, experience, cookingTime);
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_44094_;
    }
}
