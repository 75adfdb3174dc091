// Stand-in for Minecraft 1.20.1's net.minecraft.data.loot.BlockLootSubProvider: only what the mod calls (data generation).
package net.minecraft.data.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;

public abstract class BlockLootSubProvider implements LootTableSubProvider {
    private final Map<Block, LootTable.Builder> tables = new HashMap<>();

    /** enabledFeatures is a FeatureFlagSet in the game; feature flags are not stood in here. */
    protected BlockLootSubProvider(Set<Item> explosionResistant, Object enabledFeatures) {
    }

    protected abstract void m_245660_();

    /** Forge: the blocks that must each get a table. */
    protected Iterable<Block> getKnownBlocks() {
        // Forge's default gives every registered block, so a block lacking a table throws; here
        // only blocks already given a table are listed, so that check never fires without an
        // override.
        return tables.keySet();
    }

    public void m_245126_(BiConsumer<ResourceLocation, LootTable.Builder> output) {
        m_245660_();
        // The game keys tables by loot table id, emits a shared id only once and throws on tables
        // left for non-blocks; here two blocks sharing an id each emit it.
        for (Block block : getKnownBlocks()) {
            if (block.m_60589_().equals(net.minecraft.world.level.storage.loot.BuiltInLootTables.f_78712_)) continue;
            LootTable.Builder table = tables.get(block);
            if (table == null) throw new IllegalStateException("Missing loottable for " + block);
            output.accept(block.m_60589_(), table);
        }
    }

    protected void m_247577_(Block block, LootTable.Builder table) {
        tables.put(block, table);
    }

    protected void m_246481_(Block block, Function<Block, LootTable.Builder> factory) {
        m_247577_(block, factory.apply(block));
    }

    /** dropSelf */
    protected void m_245724_(Block block) {
        m_247577_(block, LootTable.m_79147_().m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79076_(LootItem.m_79579_(block)).when(condition("minecraft:survives_explosion"))));
    }

    /** createOreDrop: the block with silk touch, else the item with fortune's ore bonus, decayed by explosions. */
    protected LootTable.Builder m_246109_(Block block, Item drop) {
        LootPoolEntryContainer.Builder<?> entry = LootItem.m_79579_(drop).m_79078_(() -> function("minecraft:apply_bonus", bonus -> {
            bonus.addProperty("enchantment", "minecraft:fortune");
            bonus.addProperty("formula", "minecraft:ore_drops");
        }));
        return m_247502_(block, m_246108_(block, entry));
    }

    /** createSilkTouchDispatchTable: the block with silk touch, else the given entry. */
    protected LootTable.Builder m_247502_(Block block, LootPoolEntryContainer.Builder<?> entry) {
        JsonObject silkTouch = condition("minecraft:match_tool");
        JsonObject enchantment = new JsonObject();
        enchantment.addProperty("enchantment", "minecraft:silk_touch");
        JsonObject levels = new JsonObject();
        levels.addProperty("min", 1);
        enchantment.add("levels", levels);
        JsonArray enchantments = new JsonArray();
        enchantments.add(enchantment);
        JsonObject predicate = new JsonObject();
        predicate.add("enchantments", enchantments);
        silkTouch.add("predicate", predicate);
        JsonObject alternatives = new JsonObject();
        alternatives.addProperty("type", "minecraft:alternatives");
        JsonArray children = new JsonArray();
        children.add(LootItem.m_79579_(block).when(silkTouch).m_7512_().toJson());
        children.add(entry.m_7512_().toJson());
        alternatives.add("children", children);
        return LootTable.m_79147_().m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79076_(new LootPoolEntryContainer.Builder<>(alternatives)));
    }

    /** applyExplosionDecay */
    protected <T extends LootPoolEntryContainer.Builder<?>> T m_246108_(ItemLike item, T builder) {
        // The game leaves out decay, and dropSelf's survives_explosion condition, for items in the
        // explosion-resistant set; this stub ignores that set.
        builder.m_79078_(() -> function("minecraft:explosion_decay", f -> { }));
        return builder;
    }

    private static JsonObject condition(String type) {
        JsonObject json = new JsonObject();
        json.addProperty("condition", type);
        return json;
    }

    private static net.minecraft.world.level.storage.loot.functions.LootItemFunction function(String type, java.util.function.Consumer<JsonObject> fields) {
        JsonObject json = new JsonObject();
        json.addProperty("function", type);
        fields.accept(json);
        return () -> json;
    }
}
