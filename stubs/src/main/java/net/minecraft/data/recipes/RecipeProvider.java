// Stand-in for Minecraft 1.20.1's net.minecraft.data.recipes.RecipeProvider: only what the mod calls (data generation).
package net.minecraft.data.recipes;

import java.util.function.Consumer;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public abstract class RecipeProvider implements net.minecraft.data.DataProvider {
    protected final PackOutput output;

    public RecipeProvider(PackOutput output) {
        this.output = output;
    }

    protected abstract void m_245200_(Consumer<FinishedRecipe> consumer);

    /** The unlock criterion "has this item" (advancements are not stood in, so it is an opaque value). */
    protected static Object m_125977_(ItemLike item) {
        return item;
    }

    protected static Object m_206406_(TagKey<Item> tag) {
        return tag;
    }

    /** run: each recipe buildRecipes gives, written to data/<namespace>/recipes/<path>.json. */
    public java.util.concurrent.CompletableFuture<?> m_213708_(net.minecraft.data.CachedOutput cache) {
        net.minecraft.data.PackOutput.PathProvider paths = output.m_245269_(net.minecraft.data.PackOutput.Target.DATA_PACK, "recipes");
        java.util.Set<net.minecraft.resources.ResourceLocation> seen = new java.util.HashSet<>();
        java.util.List<java.util.concurrent.CompletableFuture<?>> writes = new java.util.ArrayList<>();
        m_245200_(recipe -> {
            if (!seen.add(recipe.m_6445_())) throw new IllegalStateException("Duplicate recipe " + recipe.m_6445_());
            writes.add(net.minecraft.data.DataProvider.m_253162_(cache, recipe.m_125966_(), paths.m_245731_(recipe.m_6445_())));
        });
        return java.util.concurrent.CompletableFuture.allOf(writes.toArray(java.util.concurrent.CompletableFuture[]::new));
    }

    public String m_6055_() {
        return "Recipes";
    }

    /** An ingredient's JSON: an item or a tag. */
    static com.google.gson.JsonObject ingredient(Object entry) {
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        if (entry instanceof TagKey<?> tag) json.addProperty("tag", tag.f_203868_().toString());
        else json.addProperty("item", String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(((ItemLike) entry).m_5456_())));
        return json;
    }

    /** The crafting book category a recipe category goes under. */
    static String craftingCategory(RecipeCategory category) {
        return category == RecipeCategory.TOOLS ? "equipment" : "misc";
    }

    static com.google.gson.JsonObject result(ItemLike item, int count) {
        com.google.gson.JsonObject json = ingredient(item);
        if (count > 1) json.addProperty("count", count);
        return json;
    }
}
