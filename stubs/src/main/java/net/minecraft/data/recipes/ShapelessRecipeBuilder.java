// Stand-in for Minecraft 1.20.1's net.minecraft.data.recipes.ShapelessRecipeBuilder: only what the mod calls (data generation).
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class ShapelessRecipeBuilder implements RecipeBuilder {
    private final RecipeCategory category;
    private final ItemLike result;
    private final int count;
    private final List<Object> ingredients = new ArrayList<>();

    private ShapelessRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result;
        this.count = count;
    }

    public static ShapelessRecipeBuilder m_245498_(RecipeCategory category, ItemLike result) {
        return m_246517_(category, result, 1);
    }

    public static ShapelessRecipeBuilder m_246517_(RecipeCategory category, ItemLike result, int count) {
        return new ShapelessRecipeBuilder(category, result, count);
    }

    public ShapelessRecipeBuilder m_126209_(ItemLike item) {
        return m_126211_(item, 1);
    }

    public ShapelessRecipeBuilder m_126211_(ItemLike item, int quantity) {
        for (int i = 0; i < quantity; i++) ingredients.add(item);
        return this;
    }

    public ShapelessRecipeBuilder m_206419_(TagKey<Item> tag) {
        ingredients.add(tag);
        return this;
    }

    public ShapelessRecipeBuilder m_126132_(String name, Object criterion) {
        // The game records this criterion, and its save throws when none was given; this stub
        // drops it and never checks.
        return this;
    }

    public Item m_142372_() {
        return result.m_5456_();
    }

    /**
     * The game also builds an unlock advancement saved beside the recipe; this stub gives only the
     * recipe JSON.
     */
    public void m_126140_(Consumer<FinishedRecipe> consumer, ResourceLocation id) {
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("type", "minecraft:crafting_shapeless");
        json.addProperty("category", RecipeProvider.craftingCategory(category));
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        ingredients.forEach(entry -> list.add(RecipeProvider.ingredient(entry)));
        json.add("ingredients", list);
        json.add("result", RecipeProvider.result(result, count));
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
