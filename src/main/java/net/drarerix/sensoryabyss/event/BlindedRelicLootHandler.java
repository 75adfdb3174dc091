/*
 * Adds one extra pool to selected vanilla loot tables as they load. Each pool rolls once between
 * the gouged-eyes item and an empty entry. Structure chests use the per-table weight from
 * CHEST_TABLES against EMPTY_WEIGHT, and the fishing junk table uses fixed weights of 1 and 49.
 */
package net.drarerix.sensoryabyss.event;

import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class BlindedRelicLootHandler {
    private BlindedRelicLootHandler() {}

    // ---- Tuning ----
    // Weight directly controls chest loot frequency
    // Higher = more common
    private static final Map<String, Integer> CHEST_TABLES = Map.of(

            // Common dungeons
            "minecraft:chests/simple_dungeon", 2,
            "minecraft:chests/abandoned_mineshaft", 2,

            // Rare/strong loot
            "minecraft:chests/ancient_city", 3,
            "minecraft:chests/buried_treasure", 3,
            "minecraft:chests/shipwreck_supply", 1,
            "minecraft:chests/desert_pyramid", 2,
            "minecraft:chests/woodland_mansion", 2
    );

    /**
     * The chance per chest is weight/(weight+10): 2 gives 2/12 ≈ 16.7%, 3 gives 3/13 ≈ 23%, and 1
     * gives 1/11 ≈ 9%.
     */
    private static final int EMPTY_WEIGHT = 10;
    /**
     * Tables listed here get the item at weight 1 against 49 empty, a 1/50 = 2% chance per roll of
     * that table.
     */
    private static final Set<String> FISHING_JUNK = Set.of(
            "minecraft:gameplay/fishing/junk"
    );

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        ResourceLocation id = event.getName();
        // The key is matched in namespace:path form, the same form used by the map and set
        // entries.
        String key = id.toString();

        // Check structure chest tables
        Integer chestWeight = CHEST_TABLES.get(key);
        if (chestWeight != null) {
            event.getTable().addPool(
                    LootPool.m_79043_()
                            .m_165133_(ConstantValue.m_165692_(1.0f))
                            .m_79076_(LootItem.m_79579_(ModItems.GOUGED_EYES.get())
                                    .m_79707_(chestWeight))
                            .m_79076_(EmptyLootItem.m_79533_()
                                    .m_79707_(EMPTY_WEIGHT))
                            .m_79082_()
            );
            // Returns so a chest table never also goes through the fishing check.
            return;
        }

        // Check fishing junk
        if (FISHING_JUNK.contains(key)) {
            // Very rare: ~1-2%
            event.getTable().addPool(
                    LootPool.m_79043_()
                            .m_165133_(ConstantValue.m_165692_(1.0f))
                            .m_79076_(LootItem.m_79579_(ModItems.GOUGED_EYES.get())
                                    .m_79707_(1))
                            .m_79076_(EmptyLootItem.m_79533_()
                                    .m_79707_(49))
                            .m_79082_()
            );
        }
    }
}
