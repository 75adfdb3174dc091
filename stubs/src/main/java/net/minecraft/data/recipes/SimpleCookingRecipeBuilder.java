// Stand-in for Minecraft 1.20.1's net.minecraft.data.recipes.SimpleCookingRecipeBuilder: only what the mod calls (data generation).
package net.minecraft.data.recipes;

import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class SimpleCookingRecipeBuilder implements RecipeBuilder {
    private final String kind;
    private final Ingredient ingredient;
    private final RecipeCategory category;
    private final ItemLike result;
    private final float experience;
    private final int cookingTime;

    private SimpleCookingRecipeBuilder(String kind, Ingredient ingredient, RecipeCategory category, ItemLike result, float experience, int cookingTime) {
        this.kind = kind;
        this.ingredient = ingredient;
        this.category = category;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    public static SimpleCookingRecipeBuilder m_246179_(Ingredient ingredient, RecipeCategory category, ItemLike result, float experience, int cookingTime) {
        return new SimpleCookingRecipeBuilder("smelting", ingredient, category, result, experience, cookingTime);
    }

    public static SimpleCookingRecipeBuilder m_246159_(Ingredient ingredient, RecipeCategory category, ItemLike result, float experience, int cookingTime) {
        return new SimpleCookingRecipeBuilder("smoking", ingredient, category, result, experience, cookingTime);
    }

    public static SimpleCookingRecipeBuilder m_247020_(Ingredient ingredient, RecipeCategory category, ItemLike result, float experience, int cookingTime) {
        return new SimpleCookingRecipeBuilder("campfire_cooking", ingredient, category, result, experience, cookingTime);
    }

    /**
     * Drops the criterion in this stub; Minecraft's unlockedBy adds it to the recipe's
     * advancement.
     */
    public SimpleCookingRecipeBuilder m_126132_(String name, Object criterion) {
        return this;
    }

    public Item m_142372_() {
        return result.m_5456_();
    }

    /**
     * This stub neither checks for a criterion nor builds advancement JSON; Minecraft's save
     * throws when no criterion was given.
     */
    public void m_126140_(Consumer<FinishedRecipe> consumer, ResourceLocation id) {
        Item item = result.m_5456_();
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("type", "minecraft:" + kind);
        json.addProperty("category", item.m_41472_() ? "food" : item instanceof net.minecraft.world.item.BlockItem ? "blocks" : "misc");
        json.add("ingredient", ingredient.m_43942_());
        json.addProperty("result", String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(item)));
        json.addProperty("experience", experience);
        json.addProperty("cookingtime", cookingTime);
        consumer.accept(new FinishedRecipe() {
            public ResourceLocation m_6445_() {
                return id;
            }

            public com.google.gson.JsonObject m_125966_() {
                return json;
            }
        });
    }
}
