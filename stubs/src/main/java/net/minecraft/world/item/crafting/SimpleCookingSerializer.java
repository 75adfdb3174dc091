// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.SimpleCookingSerializer: reads a cooking recipe's
// JSON (ingredient, result, experience, cookingtime) into the recipe its factory makes.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class SimpleCookingSerializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {
    private final CookieBaker<T> factory;
    private final int defaultCookingTime;

    public SimpleCookingSerializer(CookieBaker<T> factory, int defaultCookingTime) {
        this.factory = factory;
        this.defaultCookingTime = defaultCookingTime;
    }

    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        JsonElement ingredient = json.get("ingredient");
        if (ingredient == null) throw new JsonSyntaxException("Missing ingredient, expected to find a JsonObject or JsonArray");
        JsonElement result = json.get("result");
        if (result == null) throw new JsonSyntaxException("Missing result, expected to find a string or object");
        ItemStack stack;
        if (result.isJsonObject()) {
            stack = ShapedRecipe.m_151274_(result.getAsJsonObject());
        } else {
            ResourceLocation item = new ResourceLocation(GsonHelper.m_13906_(json, "result"));
            if (!ForgeRegistries.ITEMS.containsKey(item)) throw new IllegalStateException("Item: " + item + " does not exist");
            stack = new ItemStack(ForgeRegistries.ITEMS.getValue(item));
        }
        float experience = json.has("experience") ? GsonHelper.m_13915_(json, "experience") : 0.0F;
        // The "group" and "category" fields are not read and the factory takes neither, unlike
        // Minecraft's cooking serializer.
        return factory.create(id, Ingredient.m_43917_(ingredient), stack, experience, GsonHelper.m_13824_(json, "cookingtime", defaultCookingTime));
    }

    @Override
    public T m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
        // Throws here, where Minecraft's serializer reads the recipe from the network buffer.
        throw new UnsupportedOperationException("The stand-in sends no vanilla recipes over the network");
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, T recipe) {
        // Throws here, where Minecraft's serializer writes the recipe into the buffer.
        throw new UnsupportedOperationException("The stand-in sends no vanilla recipes over the network");
    }

    public interface CookieBaker<T extends AbstractCookingRecipe> {
        T create(ResourceLocation id, Ingredient ingredient, ItemStack result, float experience, int cookingTime);
    }
}
