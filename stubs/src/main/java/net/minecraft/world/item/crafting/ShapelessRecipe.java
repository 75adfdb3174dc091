// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.ShapelessRecipe: ingredients in any cells of a
// crafting grid, read from its JSON by its serializer (minecraft:crafting_shapeless).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public ShapelessRecipe(ResourceLocation id, List<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.ingredients = ingredients;
        this.result = result;
    }

    /** Each filled cell takes one ingredient, and each ingredient one cell. */
    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < grid.m_6643_(); i++) if (!grid.m_8020_(i).m_41619_()) stacks.add(grid.m_8020_(i));
        return stacks.size() == ingredients.size() && assign(stacks, new boolean[ingredients.size()], 0);
    }

    private boolean assign(List<ItemStack> stacks, boolean[] taken, int next) {
        if (next == stacks.size()) return true;
        for (int i = 0; i < ingredients.size(); i++) {
            if (taken[i] || !ingredients.get(i).test(stacks.get(next))) continue;
            taken[i] = true;
            if (assign(stacks, taken, next + 1)) return true;
            taken[i] = false;
        }
        return false;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width * height >= ingredients.size();
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_44077_;
    }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        @Override
        public ShapelessRecipe m_6729_(ResourceLocation id, JsonObject json) {
            List<Ingredient> ingredients = new ArrayList<>();
            for (JsonElement entry : GsonHelper.m_13933_(json, "ingredients")) {
                Ingredient ingredient = Ingredient.m_43917_(entry);
                if (!ingredient.m_43947_()) ingredients.add(ingredient);
            }
            if (ingredients.isEmpty()) throw new JsonParseException("No ingredients for shapeless recipe");
            if (ingredients.size() > 9) throw new JsonParseException("Too many ingredients for shapeless recipe. The maximum is 9");
            return new ShapelessRecipe(id, ingredients, ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result")));
        }

        @Override
        public ShapelessRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // Throws here, where Minecraft's serializer reads the recipe from the network buffer.
            throw new UnsupportedOperationException("The stand-in sends no vanilla recipes over the network");
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, ShapelessRecipe recipe) {
            // Throws here, where Minecraft's serializer writes the recipe into the buffer.
            throw new UnsupportedOperationException("The stand-in sends no vanilla recipes over the network");
        }
    }
}
