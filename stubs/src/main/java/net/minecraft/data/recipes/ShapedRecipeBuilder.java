// Stand-in for Minecraft 1.20.1's net.minecraft.data.recipes.ShapedRecipeBuilder: only what the mod calls (data generation).
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class ShapedRecipeBuilder implements RecipeBuilder {
    private final RecipeCategory category;
    private final ItemLike result;
    private final int count;
    private final List<String> rows = new ArrayList<>();
    private final Map<Character, Object> key = new LinkedHashMap<>();

    private ShapedRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result;
        this.count = count;
    }

    public static ShapedRecipeBuilder m_245327_(RecipeCategory category, ItemLike result) {
        return m_246608_(category, result, 1);
    }

    public static ShapedRecipeBuilder m_246608_(RecipeCategory category, ItemLike result, int count) {
        return new ShapedRecipeBuilder(category, result, count);
    }

    public ShapedRecipeBuilder m_126130_(String row) {
        // The game rejects a row whose width differs from the first row's; this stub accepts any
        // width.
        rows.add(row);
        return this;
    }

    public ShapedRecipeBuilder m_126127_(Character symbol, ItemLike item) {
        // The game rejects a redefined symbol or a space; this overwrites.
        key.put(symbol, item);
        return this;
    }

    public ShapedRecipeBuilder m_206416_(Character symbol, TagKey<Item> tag) {
        key.put(symbol, tag);
        return this;
    }

    public ShapedRecipeBuilder m_126132_(String name, Object criterion) {
        return this;
    }

    public Item m_142372_() {
        return result.m_5456_();
    }

    public void m_126140_(Consumer<FinishedRecipe> consumer, ResourceLocation id) {
        // The game also rejects undefined or unused symbols and a missing unlock criterion; this
        // checks only for an empty pattern.
        if (rows.isEmpty()) throw new IllegalStateException("No pattern is defined for shaped recipe " + id + "!");
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("type", "minecraft:crafting_shaped");
        json.addProperty("category", RecipeProvider.craftingCategory(category));
        com.google.gson.JsonObject keys = new com.google.gson.JsonObject();
        key.forEach((symbol, entry) -> keys.add(String.valueOf(symbol), RecipeProvider.ingredient(entry)));
        json.add("key", keys);
        com.google.gson.JsonArray pattern = new com.google.gson.JsonArray();
        rows.forEach(pattern::add);
        json.add("pattern", pattern);
        json.add("result", RecipeProvider.result(result, count));
        json.addProperty("show_notification", true);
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
