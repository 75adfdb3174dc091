// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.ShapedRecipe: a pattern of ingredients, read from
// its JSON by its serializer (minecraft:crafting_shaped), matched anywhere in a crafting grid, mirrored or not.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final int width;
    private final int height;
    /** The pattern's cells, row by row; an empty ingredient is a cell that must stay empty. */
    private final List<Ingredient> cells;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, int width, int height, List<Ingredient> cells, ItemStack result) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.cells = cells;
        this.result = result;
    }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        for (int x = 0; x <= grid.m_39347_() - width; x++)
            for (int y = 0; y <= grid.m_39346_() - height; y++)
                if (matches(grid, x, y, false) || matches(grid, x, y, true)) return true;
        return false;
    }

    private boolean matches(CraftingContainer grid, int left, int top, boolean mirrored) {
        for (int x = 0; x < grid.m_39347_(); x++) {
            for (int y = 0; y < grid.m_39346_(); y++) {
                int px = x - left;
                int py = y - top;
                Ingredient cell = px < 0 || py < 0 || px >= width || py >= height ? Ingredient.f_43901_
                        : cells.get((mirrored ? width - 1 - px : px) + py * width);
                ItemStack stack = grid.m_8020_(x + y * grid.m_39347_());
                if (cell.m_43947_() ? !stack.m_41619_() : !cell.test(stack)) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width >= this.width && height >= this.height;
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
        return RecipeSerializer.f_44076_;
    }

    /** itemStackFromJson: {"item": id, "count": n}. */
    public static ItemStack m_151274_(JsonObject json) {
        Item item = m_151278_(json);
        int count = GsonHelper.m_13824_(json, "count", 1);
        if (count < 1) throw new JsonSyntaxException("Invalid output count: " + count);
        return new ItemStack(item, count);
    }

    /** itemFromJson: the registered item named by "item", air refused. */
    public static Item m_151278_(JsonObject json) {
        String name = GsonHelper.m_13906_(json, "item");
        ResourceLocation id = new ResourceLocation(name);
        if (!ForgeRegistries.ITEMS.containsKey(id)) throw new JsonSyntaxException("Unknown item '" + name + "'");
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == Items.f_41852_) throw new JsonSyntaxException("Invalid item: " + name);
        return item;
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // This serializer reads no "group" or "category" field, unlike Minecraft's, which
            // reads both.
            Map<Character, Ingredient> key = new HashMap<>();
            for (Map.Entry<String, com.google.gson.JsonElement> entry : GsonHelper.m_13930_(json, "key").entrySet()) {
                if (entry.getKey().length() != 1)
                    throw new JsonSyntaxException("Invalid key entry: '" + entry.getKey() + "' is an invalid symbol (must be 1 character only).");
                if (entry.getKey().equals(" ")) throw new JsonSyntaxException("Invalid key entry: ' ' is a reserved symbol.");
                key.put(entry.getKey().charAt(0), Ingredient.m_43917_(entry.getValue()));
            }
            List<String> rows = shrink(GsonHelper.m_13933_(json, "pattern"));
            int width = rows.isEmpty() ? 0 : rows.get(0).length();
            List<Ingredient> cells = new ArrayList<>();
            Set<Character> unused = new HashSet<>(key.keySet());
            for (String row : rows) {
                for (char symbol : row.toCharArray()) {
                    Ingredient cell = symbol == ' ' ? Ingredient.f_43901_ : key.get(symbol);
                    if (cell == null) throw new JsonSyntaxException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    unused.remove(symbol);
                    cells.add(cell);
                }
            }
            if (!unused.isEmpty()) throw new JsonSyntaxException("Key defines symbols that aren't used in pattern: " + unused);
            return new ShapedRecipe(id, width, rows.size(), cells, m_151274_(GsonHelper.m_13930_(json, "result")));
        }

        /** The pattern's rows, checked, without the empty rows and columns around its symbols. */
        private static List<String> shrink(JsonArray pattern) {
            if (pattern.size() == 0) throw new JsonSyntaxException("Invalid pattern: empty pattern not allowed");
            if (pattern.size() > 3) throw new JsonSyntaxException("Invalid pattern: too many rows, 3 is maximum");
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < pattern.size(); i++) {
                String row = pattern.get(i).getAsString();
                if (row.length() > 3) throw new JsonSyntaxException("Invalid pattern: too many columns, 3 is maximum");
                if (i > 0 && row.length() != rows.get(0).length()) throw new JsonSyntaxException("Invalid pattern: each row must be the same width");
                rows.add(row);
            }
            // Blank rows and trimmed edges here count any whitespace, tabs included, as empty,
            // whereas Minecraft trims only spaces.
            int first = Integer.MAX_VALUE;
            int last = -1;
            int top = -1;
            int bottom = -1;
            for (int i = 0; i < rows.size(); i++) {
                String row = rows.get(i);
                if (row.isBlank()) continue;
                first = Math.min(first, row.length() - row.stripLeading().length());
                last = Math.max(last, row.stripTrailing().length() - 1);
                if (top < 0) top = i;
                bottom = i;
            }
            List<String> shrunk = new ArrayList<>();
            for (int i = top; top >= 0 && i <= bottom; i++) shrunk.add(rows.get(i).substring(first, last + 1));
            return shrunk;
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // Throws here, where Minecraft's serializer reads the recipe back from the network
            // buffer.
            throw new UnsupportedOperationException("The stand-in sends no vanilla recipes over the network");
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, ShapedRecipe recipe) {
            // Throws here, where Minecraft's serializer writes the recipe into the buffer.
            throw new UnsupportedOperationException("The stand-in sends no vanilla recipes over the network");
        }
    }
}
