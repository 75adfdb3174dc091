// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.Ingredient: only what the mod and the host call.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of(), List.of());
    private final List<ItemStack> items;
    /** Item tags, read when a stack is tested, so they follow the data pack's tags. */
    private final List<TagKey<Item>> tags;

    private Ingredient(List<ItemStack> items, List<TagKey<Item>> tags) {
        this.items = items;
        this.tags = tags;
    }

    public static Ingredient m_43929_(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toList(), List.of());
    }

    /** fromJson: an entry ({"item": id} or {"tag": id}) or a list of them. */
    public static Ingredient m_43917_(JsonElement json) {
        // Forge's custom ingredients chosen by a "type" key are not supported here, so such an
        // entry without item or tag throws below.
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        List<JsonElement> entries = new ArrayList<>();
        if (json.isJsonObject()) entries.add(json);
        else if (json.isJsonArray() && json.getAsJsonArray().size() > 0) json.getAsJsonArray().forEach(entries::add);
        else if (json.isJsonArray()) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
        else throw new JsonSyntaxException("Expected item to be object or array of objects");
        List<ItemStack> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        for (JsonElement element : entries) {
            if (!element.isJsonObject()) throw new JsonSyntaxException("Expected item to be object");
            JsonObject entry = element.getAsJsonObject();
            if (entry.has("item") && entry.has("tag")) throw new com.google.gson.JsonParseException("An ingredient entry is either a tag or an item, not both");
            if (entry.has("item")) items.add(new ItemStack(ShapedRecipe.m_151278_(entry)));
            else if (entry.has("tag")) tags.add(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(GsonHelper.m_13906_(entry, "tag"))));
            else throw new JsonSyntaxException("An ingredient entry needs either a tag or an item");
        }
        return new Ingredient(items, tags);
    }

    /** isEmpty */
    public boolean m_43947_() {
        return items.isEmpty() && tags.isEmpty();
    }

    @Override
    public boolean test(ItemStack stack) {
        // An empty ingredient matches nothing here, while the real test lets an empty ingredient
        // match an empty stack.
        if (stack == null) return false;
        for (ItemStack s : items) if (s.m_150930_(stack.m_41720_())) return true;
        for (TagKey<Item> tag : tags) if (!stack.m_41619_() && stack.m_204117_(tag)) return true;
        return false;
    }

    /** toJson: one item as an object, several as a list of them. */
    public com.google.gson.JsonElement m_43942_() {
        // Tag entries are left out, so a tag-only ingredient gives an empty array, whereas the
        // real method writes each as {"tag": id}.
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (ItemStack stack : items) {
            com.google.gson.JsonObject json = new com.google.gson.JsonObject();
            json.addProperty("item", String.valueOf(net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(stack.m_41720_())));
            list.add(json);
        }
        return list.size() == 1 ? list.get(0) : list;
    }
}
