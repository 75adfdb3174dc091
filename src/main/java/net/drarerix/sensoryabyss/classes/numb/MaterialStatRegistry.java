/*
 * Maps block ids to lists of MaterialStat values. The static initializer blocks fill a table
 * through put, and its hand-picked lists grow from one stat for soft blocks to six for the rarest
 * materials. statsFor answers a lookup by asking MaterialConfigRegistry first, then the table, and
 * only then a seeded pseudo-random pick whose size comes from statCountForTier, using the tier
 * that NumbClass reports. The table is written only while the class initializes and is only read
 * after that. Lists taken from the table or built by the fallback are unmodifiable.
 */
package net.drarerix.sensoryabyss.classes.numb;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.classes.NumbClass;

/**
 * Static, hand-balanced map of block id → stat list for every material.
 *
 * <p>Priority in {@link #statsFor(String)}: in-memory config stats (from
 * {@link MaterialConfigRegistry}) > this hardcoded registry > deterministic
 * fallback by tier, so ids not listed here can still get a stat set.
 */
public final class MaterialStatRegistry {

    /**
     * Every member is static, so the private constructor keeps anyone from creating an instance.
     */
    private MaterialStatRegistry() {}

    /**
     * This initializer must stay above the static blocks, because Java runs static initializers in
     * textual order. If it moved below them, the first put would hit a null map and class
     * initialization would fail. Only the private put writes to the map, and put runs only from
     * static blocks, so the map is complete before any other class can read it.
     */
    private static final Map<String, List<MaterialStat>> STATS = new HashMap<>();

    // --- terrain & soft blocks ---
    static {
        // dirt & earth
        put("minecraft:dirt",               MaterialStat.MAX_HEALTH);
        // Each call stores a single-element list. If an id were registered twice, the later put
        // would replace the earlier entry, so the block order would decide the winner.
        put("minecraft:grass_block",        MaterialStat.HP_REGEN);
        put("minecraft:podzol",             MaterialStat.LUCK);
        put("minecraft:mycelium",           MaterialStat.LUCK);
        put("minecraft:mud",                MaterialStat.KNOCKBACK_RESIST);
        put("minecraft:farmland",           MaterialStat.MAX_HEALTH);
        put("minecraft:rooted_dirt",        MaterialStat.MAX_HEALTH);

        // sand & gravel
        put("minecraft:sand",               MaterialStat.MOVE_SPEED);
        put("minecraft:red_sand",           MaterialStat.MOVE_SPEED);
        // The one-stat entries in this block give a list of the same length as the fallback
        // produces for tier 0.
        put("minecraft:gravel",             MaterialStat.MINING_SPEED);
        put("minecraft:clay",               MaterialStat.ARMOR);
        put("minecraft:terracotta",         MaterialStat.ARMOR);

        // logs
        put("minecraft:oak_log",            MaterialStat.ATTACK_DAMAGE);
        put("minecraft:spruce_log",         MaterialStat.ATTACK_DAMAGE);
        put("minecraft:birch_log",          MaterialStat.MINING_SPEED);
        put("minecraft:jungle_log",         MaterialStat.SPRINT_SPEED);
        put("minecraft:acacia_log",         MaterialStat.ATTACK_SPEED);
        put("minecraft:dark_oak_log",       MaterialStat.MAX_HEALTH);
        put("minecraft:mangrove_log",       MaterialStat.HP_REGEN);
        put("minecraft:cherry_log",         MaterialStat.LUCK);

        // planks
        put("minecraft:oak_planks",         MaterialStat.ATTACK_DAMAGE);
        put("minecraft:spruce_planks",      MaterialStat.ATTACK_DAMAGE);
        put("minecraft:birch_planks",       MaterialStat.MINING_SPEED);
        put("minecraft:jungle_planks",      MaterialStat.SPRINT_SPEED);
        put("minecraft:acacia_planks",      MaterialStat.ATTACK_SPEED);
        put("minecraft:dark_oak_planks",    MaterialStat.MAX_HEALTH);

        // leaves & plants
        put("minecraft:oak_leaves",         MaterialStat.JUMP_HEIGHT);
        put("minecraft:spruce_leaves",      MaterialStat.JUMP_HEIGHT);
        put("minecraft:birch_leaves",       MaterialStat.SLOW_FALL);
        put("minecraft:jungle_leaves",      MaterialStat.SLOW_FALL);
        put("minecraft:acacia_leaves",      MaterialStat.JUMP_HEIGHT);
        put("minecraft:dark_oak_leaves",    MaterialStat.SLOW_FALL);
        put("minecraft:vine",               MaterialStat.JUMP_HEIGHT);
        put("minecraft:moss_block",         MaterialStat.HP_REGEN);
        put("minecraft:moss_carpet",        MaterialStat.HP_REGEN);
        put("minecraft:azalea",             MaterialStat.LUCK);
        put("minecraft:lily_pad",           MaterialStat.SLOW_FALL);

        // soft & fluffy
        put("minecraft:white_wool",         MaterialStat.MAX_HEALTH);
        put("minecraft:cobweb",             MaterialStat.DODGE_CHANCE);
        put("minecraft:hay_block",          MaterialStat.SLOW_FALL);
        put("minecraft:snow_block",         MaterialStat.MOVE_SPEED);
        put("minecraft:powder_snow",        MaterialStat.SLOW_FALL);

        // fungi
        put("minecraft:brown_mushroom_block", MaterialStat.LUCK);
        put("minecraft:red_mushroom_block",   MaterialStat.LUCK);
        put("minecraft:mushroom_stem",        MaterialStat.MAX_HEALTH);
        put("minecraft:shroomlight",          MaterialStat.XP_GAIN);
        put("minecraft:nether_wart_block",    MaterialStat.LUCK);
        put("minecraft:warped_wart_block",    MaterialStat.LUCK);

        // stone family
        put("minecraft:stone",              MaterialStat.ARMOR, MaterialStat.MINING_SPEED);
        put("minecraft:cobblestone",        MaterialStat.ARMOR, MaterialStat.MAX_HEALTH);
        put("minecraft:smooth_stone",       MaterialStat.ARMOR, MaterialStat.ATTACK_SPEED);
        put("minecraft:stone_bricks",       MaterialStat.ARMOR, MaterialStat.KNOCKBACK_RESIST);
        put("minecraft:mossy_stone_bricks", MaterialStat.ARMOR, MaterialStat.HP_REGEN);
        put("minecraft:mossy_cobblestone",  MaterialStat.ARMOR, MaterialStat.HP_REGEN);
        put("minecraft:cracked_stone_bricks", MaterialStat.ARMOR, MaterialStat.LUCK);
        put("minecraft:granite",            MaterialStat.ARMOR, MaterialStat.ATTACK_DAMAGE);
        put("minecraft:diorite",            MaterialStat.ARMOR, MaterialStat.MINING_SPEED);
        put("minecraft:andesite",           MaterialStat.ARMOR, MaterialStat.LUCK);
        put("minecraft:polished_granite",   MaterialStat.ARMOR, MaterialStat.ATTACK_DAMAGE);
        put("minecraft:polished_diorite",   MaterialStat.ARMOR, MaterialStat.MINING_SPEED);
        put("minecraft:polished_andesite",  MaterialStat.ARMOR, MaterialStat.LUCK);
        put("minecraft:deepslate",          MaterialStat.ARMOR, MaterialStat.MAX_HEALTH);
        put("minecraft:cobbled_deepslate",  MaterialStat.ARMOR, MaterialStat.MAX_HEALTH);
        put("minecraft:deepslate_bricks",   MaterialStat.ARMOR, MaterialStat.KNOCKBACK_RESIST);
        put("minecraft:deepslate_tiles",    MaterialStat.ARMOR, MaterialStat.KNOCKBACK_RESIST);
        put("minecraft:polished_deepslate", MaterialStat.ARMOR, MaterialStat.KNOCKBACK_RESIST);
        put("minecraft:cracked_deepslate_bricks", MaterialStat.ARMOR, MaterialStat.LUCK);
        put("minecraft:cracked_deepslate_tiles",  MaterialStat.ARMOR, MaterialStat.LUCK);
        put("minecraft:sandstone",          MaterialStat.ARMOR, MaterialStat.MOVE_SPEED);
        put("minecraft:red_sandstone",      MaterialStat.ARMOR, MaterialStat.MOVE_SPEED);
        put("minecraft:cut_sandstone",      MaterialStat.ARMOR, MaterialStat.SPRINT_SPEED);
        put("minecraft:smooth_sandstone",   MaterialStat.ARMOR, MaterialStat.SPRINT_SPEED);
        put("minecraft:chiseled_sandstone", MaterialStat.ARMOR, MaterialStat.LUCK);
        put("minecraft:bricks",             MaterialStat.ARMOR, MaterialStat.MAX_HEALTH);
        put("minecraft:mud_bricks",         MaterialStat.ARMOR, MaterialStat.KNOCKBACK_RESIST);
        put("minecraft:calcite",            MaterialStat.ARMOR, MaterialStat.LUCK);
        put("minecraft:tuff",               MaterialStat.ARMOR, MaterialStat.MINING_SPEED);
        put("minecraft:tuff_bricks",        MaterialStat.ARMOR, MaterialStat.MINING_SPEED);
        put("minecraft:dripstone_block",    MaterialStat.ARMOR, MaterialStat.THORNS);
        put("minecraft:pointed_dripstone",  MaterialStat.ARMOR, MaterialStat.THORNS);

        // coal & copper
        put("minecraft:coal_ore",                MaterialStat.MAX_HEALTH, MaterialStat.ATTACK_DAMAGE, MaterialStat.MINING_SPEED);
        put("minecraft:deepslate_coal_ore",      MaterialStat.MAX_HEALTH, MaterialStat.ATTACK_DAMAGE, MaterialStat.MINING_SPEED);
        put("minecraft:coal_block",              MaterialStat.ATTACK_DAMAGE, MaterialStat.MINING_SPEED, MaterialStat.FIRE_RESIST);
        put("minecraft:copper_ore",              MaterialStat.ARMOR, MaterialStat.ATTACK_SPEED, MaterialStat.LUCK);
        put("minecraft:deepslate_copper_ore",    MaterialStat.ARMOR, MaterialStat.ATTACK_SPEED, MaterialStat.LUCK);
        put("minecraft:copper_block",            MaterialStat.ARMOR, MaterialStat.ATTACK_SPEED, MaterialStat.MOVE_SPEED);
        put("minecraft:lightning_rod",           MaterialStat.THORNS, MaterialStat.ATTACK_SPEED, MaterialStat.MOVE_SPEED);
    }

    // --- metals & gems ---
    static {
        // iron
        put("minecraft:iron_ore",               MaterialStat.ARMOR, MaterialStat.MAX_HEALTH, MaterialStat.HP_REGEN);
        put("minecraft:deepslate_iron_ore",     MaterialStat.ARMOR, MaterialStat.MAX_HEALTH, MaterialStat.HP_REGEN);
        put("minecraft:iron_block",             MaterialStat.ARMOR, MaterialStat.MAX_HEALTH, MaterialStat.HP_REGEN);
        put("minecraft:chain",                  MaterialStat.ARMOR, MaterialStat.KNOCKBACK_RESIST, MaterialStat.MOVE_SPEED);
        put("minecraft:iron_bars",              MaterialStat.ARMOR, MaterialStat.KNOCKBACK_RESIST, MaterialStat.DAMAGE_RESIST);
        put("minecraft:iron_door",              MaterialStat.ARMOR, MaterialStat.MAX_HEALTH, MaterialStat.KNOCKBACK_RESIST);
        put("minecraft:iron_trapdoor",          MaterialStat.ARMOR, MaterialStat.MAX_HEALTH, MaterialStat.KNOCKBACK_RESIST);

        // amethyst (crit identity)
        put("minecraft:amethyst_block",         MaterialStat.CRIT_CHANCE, MaterialStat.XP_GAIN, MaterialStat.LUCK);
        put("minecraft:amethyst_cluster",       MaterialStat.CRIT_CHANCE, MaterialStat.ATTACK_DAMAGE, MaterialStat.LUCK);
        put("minecraft:budding_amethyst",       MaterialStat.CRIT_CHANCE, MaterialStat.XP_GAIN, MaterialStat.MINING_SPEED);

        // ice family
        put("minecraft:ice",                    MaterialStat.MOVE_SPEED, MaterialStat.SPRINT_SPEED, MaterialStat.SLOW_FALL);
        put("minecraft:packed_ice",              MaterialStat.MOVE_SPEED, MaterialStat.SPRINT_SPEED, MaterialStat.ATTACK_SPEED);
        put("minecraft:blue_ice",               MaterialStat.MOVE_SPEED, MaterialStat.SPRINT_SPEED, MaterialStat.ATTACK_SPEED);

        // bone block (attack + lifesteal)
        put("minecraft:bone_block",             MaterialStat.ARMOR, MaterialStat.ATTACK_DAMAGE, MaterialStat.LIFESTEAL);

        // coral blocks
        put("minecraft:tube_coral_block",       MaterialStat.MAX_HEALTH, MaterialStat.HP_REGEN, MaterialStat.BREATH);
        put("minecraft:brain_coral_block",      MaterialStat.MAX_HEALTH, MaterialStat.HP_REGEN, MaterialStat.BREATH);
        put("minecraft:bubble_coral_block",     MaterialStat.MAX_HEALTH, MaterialStat.HP_REGEN, MaterialStat.BREATH);
        put("minecraft:fire_coral_block",       MaterialStat.MAX_HEALTH, MaterialStat.ATTACK_DAMAGE, MaterialStat.FIRE_RESIST);
        put("minecraft:horn_coral_block",       MaterialStat.MAX_HEALTH, MaterialStat.HP_REGEN, MaterialStat.LUCK);

        // prismarine (ocean identity)
        put("minecraft:prismarine",             MaterialStat.ARMOR, MaterialStat.BREATH, MaterialStat.MOVE_SPEED);
        put("minecraft:prismarine_bricks",      MaterialStat.ARMOR, MaterialStat.BREATH, MaterialStat.DAMAGE_RESIST);
        put("minecraft:dark_prismarine",        MaterialStat.ARMOR, MaterialStat.BREATH, MaterialStat.DAMAGE_RESIST);
        put("minecraft:sea_lantern",            MaterialStat.MAX_HEALTH, MaterialStat.BREATH, MaterialStat.XP_GAIN);

        // quartz (crit identity)
        put("minecraft:nether_quartz_ore",      MaterialStat.CRIT_CHANCE, MaterialStat.ATTACK_DAMAGE, MaterialStat.ARMOR_TOUGHNESS, MaterialStat.LUCK);
        put("minecraft:quartz_block",           MaterialStat.CRIT_CHANCE, MaterialStat.ATTACK_DAMAGE, MaterialStat.ARMOR_TOUGHNESS, MaterialStat.LUCK);
        put("minecraft:smooth_quartz",          MaterialStat.CRIT_CHANCE, MaterialStat.ATTACK_SPEED, MaterialStat.ARMOR_TOUGHNESS, MaterialStat.LUCK);
        put("minecraft:chiseled_quartz_block",  MaterialStat.CRIT_CHANCE, MaterialStat.ATTACK_DAMAGE, MaterialStat.ARMOR_TOUGHNESS, MaterialStat.XP_GAIN);
        put("minecraft:quartz_pillar",          MaterialStat.CRIT_CHANCE, MaterialStat.ATTACK_DAMAGE, MaterialStat.ARMOR_TOUGHNESS, MaterialStat.LUCK);

        // glowstone & soul sand
        put("minecraft:glowstone",              MaterialStat.XP_GAIN, MaterialStat.LUCK, MaterialStat.LOOT_DROP, MaterialStat.MAX_HEALTH);
        put("minecraft:soul_sand",              MaterialStat.MOVE_SPEED, MaterialStat.LIFESTEAL, MaterialStat.DAMAGE_RESIST, MaterialStat.LUCK);
        put("minecraft:soul_soil",              MaterialStat.MOVE_SPEED, MaterialStat.LIFESTEAL, MaterialStat.DAMAGE_RESIST, MaterialStat.LUCK);
        put("minecraft:honeycomb_block",        MaterialStat.HP_REGEN, MaterialStat.MAX_HEALTH, MaterialStat.STEP_HEIGHT, MaterialStat.LIFESTEAL);
    }

    // --- precious metals ---
    static {
        // 1. GOLD & GILDED (LUCK, XP, LOOT_DROP)
        put("minecraft:gold_ore",               MaterialStat.LUCK, MaterialStat.XP_GAIN, MaterialStat.MOVE_SPEED, MaterialStat.LOOT_DROP);
        put("minecraft:deepslate_gold_ore",     MaterialStat.LUCK, MaterialStat.XP_GAIN, MaterialStat.MOVE_SPEED, MaterialStat.LOOT_DROP);
        put("minecraft:gold_block",             MaterialStat.LUCK, MaterialStat.XP_GAIN, MaterialStat.LOOT_DROP, MaterialStat.ATTACK_SPEED);
        put("minecraft:gilded_blackstone",      MaterialStat.LUCK, MaterialStat.XP_GAIN, MaterialStat.LOOT_DROP, MaterialStat.FIRE_RESIST);

        // 2. REDSTONE — speed identity
        put("minecraft:redstone_ore",           MaterialStat.ATTACK_SPEED, MaterialStat.MINING_SPEED, MaterialStat.MOVE_SPEED, MaterialStat.SPRINT_SPEED);
        put("minecraft:deepslate_redstone_ore", MaterialStat.ATTACK_SPEED, MaterialStat.MINING_SPEED, MaterialStat.MOVE_SPEED, MaterialStat.SPRINT_SPEED);
        put("minecraft:redstone_block",         MaterialStat.ATTACK_SPEED, MaterialStat.MINING_SPEED, MaterialStat.MOVE_SPEED, MaterialStat.SPRINT_SPEED);

        // 3. LAPIS — XP identity
        put("minecraft:lapis_ore",              MaterialStat.XP_GAIN, MaterialStat.LUCK, MaterialStat.MAX_HEALTH, MaterialStat.HP_REGEN);
        put("minecraft:deepslate_lapis_ore",    MaterialStat.XP_GAIN, MaterialStat.LUCK, MaterialStat.MAX_HEALTH, MaterialStat.HP_REGEN);
        put("minecraft:lapis_block",            MaterialStat.XP_GAIN, MaterialStat.LUCK, MaterialStat.MAX_HEALTH, MaterialStat.CRIT_CHANCE);

        // 4. NETHERITE — heavy armor & structural (ARMOR, TOUGHNESS, FIRE)
        put("minecraft:netherite_block",        MaterialStat.ARMOR, MaterialStat.ARMOR_TOUGHNESS, MaterialStat.KNOCKBACK_RESIST, MaterialStat.FIRE_RESIST, MaterialStat.ATTACK_DAMAGE, MaterialStat.MAX_HEALTH);
        put("minecraft:ancient_debris",         MaterialStat.ARMOR, MaterialStat.ARMOR_TOUGHNESS, MaterialStat.FIRE_RESIST, MaterialStat.ATTACK_DAMAGE, MaterialStat.MAX_HEALTH, MaterialStat.KNOCKBACK_RESIST);

    }

    // --- nether, end & deep dark ---
    static {
        // nether
        put("minecraft:nether_bricks",          MaterialStat.ARMOR, MaterialStat.FIRE_RESIST, MaterialStat.ATTACK_DAMAGE, MaterialStat.DAMAGE_RESIST);
        put("minecraft:red_nether_bricks",      MaterialStat.ARMOR, MaterialStat.FIRE_RESIST, MaterialStat.LIFESTEAL, MaterialStat.DAMAGE_RESIST);
        put("minecraft:chiseled_nether_bricks", MaterialStat.ARMOR, MaterialStat.FIRE_RESIST, MaterialStat.ATTACK_DAMAGE, MaterialStat.LUCK);
        // Lava is registered like any solid block. Any id string can be a key, and statsFor does
        // no check that the id names a block.
        put("minecraft:lava",                   MaterialStat.FIRE_RESIST, MaterialStat.ATTACK_DAMAGE, MaterialStat.THORNS, MaterialStat.DAMAGE_RESIST, MaterialStat.MAX_HEALTH);
        put("minecraft:obsidian",               MaterialStat.ARMOR, MaterialStat.ARMOR_TOUGHNESS, MaterialStat.KNOCKBACK_RESIST, MaterialStat.DAMAGE_RESIST, MaterialStat.MAX_HEALTH);
        put("minecraft:crying_obsidian",        MaterialStat.ARMOR, MaterialStat.ARMOR_TOUGHNESS, MaterialStat.LIFESTEAL, MaterialStat.DAMAGE_RESIST, MaterialStat.HP_REGEN);
        put("minecraft:magma_block",            MaterialStat.FIRE_RESIST, MaterialStat.THORNS, MaterialStat.ATTACK_DAMAGE, MaterialStat.MOVE_SPEED, MaterialStat.LIFESTEAL);
        put("minecraft:netherrack",             MaterialStat.FIRE_RESIST, MaterialStat.ATTACK_SPEED, MaterialStat.MOVE_SPEED, MaterialStat.SPRINT_SPEED, MaterialStat.LUCK);
        put("minecraft:crimson_nylium",         MaterialStat.FIRE_RESIST, MaterialStat.ATTACK_DAMAGE, MaterialStat.LIFESTEAL, MaterialStat.MOVE_SPEED, MaterialStat.LUCK);
        put("minecraft:warped_nylium",          MaterialStat.FIRE_RESIST, MaterialStat.HP_REGEN, MaterialStat.DAMAGE_RESIST, MaterialStat.MOVE_SPEED, MaterialStat.LUCK);
        put("minecraft:blackstone",             MaterialStat.ARMOR, MaterialStat.DAMAGE_RESIST, MaterialStat.KNOCKBACK_RESIST, MaterialStat.FIRE_RESIST, MaterialStat.MINING_SPEED);
        put("minecraft:polished_blackstone",    MaterialStat.ARMOR, MaterialStat.DAMAGE_RESIST, MaterialStat.KNOCKBACK_RESIST, MaterialStat.FIRE_RESIST, MaterialStat.SPRINT_SPEED);
        put("minecraft:polished_blackstone_bricks", MaterialStat.ARMOR, MaterialStat.DAMAGE_RESIST, MaterialStat.KNOCKBACK_RESIST, MaterialStat.FIRE_RESIST, MaterialStat.MAX_HEALTH);
        put("minecraft:chiseled_polished_blackstone", MaterialStat.ARMOR, MaterialStat.DAMAGE_RESIST, MaterialStat.FIRE_RESIST, MaterialStat.LUCK, MaterialStat.MINING_SPEED);
        put("minecraft:basalt",                 MaterialStat.ARMOR, MaterialStat.FIRE_RESIST, MaterialStat.DAMAGE_RESIST, MaterialStat.KNOCKBACK_RESIST, MaterialStat.STEP_HEIGHT);
        put("minecraft:smooth_basalt",          MaterialStat.ARMOR, MaterialStat.FIRE_RESIST, MaterialStat.DAMAGE_RESIST, MaterialStat.MOVE_SPEED, MaterialStat.SPRINT_SPEED);
        put("minecraft:polished_basalt",        MaterialStat.ARMOR, MaterialStat.FIRE_RESIST, MaterialStat.DAMAGE_RESIST, MaterialStat.SPRINT_SPEED, MaterialStat.STEP_HEIGHT);

        // end (mobility = jump + slow-fall; purpur adds dodge)
        put("minecraft:end_stone",              MaterialStat.ARMOR, MaterialStat.MAX_HEALTH, MaterialStat.JUMP_HEIGHT, MaterialStat.SLOW_FALL, MaterialStat.XP_GAIN, MaterialStat.HP_REGEN);
        put("minecraft:end_stone_bricks",       MaterialStat.ARMOR, MaterialStat.MAX_HEALTH, MaterialStat.JUMP_HEIGHT, MaterialStat.SLOW_FALL, MaterialStat.DAMAGE_RESIST, MaterialStat.KNOCKBACK_RESIST);
        put("minecraft:purpur_block",           MaterialStat.ARMOR, MaterialStat.JUMP_HEIGHT, MaterialStat.SLOW_FALL, MaterialStat.DODGE_CHANCE, MaterialStat.XP_GAIN, MaterialStat.MOVE_SPEED);
        put("minecraft:purpur_pillar",          MaterialStat.ARMOR, MaterialStat.JUMP_HEIGHT, MaterialStat.SLOW_FALL, MaterialStat.DODGE_CHANCE, MaterialStat.LUCK, MaterialStat.MOVE_SPEED);

        // deep dark (sculk theme = lifesteal + damage-resist + xp)
        put("minecraft:sculk",                  MaterialStat.DAMAGE_RESIST, MaterialStat.LIFESTEAL, MaterialStat.REACH, MaterialStat.LOOT_DROP, MaterialStat.XP_GAIN, MaterialStat.MAX_HEALTH);
        put("minecraft:sculk_catalyst",         MaterialStat.DAMAGE_RESIST, MaterialStat.LIFESTEAL, MaterialStat.LOOT_DROP, MaterialStat.XP_GAIN, MaterialStat.LUCK, MaterialStat.MAX_HEALTH);
        put("minecraft:sculk_sensor",           MaterialStat.REACH, MaterialStat.DODGE_CHANCE, MaterialStat.MOVE_SPEED, MaterialStat.ATTACK_SPEED, MaterialStat.XP_GAIN, MaterialStat.CRIT_CHANCE);
        put("minecraft:sculk_shrieker",         MaterialStat.REACH, MaterialStat.THORNS, MaterialStat.LIFESTEAL, MaterialStat.DAMAGE_RESIST, MaterialStat.XP_GAIN, MaterialStat.ATTACK_DAMAGE);
        put("minecraft:sculk_vein",             MaterialStat.LIFESTEAL, MaterialStat.LUCK, MaterialStat.LOOT_DROP, MaterialStat.XP_GAIN, MaterialStat.HP_REGEN, MaterialStat.MAX_HEALTH);

        // diamonds & emerald
        put("minecraft:diamond_ore",            MaterialStat.ARMOR, MaterialStat.ARMOR_TOUGHNESS, MaterialStat.CRIT_CHANCE, MaterialStat.ATTACK_DAMAGE, MaterialStat.REACH, MaterialStat.MAX_HEALTH );
        put("minecraft:deepslate_diamond_ore",  MaterialStat.ARMOR, MaterialStat.ARMOR_TOUGHNESS, MaterialStat.CRIT_CHANCE, MaterialStat.ATTACK_DAMAGE, MaterialStat.REACH, MaterialStat.MAX_HEALTH  );
        put("minecraft:diamond_block",          MaterialStat.ARMOR, MaterialStat.ARMOR_TOUGHNESS, MaterialStat.CRIT_CHANCE, MaterialStat.ATTACK_DAMAGE, MaterialStat.REACH, MaterialStat.MAX_HEALTH);
        put("minecraft:emerald_ore",            MaterialStat.LUCK, MaterialStat.LOOT_DROP, MaterialStat.XP_GAIN, MaterialStat.MOVE_SPEED, MaterialStat.ATTACK_SPEED, MaterialStat.CRIT_CHANCE);
        put("minecraft:deepslate_emerald_ore",  MaterialStat.LUCK, MaterialStat.LOOT_DROP, MaterialStat.XP_GAIN, MaterialStat.MOVE_SPEED, MaterialStat.ATTACK_SPEED, MaterialStat.CRIT_CHANCE);
        put("minecraft:emerald_block",          MaterialStat.LUCK, MaterialStat.LOOT_DROP, MaterialStat.XP_GAIN, MaterialStat.CRIT_CHANCE, MaterialStat.ATTACK_DAMAGE, MaterialStat.MOVE_SPEED);
    }

    /**
     * Varargs helper for the static blocks. An empty argument list would store an empty list, and
     * statsFor would return that empty list rather than fall back, because the stored value is not
     * null.
     */
    private static void put(String blockId, MaterialStat... stats) {
        // List.of makes the stored list unmodifiable, so callers of statsFor cannot change the
        // shared table. It throws NullPointerException for a null element, and it keeps repeated
        // stats.
        STATS.put(blockId, List.of(stats));
    }

    /**
     * Returns the stat list for a block id. Resolution order:
     * <ol>
     *   <li>In-memory config from {@link MaterialConfigRegistry}.</li>
     *   <li>Hand-balanced hardcoded map (this file).</li>
     *   <li>Deterministic fallback by {@link NumbClass#getMaterialTier}: blockId hash → stable stat picks.</li>
     * </ol>
     *
     * @return the resolved stats; empty when the fallback yields none.
     */
    public static List<MaterialStat> statsFor(String blockId) {
        // A non-null answer from the config registry wins outright, even an empty list. Config
        // data therefore overrides both the table and the fallback for that id.
        List<MaterialStat> configured = MaterialConfigRegistry.statsFor(blockId);
        if (configured != null) return configured;
        // HashMap.get accepts a null key, and no null key is ever stored, so a null id gets null
        // here and moves on to the fallback.
        List<MaterialStat> stats = STATS.get(blockId);
        if (stats != null) return stats;
        // Reached only for ids with neither config nor a table entry. A negative tier from
        // NumbClass makes the fallback return an empty list.
        return fallbackStatsFor(blockId, NumbClass.getMaterialTier(blockId));
    }

    /**
     * Number of stats for a tier: <code>tier+1</code>, clamped to 1..6.
     */
    public static int statCountForTier(int tier) {
        // Any negative tier still yields one stat. Inside this class that branch is never reached
        // from fallbackStatsFor, which returns early on negative tiers, so it matters only to
        // outside callers.
        if (tier < 0) return 1;
        // For example, tier 0 gives 1, tier 3 gives 4, and tier 5 or any higher tier such as 9
        // gives 6.
        if (tier > 5) return 6;
        return tier + 1;
    }

    /**
     * Deterministic fallback for unlisted material ids: stable across runs
     * (hash of the id), up to {@link #statCountForTier(int)} distinct stats.
     * Empty for a null id or a negative tier.
     */
    public static List<MaterialStat> fallbackStatsFor(String blockId, int tier) {
        // Both guards return an immutable empty list before any hashing, so a null id never
        // reaches blockId.hashCode.
        if (blockId == null || tier < 0) return Collections.emptyList();
        int count = statCountForTier(tier);
        // values() lists the enum constants in declaration order. Adding, removing or reordering
        // MaterialStat constants therefore changes which stats every unlisted id receives, even
        // though each id still maps the same way on every run with that enum.
        MaterialStat[] all = MaterialStat.values();
        // Deterministic LCG seeded by blockId hash so the same id maps to the same stats.
        long seed = (long) blockId.hashCode() & 0xFFFFFFFFL;
        // The insertion-ordered set drops repeated picks and keeps first-pick order, so the
        // returned list has distinct stats in a fixed order.
        LinkedHashSet<MaterialStat> picks = new LinkedHashSet<>(count);
        // The loop stops once count distinct stats are found or after four times as many draws as
        // there are constants. If repeats use up that budget, the list comes back shorter than
        // count.
        for (int i = 0; picks.size() < count && i < all.length * 4; i++) {
            // The multiply-add wraps modulo 2^64. Clearing the sign bit afterwards keeps the seed
            // non-negative, which the remainder on the next line relies on. Without the mask, a
            // negative seed would give a negative index and an ArrayIndexOutOfBoundsException.
            seed = (seed * 6364136223846793005L + 1442695040888963407L) & 0x7FFFFFFFFFFFFFFFL;
            // The remainder maps the seed onto the constant array. For example, with 24 constants,
            // a seed of 1000 gives index 1000 % 24 = 16.
            int idx = (int) (seed % all.length);
            // A pick that is already in the set is ignored, so only new stats bring the loop
            // closer to count.
            picks.add(all[idx]);
        }
        // List.copyOf returns an unmodifiable list in the set's iteration order, so callers cannot
        // change the result and the pick order is kept.
        return List.copyOf(picks);
    }

    /** True when the block id is in the hand-balanced map or has config stats. */
    public static boolean isHandAuthored(String blockId) {
        // The table is checked first, so the config registry is consulted only for ids missing
        // from the table. The result is true exactly when statsFor would stop before the fallback,
        // as long as the config answer does not change between the two calls. An id whose config
        // returns an empty list still counts as hand-authored.
        return STATS.containsKey(blockId) || MaterialConfigRegistry.statsFor(blockId) != null;
    }
}
