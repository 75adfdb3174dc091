// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.LootTable: a table kept as its file writes it
// (Minecraft 1.20.1's loot table format), rolled by reading that form: pools, weighted entries, the usual conditions
// and functions. Forge's global loot modifiers then act on what it rolled.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.registries.ForgeRegistries;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable(emptyJson());

    private final JsonObject json;
    private ResourceLocation lootTableId;

    LootTable(JsonObject json) {
        this.json = json;
    }

    private static JsonObject emptyJson() {
        JsonObject json = new JsonObject();
        json.add("pools", new JsonArray());
        return json;
    }

    /** A table read from a data pack's loot_tables/ file. */
    public static LootTable fromJson(ResourceLocation id, JsonObject json) {
        LootTable table = new LootTable(json.deepCopy());
        if (!table.json.has("pools")) table.json.add("pools", new JsonArray());
        table.lootTableId = id;
        return table;
    }

    /** The table as its file writes it. */
    public JsonObject toJson() {
        return json.deepCopy();
    }

    /** Forge: the id the table was loaded under. */
    public ResourceLocation getLootTableId() {
        return lootTableId;
    }

    public static Builder m_79147_() {
        return new Builder();
    }

    /** Forge: adds a pool to a loaded table. */
    public void addPool(LootPool pool) {
        json.getAsJsonArray("pools").add(pool.toJson());
    }

    /** getRandomItems: rolls every pool, then hands the loot to Forge's global loot modifiers. */
    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        LootContext context = new LootContext(params.m_287182_(), params.m_287182_().f_46441_, params.params(), lootTableId);
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        roll(context, loot::add);
        return LootModifierManager.modifyLoot(loot, context);
    }

    private void roll(LootContext context, Consumer<ItemStack> out) {
        for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!conditions(pool, context)) continue;
            // The roll count is floored and bonus_rolls is never read; Minecraft takes the
            // provider's integer value, rounding a constant, and adds bonus rolls scaled by luck.
            int rolls = (int) Math.floor(number(pool.get("rolls"), context));
            JsonArray poolFunctions = GsonHelper.m_13832_(pool, "functions", new JsonArray());
            for (int i = 0; i < rolls; i++) {
                JsonObject entry = pick(GsonHelper.m_13933_(pool, "entries"), context);
                if (entry != null) generate(entry, context, stack -> out.accept(apply(poolFunctions, stack, context)));
            }
        }
    }

    /** One entry among those whose conditions pass, by weight (alternatives stand for their first passing child). */
    private static JsonObject pick(JsonArray entries, LootContext context) {
        List<JsonObject> candidates = new ArrayList<>();
        int total = 0;
        for (JsonElement e : entries) {
            JsonObject entry = expand(e.getAsJsonObject(), context);
            if (entry == null) continue;
            candidates.add(entry);
            // Quality and luck are ignored; Minecraft weights an entry by its weight plus quality
            // times luck, floored at zero.
            total += GsonHelper.m_13824_(entry, "weight", 1);
        }
        if (total <= 0) return null;
        int r = context.m_230907_().m_188503_(total);
        for (JsonObject entry : candidates) {
            r -= GsonHelper.m_13824_(entry, "weight", 1);
            if (r < 0) return entry;
        }
        return null;
    }

    private static JsonObject expand(JsonObject entry, LootContext context) {
        if (!conditions(entry, context)) return null;
        if (!type(entry, "type").equals("minecraft:alternatives")) return entry;
        for (JsonElement child : GsonHelper.m_13933_(entry, "children")) {
            JsonObject chosen = expand(child.getAsJsonObject(), context);
            if (chosen != null) return chosen;
        }
        return null;
    }

    private static void generate(JsonObject entry, LootContext context, Consumer<ItemStack> out) {
        JsonArray functions = GsonHelper.m_13832_(entry, "functions", new JsonArray());
        switch (type(entry, "type")) {
            case "minecraft:item" -> {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(GsonHelper.m_13906_(entry, "name")));
                if (item != null) out.accept(apply(functions, new ItemStack(item), context));
            }
            case "minecraft:loot_table" -> {
                ResourceLocation id = new ResourceLocation(GsonHelper.m_13906_(entry, "name"));
                LootTable table = context.m_78952_().m_7654_().m_278653_().m_278676_(id);
                table.roll(context, stack -> out.accept(apply(functions, stack, context)));
            }
            // Any other entry type, including tag, group and sequence entries, adds nothing in
            // this stub, where Minecraft turns them into items or child entries.
            default -> {
            }
        }
    }

    private static ItemStack apply(JsonArray functions, ItemStack stack, LootContext context) {
        for (JsonElement f : functions) {
            JsonObject function = f.getAsJsonObject();
            if (stack.m_41619_() || !conditions(function, context)) continue;
            switch (type(function, "function")) {
                case "minecraft:set_count" -> {
                    // Floored here, where Minecraft takes the provider's integer value, which
                    // rounds a constant.
                    int count = (int) Math.floor(number(function.get("count"), context));
                    stack.m_41764_(GsonHelper.m_13855_(function, "add", false) ? stack.m_41613_() + count : count);
                }
                case "minecraft:apply_bonus" -> {
                    int level = enchantmentLevel(context, GsonHelper.m_13906_(function, "enchantment"));
                    // Only the ore_drops formula changes the count; Minecraft also applies the
                    // binomial and uniform bonus formulas.
                    if (level > 0 && type(function, "formula").equals("minecraft:ore_drops")) {
                        int bonus = Math.max(0, context.m_230907_().m_188503_(level + 2) - 1);
                        stack.m_41764_(stack.m_41613_() * (bonus + 1));
                    }
                }
                case "minecraft:explosion_decay" -> {
                    Float radius = context.m_165124_(LootContextParams.f_81464_);
                    if (radius != null) {
                        int kept = 0;
                        for (int i = 0; i < stack.m_41613_(); i++) if (context.m_230907_().m_188501_() <= 1.0F / radius) kept++;
                        stack.m_41764_(kept);
                    }
                }
                // Other functions leave the stack unchanged in this stub, where Minecraft applies
                // each registered function.
                default -> {
                }
            }
        }
        return stack;
    }

    private static boolean conditions(JsonObject owner, LootContext context) {
        for (JsonElement c : GsonHelper.m_13832_(owner, "conditions", new JsonArray())) {
            if (!test(c.getAsJsonObject(), context)) return false;
        }
        return true;
    }

    private static boolean test(JsonObject condition, LootContext context) {
        switch (type(condition, "condition")) {
            case "minecraft:survives_explosion": {
                Float radius = context.m_165124_(LootContextParams.f_81464_);
                return radius == null || context.m_230907_().m_188501_() <= 1.0F / radius;
            }
            case "minecraft:random_chance":
                return context.m_230907_().m_188501_() < GsonHelper.m_13915_(condition, "chance");
            case "minecraft:killed_by_player":
                return context.m_78936_(LootContextParams.f_81456_);
            case "minecraft:inverted":
                return !test(GsonHelper.m_13930_(condition, "term"), context);
            case "minecraft:alternative":
            case "minecraft:any_of":
                for (JsonElement t : GsonHelper.m_13933_(condition, "terms")) if (test(t.getAsJsonObject(), context)) return true;
                return false;
            case "minecraft:all_of":
                for (JsonElement t : GsonHelper.m_13933_(condition, "terms")) if (!test(t.getAsJsonObject(), context)) return false;
                return true;
            case "minecraft:match_tool":
                return matchesTool(GsonHelper.m_13841_(condition, "predicate", new JsonObject()), context.m_165124_(LootContextParams.f_81463_));
            default:
                return false;  // a condition this stand-in does not read never passes
        }
    }

    private static boolean matchesTool(JsonObject predicate, ItemStack tool) {
        if (tool == null) return false;
        if (predicate.has("items")) {
            boolean listed = false;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(tool.m_41720_());
            for (JsonElement item : predicate.getAsJsonArray("items")) listed |= item.getAsString().equals(String.valueOf(id));
            if (!listed) return false;
        }
        for (JsonElement e : GsonHelper.m_13832_(predicate, "enchantments", new JsonArray())) {
            JsonObject enchantment = e.getAsJsonObject();
            int min = 1;
            if (enchantment.has("levels")) {
                JsonElement levels = enchantment.get("levels");
                // A plain number, and the max of a range, act only as a minimum here; Minecraft
                // treats a number as an exact level and rejects levels above max.
                min = levels.isJsonObject() ? GsonHelper.m_13824_(levels.getAsJsonObject(), "min", 1) : levels.getAsInt();
            }
            if (enchantmentLevel(tool, GsonHelper.m_13906_(enchantment, "enchantment")) < min) return false;
        }
        return true;
    }

    private static int enchantmentLevel(LootContext context, String enchantment) {
        ItemStack tool = context.m_165124_(LootContextParams.f_81463_);
        return tool == null ? 0 : enchantmentLevel(tool, enchantment);
    }

    /** The level of an enchantment on a stack, read from its saved "Enchantments" list. */
    private static int enchantmentLevel(ItemStack stack, String enchantment) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return 0;
        ListTag list = tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            // Ids are compared as raw text, as are the item ids above, so a name without its
            // namespace never matches; Minecraft compares them as resource locations.
            if (e.m_128461_("id").equals(enchantment)) return e.m_128451_("lvl");
        }
        return 0;
    }

    private static float number(JsonElement value, LootContext context) {
        if (value == null) return 1.0F;
        if (value.isJsonPrimitive()) return value.getAsFloat();
        JsonObject provider = value.getAsJsonObject();
        if (type(provider, "type").equals("minecraft:constant")) return GsonHelper.m_13915_(provider, "value");
        float min = number(provider.get("min"), context);
        float max = number(provider.get("max"), context);
        return min + context.m_230907_().m_188501_() * (max - min);
    }

    private static String type(JsonObject json, String field) {
        String type = GsonHelper.m_13851_(json, field, "minecraft:uniform");
        return type.contains(":") ? type : "minecraft:" + type;
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();
        private LootContextParamSet paramSet;

        public Builder m_79161_(LootPool.Builder pool) {
            pools.add(pool.m_79082_());
            return this;
        }

        public Builder m_79165_(LootContextParamSet paramSet) {
            this.paramSet = paramSet;
            return this;
        }

        public LootTable m_79167_() {
            JsonObject json = new JsonObject();
            if (paramSet != null) json.addProperty("type", paramSet.name());
            JsonArray array = new JsonArray();
            for (LootPool pool : pools) array.add(pool.toJson());
            json.add("pools", array);
            return new LootTable(json);
        }
    }
}
