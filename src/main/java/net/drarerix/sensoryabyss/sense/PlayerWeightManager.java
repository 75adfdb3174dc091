/*
 * Computes each player's carry weight, sorts it into one of four tiers and exposes tier-based
 * multipliers, sprint permission and display helpers. The weight is a sum of per-item weights over
 * armour, the off-hand and the first 36 inventory slots, multiplied by a biome factor. tick is the
 * driver and must run for the cached values to exist. Every tenth entity tick it stores the weight
 * and tier in UUID-keyed maps. On the side where player.m_9236_().m_5776_() is false, it also
 * swaps the speed and knockback attribute modifiers whenever the tier changes. The other public
 * getters only read those caches, so their results lag behind inventory changes by up to the
 * recalculation interval. removePlayer clears all cached entries for a UUID.
 */
package net.drarerix.sensoryabyss.sense;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.FallingBlock;

/**
 * Central manager for the player weight system. Computes the player's total
 * carry weight from all items, applies gameplay effects (speed, knockback,
 * fall damage, recovery), and exposes the weight value.
 *
 * Weight tiers:
 *   - Light       (0 – TIER_LIGHT)         : Speed bonus, less fall damage
 *   - Medium      (TIER_LIGHT – TIER_MEDIUM) : Normal movement, baseline values
 *   - Heavy       (TIER_MEDIUM – TIER_HEAVY) : Reduced speed, more knockback resistance
 *   - Overburdened (TIER_HEAVY+)           : Severe speed penalty, cannot sprint
 *
 * Capacity mechanics:
 *   - Each class level increases the weight thresholds by WEIGHT_PER_LEVEL kg.
 *
 * Recalculation is throttled to every 10 ticks (0.5s).
 */
public class PlayerWeightManager {

    // =========================================================================
    // Weight tier thresholds (kg)
    // =========================================================================

    public static final float TIER_LIGHT  = 120f;
    /**
     * getTierForWeight compares against each threshold with a strict less-than, so each one is an
     * exclusive upper bound. With no class level, 119.9 kg is LIGHT, exactly 120 kg is MEDIUM, and
     * 209.9 kg is still MEDIUM.
     */
    public static final float TIER_MEDIUM = 210f;
    /**
     * getMaxWeight and getHeavyThreshold both return this value plus the capacity bonus. At class
     * level 4 that is 300 + 4 × 15 = 360 kg, and any weight at or above it is OVERBURDENED.
     */
    public static final float TIER_HEAVY  = 300f;

    /** Additional kg added to every tier threshold per class level. */
    public static final float WEIGHT_PER_LEVEL = 15f;

    // =========================================================================
    // Gameplay effect constants
    // =========================================================================

    public static final float LIGHT_SPEED_BONUS          =  0.08f;
    /**
     * applyWeightAttributes adds these with MULTIPLY_TOTAL, which scales the final movement speed
     * by one plus the amount. HEAVY therefore leaves 75 % of the speed, and LIGHT gives 108 %.
     */
    public static final float HEAVY_SPEED_PENALTY        = -0.25f;
    /**
     * With MULTIPLY_TOTAL this leaves 45 % of the final movement speed. That is the largest
     * reduction this class applies.
     */
    public static final float OVERBURDENED_SPEED_PENALTY = -0.55f;

    /**
     * These are added with ADDITION to the knockback-resistance attribute. The LIGHT value is
     * negative, so a light player ends up 0.10 below whatever resistance they otherwise have.
     * MEDIUM adds nothing.
     */
    public static final float LIGHT_KNOCKBACK_RESIST        = -0.10f;
    public static final float HEAVY_KNOCKBACK_RESIST        =  0.20f;
    public static final float OVERBURDENED_KNOCKBACK_RESIST =  0.35f;

    /**
     * getFallDamageMultiplier only returns these values for the cached tier; nothing in this class
     * multiplies damage by them. For example, 10 points of fall damage would become 8.5 when LIGHT
     * and 14 when OVERBURDENED once a caller applies them.
     */
    public static final float LIGHT_FALL_MULT          = 0.85f;
    public static final float MEDIUM_FALL_MULT         = 1.00f;
    public static final float HEAVY_FALL_MULT          = 1.20f;
    public static final float OVERBURDENED_FALL_MULT   = 1.40f;

    /**
     * getRecoveryMultiplier returns these for the cached tier, and the caller decides what they
     * scale. The values rise monotonically from LIGHT (0.60) to OVERBURDENED (2.00), with MEDIUM
     * as the neutral 1.00.
     */
    public static final float LIGHT_RECOVERY_MULT        = 0.60f;
    public static final float MEDIUM_RECOVERY_MULT       = 1.00f;
    public static final float HEAVY_RECOVERY_MULT        = 1.50f;
    public static final float OVERBURDENED_RECOVERY_MULT = 2.00f;

    /** Jump penalty in the Overburdened tier (-15 %). */
    public static final float OVERBURDENED_JUMP_PENALTY = -0.15f;

    // Fixed attribute modifier UUIDs, so the previous modifier can be removed before a new one is added
    private static final UUID WEIGHT_SPEED_UUID      = UUID.fromString("a3b4c5d6-1234-4a5b-9c8d-e7f6a5b4c3d2");
    /**
     * Each attribute has its own constant UUID. Removing one attribute's modifier therefore never
     * touches the other, and every player's modifier on a given attribute shares the same
     * identity.
     */
    private static final UUID WEIGHT_KNOCKBACK_UUID  = UUID.fromString("b4c5d6e7-2345-4b6c-ad9e-f8a7b6c5d4e3");

    // =========================================================================
    // Per-tick cached state
    // =========================================================================

    private static final Map<UUID, Float>       cachedWeight = new ConcurrentHashMap<>();
    /**
     * The tier is cached next to the weight so tick can detect tier changes. It is also what every
     * tier-based getter reads.
     */
    private static final Map<UUID, WeightTier>  cachedTier   = new ConcurrentHashMap<>();
    /**
     * This pair of maps is selected when player.m_9236_().m_5776_() is true. It keeps values
     * computed under that condition from overwriting entries stored under the other condition for
     * the same UUID.
     */
    private static final Map<UUID, Float>       clientCachedWeight = new ConcurrentHashMap<>();
    private static final Map<UUID, WeightTier>  clientCachedTier   = new ConcurrentHashMap<>();

    /**
     * Chooses the weight cache by the same boolean check that tick uses to gate attribute changes,
     * so reads and writes for one player always land in the same map.
     */
    private static Map<UUID, Float> weightMap(Player player) {
        return player.m_9236_().m_5776_() ? clientCachedWeight : cachedWeight;
    }

    /**
     * Mirrors weightMap for the tier caches. getWeightTier and tick must both route through here,
     * or the tier read back would come from a map that was never written.
     */
    private static Map<UUID, WeightTier> tierMap(Player player) {
        return player.m_9236_().m_5776_() ? clientCachedTier : cachedTier;
    }

    /**
     * tick tests this against player.f_19797_ with a modulo, so the throttle is per player. With
     * the value 10, recalculation happens when that counter is 0, 10, 20 and so on.
     */
    private static final int RECALC_INTERVAL = 10;
    private static int tickCounter = 0;

    // =========================================================================
    // Base weight tables  (kg per *single* item)
    // =========================================================================

    // Armour defaults: index 0=head, 1=chest, 2=legs, 3=boots
    private static final float[] LEATHER_ARMOR_W   = {1.8f, 3.5f, 2.5f, 2.0f};
    private static final float[] CHAIN_ARMOR_W     = {3.0f, 5.5f, 4.5f, 3.5f};
    private static final float[] IRON_ARMOR_W      = {4.5f, 8.0f, 7.0f, 5.0f};
    private static final float[] GOLD_ARMOR_W      = {5.0f, 9.0f, 7.5f, 6.0f};
    private static final float[] DIAMOND_ARMOR_W   = {5.0f, 10.0f, 8.5f, 6.5f};
    private static final float[] NETHERITE_ARMOR_W = {6.5f, 12.0f, 10.5f, 8.0f};

    // Vanilla tool-tier defaults (kg / item)
    private static final float TOOL_WOOD      = 1.5f;
    private static final float TOOL_STONE     = 3.0f;
    private static final float TOOL_IRON      = 4.5f;
    private static final float TOOL_GOLD      = 5.0f;
    private static final float TOOL_DIAMOND   = 6.0f;
    private static final float TOOL_NETHERITE = 8.0f;

    // Explicit per-item weights (kg / item) — tuned for vanilla Minecraft
    private static final Map<Item, Float> ITEM_WEIGHTS = new HashMap<>();

    // Block weight defaults
    private static final float BLOCK_STONE    = 0.90f;
    private static final float BLOCK_ORE      = 1.10f;
    private static final float BLOCK_SAND     = 0.85f;
    private static final float BLOCK_DIRT     = 0.65f;
    private static final float BLOCK_WOOD     = 0.50f;
    private static final float BLOCK_LIGHT    = 0.08f;
    private static final float BLOCK_NETHER   = 0.75f;
    private static final float BLOCK_END      = 0.75f;
    private static final float BLOCK_CLAY     = 0.85f;
    private static final float BLOCK_OBSIDIAN = 1.60f;
    private static final float BLOCK_ICE      = 0.45f;
    private static final float BLOCK_DEFAULT  = 0.45f;

    static {
        // Entries here win over every type-based rule in getPerItemWeight, including the armour,
        // tool and block defaults. Values are per single item, and a second put for the same item
        // would silently replace the first. This first entry reuses the TOOL_WOOD constant; the
        // rest are literals.
        ITEM_WEIGHTS.put(Items.f_42411_,          TOOL_WOOD);
        ITEM_WEIGHTS.put(Items.f_42717_,         3.5f);
        ITEM_WEIGHTS.put(Items.f_42713_,          8.0f);
        ITEM_WEIGHTS.put(Items.f_42740_,          7.0f);
        ITEM_WEIGHTS.put(Items.f_42741_,       2.0f);
        ITEM_WEIGHTS.put(Items.f_42354_,     4.0f);
        ITEM_WEIGHTS.put(Items.f_42523_,               0.8f);
        ITEM_WEIGHTS.put(Items.f_42409_,          0.6f);
        ITEM_WEIGHTS.put(Items.f_42574_,             1.2f);
        ITEM_WEIGHTS.put(Items.f_151059_,        0.9f);
        ITEM_WEIGHTS.put(Items.f_271356_,     0.5f);

        // Small per-item values add up through getItemWeight's count multiplication. A full stack
        // of 64 at 0.25 kg adds 16 kg, which is already more than 13 % of the 120 kg LIGHT
        // threshold at level 0.
        ITEM_WEIGHTS.put(Items.f_42655_,           0.25f);
        ITEM_WEIGHTS.put(Items.f_42656_,    0.12f);
        ITEM_WEIGHTS.put(Items.f_42522_,         0.8f);
        ITEM_WEIGHTS.put(Items.f_42524_,               0.8f);
        ITEM_WEIGHTS.put(Items.f_220211_,           0.9f);
        ITEM_WEIGHTS.put(Items.f_42747_,           0.8f);
        ITEM_WEIGHTS.put(Items.f_42446_,            0.75f);

        // These entries are mostly 1.5 kg each. Carrying ten such items adds 15 kg, the same as
        // one class level of capacity bonus.
        ITEM_WEIGHTS.put(Items.f_42447_,            1.5f);
        ITEM_WEIGHTS.put(Items.f_42448_,            1.8f);
        ITEM_WEIGHTS.put(Items.f_42455_,            1.5f);
        ITEM_WEIGHTS.put(Items.f_151055_,      1.2f);
        ITEM_WEIGHTS.put(Items.f_42456_,        1.5f);
        ITEM_WEIGHTS.put(Items.f_42457_,          1.5f);
        ITEM_WEIGHTS.put(Items.f_42458_,           1.5f);
        ITEM_WEIGHTS.put(Items.f_42459_,        1.5f);
        ITEM_WEIGHTS.put(Items.f_220210_,        1.5f);
        ITEM_WEIGHTS.put(Items.f_151057_,      1.5f);

        ITEM_WEIGHTS.put(Items.f_42009_,         2.5f);

        ITEM_WEIGHTS.put(Items.f_42149_,              2.5f);
        ITEM_WEIGHTS.put(Items.f_42768_,        2.0f);
        ITEM_WEIGHTS.put(Items.f_42108_,         5.0f);

        ITEM_WEIGHTS.put(Items.f_41962_,         3.5f);
        ITEM_WEIGHTS.put(Items.f_42770_,         4.0f);
        ITEM_WEIGHTS.put(Items.f_42769_,  3.5f);
        ITEM_WEIGHTS.put(Items.f_41960_,         1.5f);
        ITEM_WEIGHTS.put(Items.f_42775_,         2.0f);
        ITEM_WEIGHTS.put(Items.f_42771_,         1.5f);
        ITEM_WEIGHTS.put(Items.f_42772_,         1.5f);
        ITEM_WEIGHTS.put(Items.f_42719_,         1.5f);
        ITEM_WEIGHTS.put(Items.f_42776_,    2.5f);
        ITEM_WEIGHTS.put(Items.f_42773_, 3.5f);
        ITEM_WEIGHTS.put(Items.f_42774_,       2.0f);
        ITEM_WEIGHTS.put(Items.f_42726_,             1.2f);

        ITEM_WEIGHTS.put(Items.f_42543_,      6.0f);
        ITEM_WEIGHTS.put(Items.f_42544_,     5.0f);
        ITEM_WEIGHTS.put(Items.f_42155_,  4.0f);

        ITEM_WEIGHTS.put(Items.f_42162_,         2.5f);
        ITEM_WEIGHTS.put(Items.f_41855_,            2.5f);
        ITEM_WEIGHTS.put(Items.f_42264_,          2.0f);
        ITEM_WEIGHTS.put(Items.f_41869_,        2.5f);
        ITEM_WEIGHTS.put(Items.f_41862_,           2.5f);
        // These are the heaviest entries in the table. A single 18 kg item uses 15 % of the
        // level-0 LIGHT threshold, and seven of them alone (126 kg) push a level-0 player into
        // MEDIUM.
        ITEM_WEIGHTS.put(Items.f_42146_,       18.0f);
        ITEM_WEIGHTS.put(Items.f_42147_,         16.0f);
        ITEM_WEIGHTS.put(Items.f_42148_,        14.0f);
        ITEM_WEIGHTS.put(Items.f_42100_,             14.0f);
        ITEM_WEIGHTS.put(Items.f_42065_, 10.0f);
        ITEM_WEIGHTS.put(Items.f_42777_,    12.0f);
        ITEM_WEIGHTS.put(Items.f_42364_,          8.0f);
        ITEM_WEIGHTS.put(Items.f_42767_,       12.0f);
        ITEM_WEIGHTS.put(Items.f_42790_, 12.0f);

        ITEM_WEIGHTS.put(Items.f_41913_, 6.5f);
        ITEM_WEIGHTS.put(Items.f_41912_, 7.5f);
        ITEM_WEIGHTS.put(Items.f_41959_, 7.0f);
        ITEM_WEIGHTS.put(Items.f_42791_, 11.0f);
        ITEM_WEIGHTS.put(Items.f_42110_,         5.5f);
        ITEM_WEIGHTS.put(Items.f_41854_,            4.0f);
        ITEM_WEIGHTS.put(Items.f_42153_,       3.5f);

        ITEM_WEIGHTS.put(Items.f_151000_,        5.5f);
        ITEM_WEIGHTS.put(Items.f_150995_,       8.0f);
        ITEM_WEIGHTS.put(Items.f_150997_,      8.5f);
        ITEM_WEIGHTS.put(Items.f_150996_, 6.5f);
        ITEM_WEIGHTS.put(Items.f_42200_,           3.5f);
        ITEM_WEIGHTS.put(Items.f_150998_,             3.5f);

        // Sub-kilogram entries like these matter mostly in stacks. For example, 64 × 0.45 kg =
        // 28.8 kg, enough to move a player sitting at 100 kg past the 120 kg LIGHT boundary at
        // level 0.
        ITEM_WEIGHTS.put(Items.f_42416_,       0.45f);
        ITEM_WEIGHTS.put(Items.f_42417_, 0.55f);
        ITEM_WEIGHTS.put(Items.f_151052_,       0.40f);
        ITEM_WEIGHTS.put(Items.f_42418_,      0.90f);
        ITEM_WEIGHTS.put(Items.f_42419_,  0.70f);
        ITEM_WEIGHTS.put(Items.f_151050_,     0.55f);
        ITEM_WEIGHTS.put(Items.f_151053_,        0.60f);
        ITEM_WEIGHTS.put(Items.f_151051_,       0.45f);
        ITEM_WEIGHTS.put(Items.f_42415_,       0.35f);
        ITEM_WEIGHTS.put(Items.f_42616_,          0.25f);
        ITEM_WEIGHTS.put(Items.f_42749_,    0.05f);
        ITEM_WEIGHTS.put(Items.f_42587_,   0.05f);
        ITEM_WEIGHTS.put(Items.f_42534_,        0.180f);
        ITEM_WEIGHTS.put(Items.f_42451_,           0.15f);
        ITEM_WEIGHTS.put(Items.f_42692_, 0.22f);
        ITEM_WEIGHTS.put(Items.f_151049_,            0.15f);
        ITEM_WEIGHTS.put(Items.f_42413_,              0.20f);
        ITEM_WEIGHTS.put(Items.f_42414_,        0.15f);
        ITEM_WEIGHTS.put(Items.f_42484_,              0.18f);
        ITEM_WEIGHTS.put(Items.f_42461_,       0.18f);
        ITEM_WEIGHTS.put(Items.f_42460_,         0.22f);
        ITEM_WEIGHTS.put(Items.f_42691_,        0.22f);
        ITEM_WEIGHTS.put(Items.f_42695_,       0.18f);
        ITEM_WEIGHTS.put(Items.f_42696_, 0.15f);
        ITEM_WEIGHTS.put(Items.f_220224_,              0.20f);
        ITEM_WEIGHTS.put(Items.f_220218_,              0.10f);
        ITEM_WEIGHTS.put(Items.f_42500_,           0.06f);
        ITEM_WEIGHTS.put(Items.f_42499_,            0.04f);
        ITEM_WEIGHTS.put(Items.f_42454_,   0.05f);
        ITEM_WEIGHTS.put(Items.f_42649_,        0.02f);
        // This is one of the smallest explicit weights. A 64-stack totals 64 × 0.008 = 0.512 kg.
        ITEM_WEIGHTS.put(Items.f_42402_,            0.008f);
        ITEM_WEIGHTS.put(Items.f_42401_,           0.02f);
        ITEM_WEIGHTS.put(Items.f_41863_,              0.04f);
        ITEM_WEIGHTS.put(Items.f_42518_,        0.06f);
        ITEM_WEIGHTS.put(Items.f_42542_,        0.08f);

        ITEM_WEIGHTS.put(Items.f_42586_,           0.04f);
        ITEM_WEIGHTS.put(Items.f_42585_,           0.08f);
        ITEM_WEIGHTS.put(Items.f_42593_,           0.04f);
        ITEM_WEIGHTS.put(Items.f_42403_,              0.04f);
        ITEM_WEIGHTS.put(Items.f_42714_,              0.02f);
        ITEM_WEIGHTS.put(Items.f_42591_,            0.03f);
        ITEM_WEIGHTS.put(Items.f_42592_,            0.03f);
        ITEM_WEIGHTS.put(Items.f_42584_,           0.10f);
        ITEM_WEIGHTS.put(Items.f_42545_,         0.12f);
        ITEM_WEIGHTS.put(Items.f_42686_,     0.80f);
        ITEM_WEIGHTS.put(Items.f_42104_,             5.0f);
        ITEM_WEIGHTS.put(Items.f_42735_,             0.15f);
        ITEM_WEIGHTS.put(Items.f_42748_,               0.35f);
        ITEM_WEIGHTS.put(Items.f_42715_,            0.12f);
        ITEM_WEIGHTS.put(Items.f_42716_,             0.20f);
        ITEM_WEIGHTS.put(Items.f_42355_,        0.08f);
        ITEM_WEIGHTS.put(Items.f_42784_,           0.04f);
        ITEM_WEIGHTS.put(Items.f_42532_,             0.03f);
        ITEM_WEIGHTS.put(Items.f_151056_,           0.03f);
        ITEM_WEIGHTS.put(Items.f_42279_,            0.12f);
        ITEM_WEIGHTS.put(Items.f_276468_, 0.20f);

        ITEM_WEIGHTS.put(Items.f_42648_,         0.02f);
        ITEM_WEIGHTS.put(Items.f_220219_,        0.20f);
        ITEM_WEIGHTS.put(Items.f_42398_,             0.02f);
        ITEM_WEIGHTS.put(Items.f_41911_,            0.02f);
        ITEM_WEIGHTS.put(Items.f_42516_,         0.015f);
        ITEM_WEIGHTS.put(Items.f_42517_,       0.06f);
        ITEM_WEIGHTS.put(Items.f_42690_,        0.08f);
        ITEM_WEIGHTS.put(Items.f_42614_,                0.06f);
        ITEM_WEIGHTS.put(Items.f_42615_,              0.08f);
        ITEM_WEIGHTS.put(Items.f_42676_,         0.04f);
        ITEM_WEIGHTS.put(Items.f_42573_,           0.04f);
        ITEM_WEIGHTS.put(Items.f_42590_,              0.05f);
        ITEM_WEIGHTS.put(Items.f_42612_,           0.08f);
        ITEM_WEIGHTS.put(Items.f_42399_,               0.04f);
        ITEM_WEIGHTS.put(Items.f_42618_,         0.08f);
        ITEM_WEIGHTS.put(Items.f_42617_,           0.08f);
        ITEM_WEIGHTS.put(Items.f_151063_,         0.10f);
        ITEM_WEIGHTS.put(Items.f_42487_,          0.08f);
        ITEM_WEIGHTS.put(Items.f_42650_,               1.80f);
        ITEM_WEIGHTS.put(Items.f_42589_,         0.12f);
        ITEM_WEIGHTS.put(Items.f_42736_,          0.12f);
        ITEM_WEIGHTS.put(Items.f_42739_,         0.12f);
        ITEM_WEIGHTS.put(Items.f_42412_,   0.03f);

        ITEM_WEIGHTS.put(Items.f_42737_,            0.05f);
        ITEM_WEIGHTS.put(Items.f_42738_,            0.05f);
        ITEM_WEIGHTS.put(Items.f_42688_,             0.04f);
        ITEM_WEIGHTS.put(Items.f_42613_,      0.06f);
        ITEM_WEIGHTS.put(Items.f_42452_,      0.03f);
        ITEM_WEIGHTS.put(Items.f_42521_,        0.03f);

        ITEM_WEIGHTS.put(Items.f_41964_,           0.40f);
        ITEM_WEIGHTS.put(Items.f_41860_,     0.50f);
        ITEM_WEIGHTS.put(Items.f_41861_,             0.50f);
        ITEM_WEIGHTS.put(Items.f_42161_,              0.50f);
        // These entries sit in the 5.5 to 13.5 kg range, comparable to a single armour piece from
        // the material tables. They count in full whether the item is in the hotbar, the main
        // inventory or the off-hand.
        ITEM_WEIGHTS.put(Items.f_42449_,           8.0f);
        ITEM_WEIGHTS.put(Items.f_42519_,           11.0f);
        ITEM_WEIGHTS.put(Items.f_42520_,            13.0f);
        ITEM_WEIGHTS.put(Items.f_42693_,             13.5f);
        ITEM_WEIGHTS.put(Items.f_42694_,              13.0f);
        ITEM_WEIGHTS.put(Items.f_42453_,           5.5f);

        // The entries below alternate between 8.0 and 5.5 kg. Like every other table entry, each
        // value applies per item before the count multiplication.
        ITEM_WEIGHTS.put(Items.f_220207_,        8.0f);
        ITEM_WEIGHTS.put(Items.f_42742_,            5.5f);
        ITEM_WEIGHTS.put(Items.f_220208_, 8.0f);
        ITEM_WEIGHTS.put(Items.f_42743_,  5.5f);
        ITEM_WEIGHTS.put(Items.f_220200_,        8.0f);
        ITEM_WEIGHTS.put(Items.f_42744_,            5.5f);
        ITEM_WEIGHTS.put(Items.f_220201_, 8.0f);
        ITEM_WEIGHTS.put(Items.f_42745_,  5.5f);
        ITEM_WEIGHTS.put(Items.f_220202_,        8.0f);
        ITEM_WEIGHTS.put(Items.f_42746_,            5.5f);
        ITEM_WEIGHTS.put(Items.f_220203_, 8.0f);
        ITEM_WEIGHTS.put(Items.f_220204_, 5.5f);
        ITEM_WEIGHTS.put(Items.f_220205_,  8.0f);
        ITEM_WEIGHTS.put(Items.f_271386_,    5.5f);
        ITEM_WEIGHTS.put(Items.f_271490_,   8.0f);
        ITEM_WEIGHTS.put(Items.f_244624_,           4.0f);
        ITEM_WEIGHTS.put(Items.f_244260_,     6.5f);
        ITEM_WEIGHTS.put(Items.f_42450_,  2.5f);

        ITEM_WEIGHTS.put(Items.f_42000_,           0.02f);
        ITEM_WEIGHTS.put(Items.f_42053_,             0.02f);
        ITEM_WEIGHTS.put(Items.f_42778_,           0.45f);
        ITEM_WEIGHTS.put(Items.f_42779_,   0.45f);
        ITEM_WEIGHTS.put(Items.f_151065_,             0.05f);
        ITEM_WEIGHTS.put(Items.f_42251_,           0.45f);
        ITEM_WEIGHTS.put(Items.f_42054_,     0.28f);
        ITEM_WEIGHTS.put(Items.f_42055_,  0.28f);
        ITEM_WEIGHTS.put(Items.f_42781_,          2.0f);
        ITEM_WEIGHTS.put(Items.f_42782_,            2.0f);

        ITEM_WEIGHTS.put(Items.f_42001_,   0.08f);
        ITEM_WEIGHTS.put(Items.f_42026_,      0.30f);
        ITEM_WEIGHTS.put(Items.f_42350_,  0.28f);
        ITEM_WEIGHTS.put(Items.f_42351_,  0.28f);
        ITEM_WEIGHTS.put(Items.f_42152_,        0.40f);

        ITEM_WEIGHTS.put(Items.f_41966_,          0.08f);
        ITEM_WEIGHTS.put(Items.f_42109_,              0.08f);
        ITEM_WEIGHTS.put(Items.f_41996_,   2.0f);
        ITEM_WEIGHTS.put(Items.f_42793_,      0.40f);
        ITEM_WEIGHTS.put(Items.f_151042_,               0.40f);
        ITEM_WEIGHTS.put(Items.f_276539_, 0.5f);
        ITEM_WEIGHTS.put(Items.f_220195_, 0.4f);
        ITEM_WEIGHTS.put(Items.f_220194_, 0.4f);

        // A run of items that all share 1.8 kg. Changing one does not affect the others because
        // each is its own map entry.
        ITEM_WEIGHTS.put(Items.f_42503_,          1.8f);
        ITEM_WEIGHTS.put(Items.f_42570_,        1.8f);
        ITEM_WEIGHTS.put(Items.f_42514_,    1.8f);
        ITEM_WEIGHTS.put(Items.f_42569_,       1.8f);
        ITEM_WEIGHTS.put(Items.f_42571_,         1.8f);
        ITEM_WEIGHTS.put(Items.f_42507_,             1.8f);
        ITEM_WEIGHTS.put(Items.f_42504_,         1.8f);
        ITEM_WEIGHTS.put(Items.f_42512_,             1.8f);
        ITEM_WEIGHTS.put(Items.f_42513_,         1.8f);
        ITEM_WEIGHTS.put(Items.f_42505_,        1.8f);
        ITEM_WEIGHTS.put(Items.f_42509_,             1.8f);
        ITEM_WEIGHTS.put(Items.f_42508_,         1.8f);
        ITEM_WEIGHTS.put(Items.f_42506_,             1.8f);
        ITEM_WEIGHTS.put(Items.f_42511_,             1.8f);
        ITEM_WEIGHTS.put(Items.f_42510_,     1.8f);
        ITEM_WEIGHTS.put(Items.f_42568_,         1.8f);

        // Another block of identical 3.5 kg weights. Because the table is checked first, these
        // values apply even if the item would also match a type-based rule later in
        // getPerItemWeight.
        ITEM_WEIGHTS.put(Items.f_42265_,       3.5f);
        ITEM_WEIGHTS.put(Items.f_42266_,    3.5f);
        ITEM_WEIGHTS.put(Items.f_42267_, 3.5f);
        ITEM_WEIGHTS.put(Items.f_42268_,  3.5f);
        ITEM_WEIGHTS.put(Items.f_42269_,  3.5f);
        ITEM_WEIGHTS.put(Items.f_42270_, 3.5f);
        ITEM_WEIGHTS.put(Items.f_42271_,  3.5f);
        ITEM_WEIGHTS.put(Items.f_42272_,     3.5f);
        ITEM_WEIGHTS.put(Items.f_42273_,    3.5f);
        ITEM_WEIGHTS.put(Items.f_42274_, 3.5f);
        ITEM_WEIGHTS.put(Items.f_42275_,   3.5f);
        ITEM_WEIGHTS.put(Items.f_42224_,    3.5f);
        ITEM_WEIGHTS.put(Items.f_42225_,    3.5f);
        ITEM_WEIGHTS.put(Items.f_42226_,    3.5f);
        ITEM_WEIGHTS.put(Items.f_42227_,    3.5f);
        ITEM_WEIGHTS.put(Items.f_42228_, 3.5f);
        ITEM_WEIGHTS.put(Items.f_42229_,     3.5f);

        ITEM_WEIGHTS.put(Items.f_42410_,  0.02f);

        ITEM_WEIGHTS.put(Items.f_42436_,       0.08f);
        ITEM_WEIGHTS.put(Items.f_42437_,  0.10f);
        ITEM_WEIGHTS.put(Items.f_42406_,  0.02f);
        ITEM_WEIGHTS.put(Items.f_42580_,           0.03f);
        ITEM_WEIGHTS.put(Items.f_42579_,         0.03f);
        ITEM_WEIGHTS.put(Items.f_42486_,           0.03f);
        ITEM_WEIGHTS.put(Items.f_42485_,         0.03f);
        ITEM_WEIGHTS.put(Items.f_42582_,        0.02f);
        ITEM_WEIGHTS.put(Items.f_42581_,       0.02f);
        ITEM_WEIGHTS.put(Items.f_42659_,           0.03f);
        ITEM_WEIGHTS.put(Items.f_42658_,         0.03f);
        ITEM_WEIGHTS.put(Items.f_42698_,         0.02f);
        ITEM_WEIGHTS.put(Items.f_42697_,            0.02f);

        ITEM_WEIGHTS.put(Items.f_42530_,   0.02f);
        ITEM_WEIGHTS.put(Items.f_42526_, 0.02f);
        ITEM_WEIGHTS.put(Items.f_42531_,    0.02f);
        ITEM_WEIGHTS.put(Items.f_42527_,         0.02f);
        ITEM_WEIGHTS.put(Items.f_42528_,          0.01f);
        ITEM_WEIGHTS.put(Items.f_42529_,            0.02f);
        ITEM_WEIGHTS.put(Items.f_42575_,             0.01f);
        ITEM_WEIGHTS.put(Items.f_42780_,           0.01f);
        ITEM_WEIGHTS.put(Items.f_151079_,        0.01f);
        ITEM_WEIGHTS.put(Items.f_42619_,            0.01f);

        ITEM_WEIGHTS.put(Items.f_42677_,   0.04f);
        ITEM_WEIGHTS.put(Items.f_42620_,          0.02f);
        ITEM_WEIGHTS.put(Items.f_42674_,            0.02f);
        ITEM_WEIGHTS.put(Items.f_42675_,          0.02f);
        ITEM_WEIGHTS.put(Items.f_42732_,          0.01f);
        ITEM_WEIGHTS.put(Items.f_42734_,   0.04f);

        ITEM_WEIGHTS.put(Items.f_42400_,           0.04f);

        ITEM_WEIGHTS.put(Items.f_42699_, 0.05f);
        ITEM_WEIGHTS.put(Items.f_42718_,      0.04f);
        ITEM_WEIGHTS.put(Items.f_42687_,       0.03f);
        ITEM_WEIGHTS.put(Items.f_42572_,         0.01f);
        ITEM_WEIGHTS.put(Items.f_42502_,          0.15f);
        ITEM_WEIGHTS.put(Items.f_42576_,              0.01f);
        ITEM_WEIGHTS.put(Items.f_42787_,         0.06f);

        ITEM_WEIGHTS.put(Items.f_42583_,            0.02f);
        ITEM_WEIGHTS.put(Items.f_42730_,          0.02f);
        // The lightest explicit weights are 0.005 kg. A full 64-stack totals only 0.32 kg.
        ITEM_WEIGHTS.put(Items.f_42404_,          0.005f);
        ITEM_WEIGHTS.put(Items.f_42578_,            0.005f);
        ITEM_WEIGHTS.put(Items.f_42577_,             0.005f);
        ITEM_WEIGHTS.put(Items.f_42733_,           0.005f);
        ITEM_WEIGHTS.put(Items.f_271133_,           0.005f);
        ITEM_WEIGHTS.put(Items.f_276594_,    0.005f);

        ITEM_WEIGHTS.put(Items.f_42405_,          0.01f);
        ITEM_WEIGHTS.put(Items.f_41909_, 0.01f);
        ITEM_WEIGHTS.put(Items.f_41910_,           0.01f);

        ITEM_WEIGHTS.put(Items.f_41982_,       0.03f);
        ITEM_WEIGHTS.put(Items.f_42533_,         0.01f);
        ITEM_WEIGHTS.put(Items.f_42501_,              0.01f);
        ITEM_WEIGHTS.put(Items.f_42046_,        0.08f);
        ITEM_WEIGHTS.put(Items.f_42047_,   0.07f);
        ITEM_WEIGHTS.put(Items.f_42028_,   0.08f);

        // Every item in this run is 0.01 kg, so even a full 64-stack stays at 0.64 kg.
        ITEM_WEIGHTS.put(Items.f_42535_,   0.01f);
        ITEM_WEIGHTS.put(Items.f_42536_, 0.01f);
        ITEM_WEIGHTS.put(Items.f_42537_,       0.01f);
        ITEM_WEIGHTS.put(Items.f_42538_,   0.01f);
        ITEM_WEIGHTS.put(Items.f_42539_,    0.01f);
        ITEM_WEIGHTS.put(Items.f_42540_,      0.01f);
        ITEM_WEIGHTS.put(Items.f_42489_,  0.01f);
        ITEM_WEIGHTS.put(Items.f_42490_,0.01f);
        ITEM_WEIGHTS.put(Items.f_42491_,    0.01f);
        ITEM_WEIGHTS.put(Items.f_42492_,0.01f);
        ITEM_WEIGHTS.put(Items.f_42493_,     0.01f);
        ITEM_WEIGHTS.put(Items.f_42494_, 0.01f);
        ITEM_WEIGHTS.put(Items.f_42495_,  0.01f);
        ITEM_WEIGHTS.put(Items.f_42496_,  0.01f);
        ITEM_WEIGHTS.put(Items.f_42497_,     0.01f);
        ITEM_WEIGHTS.put(Items.f_42498_,   0.01f);

        // These all share 0.05 kg, the same value getPerItemWeight gives spawn eggs. A 64-stack
        // comes to 3.2 kg.
        ITEM_WEIGHTS.put(Items.f_42752_,            0.05f);
        ITEM_WEIGHTS.put(Items.f_42701_,      0.05f);
        ITEM_WEIGHTS.put(Items.f_42702_,      0.05f);
        ITEM_WEIGHTS.put(Items.f_42703_,        0.05f);
        ITEM_WEIGHTS.put(Items.f_42704_,          0.05f);
        ITEM_WEIGHTS.put(Items.f_42705_,  0.05f);
        ITEM_WEIGHTS.put(Items.f_42706_,           0.05f);
        ITEM_WEIGHTS.put(Items.f_42707_,           0.05f);
        ITEM_WEIGHTS.put(Items.f_42708_,         0.05f);
        ITEM_WEIGHTS.put(Items.f_42709_,           0.05f);
        ITEM_WEIGHTS.put(Items.f_42710_,           0.05f);
        ITEM_WEIGHTS.put(Items.f_42711_,             0.05f);
        ITEM_WEIGHTS.put(Items.f_186363_,        0.05f);
        ITEM_WEIGHTS.put(Items.f_220217_,       0.05f);
        ITEM_WEIGHTS.put(Items.f_42712_,             0.05f);
        ITEM_WEIGHTS.put(Items.f_283830_,        0.05f);
    }

    // =========================================================================
    // Biome weight modifiers
    // =========================================================================

    // Multipliers applied to the total carry weight while inside a biome
    private static final Map<ResourceKey<Biome>, Float> BIOME_WEIGHT_MODS = new HashMap<>();

    static {
        // Each multiplier scales the whole summed weight before the tier is chosen. For example,
        // 150 kg in a 1.10 biome becomes 165 kg, which is still MEDIUM at level 0.
        BIOME_WEIGHT_MODS.put(Biomes.f_48203_,         1.08f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48159_,              1.10f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48194_,   1.10f);
        BIOME_WEIGHT_MODS.put(Biomes.f_186753_,     1.08f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48157_,            1.05f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48158_,    1.06f);
        BIOME_WEIGHT_MODS.put(Biomes.f_186768_,       1.04f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48222_, 1.06f);
        BIOME_WEIGHT_MODS.put(Biomes.f_186769_, 1.04f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48197_,      1.06f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48166_,     1.02f);
        BIOME_WEIGHT_MODS.put(Biomes.f_220595_, 1.05f);

        // Factors below one lighten the load. For example, 130 kg × 0.91 = 118.3 kg, which drops a
        // level-0 player from MEDIUM to LIGHT while inside that biome.
        BIOME_WEIGHT_MODS.put(Biomes.f_186761_,         0.96f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48152_,           0.95f);
        BIOME_WEIGHT_MODS.put(Biomes.f_186756_, 0.94f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48148_,      0.96f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48182_,        0.93f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48212_,             0.96f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48211_,   0.95f);
        BIOME_WEIGHT_MODS.put(Biomes.f_186757_,     0.92f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48172_,         0.94f);
        BIOME_WEIGHT_MODS.put(Biomes.f_186755_,       0.95f);
        BIOME_WEIGHT_MODS.put(Biomes.f_186758_,        0.91f);
        BIOME_WEIGHT_MODS.put(Biomes.f_186759_,  0.93f);

        BIOME_WEIGHT_MODS.put(Biomes.f_186765_,  1.04f);
        BIOME_WEIGHT_MODS.put(Biomes.f_186766_, 1.04f);
        BIOME_WEIGHT_MODS.put(Biomes.f_186767_,      1.03f);
        BIOME_WEIGHT_MODS.put(Biomes.f_186754_,            1.02f);

        // An entry of exactly 1.0 has the same effect as having no entry, because
        // getBiomeWeightModifier also returns 1.0 when nothing matches.
        BIOME_WEIGHT_MODS.put(Biomes.f_220594_, 1.0f);
        BIOME_WEIGHT_MODS.put(Biomes.f_151784_,      1.0f);
        BIOME_WEIGHT_MODS.put(Biomes.f_151785_,  0.98f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48202_,            1.00f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48205_,          1.00f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48149_,            1.00f);
        BIOME_WEIGHT_MODS.put(Biomes.f_186762_,       1.0f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48151_,       1.0f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48179_,    0.99f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48206_,             0.98f);
        BIOME_WEIGHT_MODS.put(Biomes.f_186763_,       0.98f);
        BIOME_WEIGHT_MODS.put(Biomes.f_186764_, 0.98f);

        BIOME_WEIGHT_MODS.put(Biomes.f_48208_,           1.00f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48217_,              1.00f);
        BIOME_WEIGHT_MODS.put(Biomes.f_186760_,            1.01f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48207_,           1.03f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48176_,        1.00f);
        BIOME_WEIGHT_MODS.put(Biomes.f_271432_,     0.99f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48215_,               0.98f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48174_,          1.00f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48225_,              1.00f);

        BIOME_WEIGHT_MODS.put(Biomes.f_48167_,              1.01f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48170_,          1.01f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48168_,           0.98f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48171_,              0.97f);

        // These are the largest multipliers. For example, 270 kg × 1.15 = 310.5 kg, which puts a
        // level-0 player past the 300 kg heavy threshold into OVERBURDENED.
        BIOME_WEIGHT_MODS.put(Biomes.f_48209_,          1.12f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48200_,          1.08f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48201_,         1.06f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48199_,          1.15f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48175_, 1.14f);

        // These are the smallest multipliers. At 0.80, a 145 kg load counts as 116 kg, which is
        // LIGHT at level 0.
        BIOME_WEIGHT_MODS.put(Biomes.f_48210_,                0.85f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48164_,           0.85f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48163_,      0.86f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48165_,       0.84f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48162_,     0.83f);
        BIOME_WEIGHT_MODS.put(Biomes.f_48173_,       0.80f);
    }

    // =========================================================================
    // Public API
    // =========================================================================

    /** Recalculates weight every RECALC_INTERVAL ticks and applies gameplay effects when the tier changes. */
    public static void tick(Player player) {
        // Throttle: only recalculate every RECALC_INTERVAL ticks
        if (player.f_19797_ % RECALC_INTERVAL != 0) return;

        // The raw sum is recomputed from scratch on each pass; nothing from the previous value
        // carries over.
        float totalWeight = calculateTotalWeight(player);

        // Biome weight modifier
        float biomeMod = getBiomeWeightModifier(player);
        // The biome factor is applied here, so the weight stored in the cache and used for the
        // tier is biome-adjusted. The cache-miss path in getWeight calls calculateTotalWeight
        // directly and returns the sum without this factor.
        totalWeight *= biomeMod;

        // The weight is stored before the tier is computed. Both go into the maps chosen by the
        // same side check, so getWeight and getWeightTier stay paired.
        weightMap(player).put(player.m_20148_(), totalWeight);

        // The thresholds include the capacity bonus, so raising a player's class level can lower
        // their tier on the next pass even if the inventory is unchanged.
        WeightTier tier = getTierForWeight(totalWeight, player);
        // The previous tier is read before the put below overwrites it. On a player's first pass
        // it is null, which never equals the new tier, so modifiers are always applied at least
        // once.
        WeightTier prevTier = tierMap(player).get(player.m_20148_());
        // This write happens on both sides, so the getters reflect the new tier even where
        // attributes are not touched.
        tierMap(player).put(player.m_20148_(), tier);

        // Apply/reset gameplay effects only when tier changes
        if (!player.m_9236_().m_5776_() && prevTier != tier) {
            // The modifiers stay on the attribute instances between calls, so they are only
            // replaced when the tier actually changes. The constant UUIDs let each replacement
            // find and remove the previous modifier.
            applyWeightAttributes(player, tier);
        }
    }

    /** Returns the player's total carry weight in kg. */
    public static float getWeight(Player player) {
        // On a cache miss this computes the weight without storing it, and therefore without the
        // biome factor. Repeated calls before the first tick each pay the full inventory scan.
        Float cached = weightMap(player).get(player.m_20148_());
        return cached != null ? cached : calculateTotalWeight(player);
    }

    /** Returns the player's current weight tier. */
    public static WeightTier getWeightTier(Player player) {
        // Before the first tick stores a value, every player is treated as LIGHT. canSprint then
        // returns true and the LIGHT fall and recovery multipliers apply.
        return tierMap(player).getOrDefault(player.m_20148_(), WeightTier.LIGHT);
    }

    /**
     * Returns the weight capacity bonus granted by the player's current class level.
     * Each level adds WEIGHT_PER_LEVEL kg to all tier thresholds.
     */
    public static float getCapacityBonus(Player player) {
        // A missing capability or a player without a class both give level 0, so the bonus falls
        // back to nothing rather than failing.
        int level = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(d -> d.hasClass() ? d.getClassLevel() : 0)
                .orElse(0);
        // For example, class level 3 gives 15 × 3 = 45 kg, moving the thresholds to 165, 255 and
        // 345 kg.
        return WEIGHT_PER_LEVEL * level;
    }

    /** LIGHT→MEDIUM boundary, scaled by class level. */
    public static float getLightThreshold(Player player)  { return TIER_LIGHT  + getCapacityBonus(player); }
    /** MEDIUM→HEAVY boundary, scaled by class level. */
    public static float getMediumThreshold(Player player) { return TIER_MEDIUM + getCapacityBonus(player); }
    /** HEAVY→OVERBURDENED boundary, scaled by class level. */
    public static float getHeavyThreshold(Player player)  { return TIER_HEAVY  + getCapacityBonus(player); }

    /** Maximum carry weight (= heavy threshold). At or above this, the player is Overburdened. */
    public static float getMaxWeight(Player player) { return getHeavyThreshold(player); }

    /** Fall damage multiplier based on weight tier. Heavier = more fall damage. */
    public static float getFallDamageMultiplier(Player player) {
        // This reads the cached tier, not a fresh calculation, so the result can lag an inventory
        // change by up to RECALC_INTERVAL ticks. The switch covers all four constants.
        return switch (getWeightTier(player)) {
            case LIGHT         -> LIGHT_FALL_MULT;
            case MEDIUM        -> MEDIUM_FALL_MULT;
            case HEAVY         -> HEAVY_FALL_MULT;
            case OVERBURDENED  -> OVERBURDENED_FALL_MULT;
        };
    }

    /** Recovery multiplier based on weight tier. */
    public static float getRecoveryMultiplier(Player player) {
        // Like the fall multiplier, this uses the cached tier. It returns the MEDIUM baseline of
        // 1.00 only while that tier is cached.
        return switch (getWeightTier(player)) {
            case LIGHT         -> LIGHT_RECOVERY_MULT;
            case MEDIUM        -> MEDIUM_RECOVERY_MULT;
            case HEAVY         -> HEAVY_RECOVERY_MULT;
            case OVERBURDENED  -> OVERBURDENED_RECOVERY_MULT;
        };
    }

    /** Whether the player can sprint. Overburdened players are too heavy to sprint. */
    public static boolean canSprint(Player player) {
        // This is true for LIGHT, MEDIUM and HEAVY, and also for any player with no cached tier
        // yet, because getWeightTier defaults to LIGHT.
        return getWeightTier(player) != WeightTier.OVERBURDENED;
    }

    /** Removes cached state for a player. */
    public static void removePlayer(UUID uuid) {
        // All four maps are cleared regardless of which side calls this, so one call removes both
        // the client-flagged and the other cached entries for the UUID.
        cachedWeight.remove(uuid);
        cachedTier.remove(uuid);
        clientCachedWeight.remove(uuid);
        clientCachedTier.remove(uuid);
    }

    // =========================================================================
    // Weight calculation
    // =========================================================================

    private static float calculateTotalWeight(Player player) {
        // Armour, the off-hand and the first 36 inventory indices are summed in three separate
        // passes. An empty inventory returns 0, which is LIGHT.
        float total = 0f;

        // Armour slots
        for (ItemStack armorPiece : player.m_6168_()) {
            // Empty stacks are skipped here and also short-circuit inside getItemWeight; the check
            // here just avoids the call.
            if (!armorPiece.m_41619_()) {
                total += getItemWeight(armorPiece);
            }
        }

        // Off-hand
        ItemStack offhand = player.m_21206_();
        // The off-hand is read separately from the 36-slot loop below, so it is counted once.
        if (!offhand.m_41619_()) {
            total += getItemWeight(offhand);
        }

        // Full inventory (hotbar + main 3 rows)
        Inventory inv = player.m_150109_();
        // Only indices 0 to 35 are read. Armour and the off-hand come from the dedicated passes
        // above, so stopping at 36 keeps them from being counted a second time.
        for (int i = 0; i < 36; i++) {
            ItemStack stack = inv.m_8020_(i);
            if (!stack.m_41619_()) {
                total += getItemWeight(stack);
            }
        }

        return total;
    }

    /** Returns the total weight of a stack (per-item weight × count). */
    public static float getItemWeight(ItemStack stack) {
        // Empty stacks weigh 0 regardless of their item. Otherwise the per-item weight is
        // multiplied by the stack count; for example, 3 items at 4.5 kg give 13.5 kg.
        if (stack.m_41619_()) return 0f;

        // Base weight per single item
        float perItem = getPerItemWeight(stack);
        // Scale by count
        return perItem * stack.m_41613_();
    }

    /** Weight of a single item, before applying count multiplier. */
    private static float getPerItemWeight(ItemStack stack) {
        // The rules below are tried in order and the first match wins, so an explicit table entry
        // always overrides the type-based estimates.
        Item item = stack.m_41720_();

        // 1. Explicit table lookup
        Float explicit = ITEM_WEIGHTS.get(item);
        // A null result means the item has no table entry. Items with an entry never reach the
        // instanceof checks.
        if (explicit != null) {
            return explicit;
        }

        // 2. Armour items: base weight by material and slot
        if (item instanceof net.minecraft.world.item.ArmorItem armor) {
            // Armour is checked before tools and blocks, so an item that were both armour and
            // tiered would use armour weight.
            return getArmorWeight(armor);
        }

        // 3. Tiered tools / weapons
        if (item instanceof net.minecraft.world.item.TieredItem tiered) {
            // This applies to any tiered item that is neither in the table nor armour, valued by
            // tier through getToolWeight.
            return getToolWeight(tiered);
        }

        // 4. Block items
        if (item instanceof BlockItem blockItem) {
            // Block items are valued by the block they place, through the long rule chain in
            // getBlockWeight.
            return getBlockWeight(blockItem.m_40614_());
        }

        // 5. Spawn eggs
        if (item instanceof net.minecraft.world.item.SpawnEggItem) return 0.05f;

        // 6. Banners
        if (item instanceof net.minecraft.world.item.BannerItem) return 0.25f;

        // 7. Standing/wall items, signs and double-high blocks
        if (item instanceof net.minecraft.world.item.StandingAndWallBlockItem) return 0.22f;
        if (item instanceof net.minecraft.world.item.SignItem || item instanceof net.minecraft.world.item.HangingSignItem) return 0.12f;
        if (item instanceof net.minecraft.world.item.DoubleHighBlockItem) return 0.22f;

        // 8. Music discs
        if (item instanceof net.minecraft.world.item.RecordItem) return 0.12f;

        // Default fallback
        return 0.12f;
    }

    private static float getArmorWeight(net.minecraft.world.item.ArmorItem armor) {
        // The switch maps the armour slot to an index into the four-element material arrays. Any
        // other slot value falls back to the chest index 1, so the array index is always 0 to 3.
        int slotIndex = switch (armor.m_40402_()) {
            case HEAD  -> 0;
            case CHEST -> 1;
            case LEGS  -> 2;
            case FEET  -> 3;
            default    -> 1;  // Default to chest as fallback
        };

        // Materials are compared by identity against the vanilla constants. For example, IRON in
        // the LEGS slot gives index 2, which returns 7.0 kg.
        var mat = armor.m_40401_();
        if (mat == net.minecraft.world.item.ArmorMaterials.LEATHER)   return LEATHER_ARMOR_W[slotIndex];
        if (mat == net.minecraft.world.item.ArmorMaterials.CHAIN)     return CHAIN_ARMOR_W[slotIndex];
        if (mat == net.minecraft.world.item.ArmorMaterials.IRON)      return IRON_ARMOR_W[slotIndex];
        if (mat == net.minecraft.world.item.ArmorMaterials.GOLD)      return GOLD_ARMOR_W[slotIndex];
        if (mat == net.minecraft.world.item.ArmorMaterials.DIAMOND)   return DIAMOND_ARMOR_W[slotIndex];
        if (mat == net.minecraft.world.item.ArmorMaterials.NETHERITE) return NETHERITE_ARMOR_W[slotIndex];
        // TURTLE returns 4.0 kg for any slot. A material matching none of these checks falls
        // through to 2.5 kg plus armor.m_40404_() kilograms; for example, a value of 6 gives 8.5
        // kg.
        if (mat == net.minecraft.world.item.ArmorMaterials.TURTLE)    return 4.0f;

        // Custom / unknown material: estimate by defense points
        return 2.5f + armor.m_40404_() * 1.0f;
    }

    private static float getToolWeight(net.minecraft.world.item.TieredItem tiered) {
        // The tier is compared by identity against the vanilla constants, and each returns one
        // fixed weight for every tool or weapon of that tier.
        var tier = tiered.m_43314_();
        if (tier == net.minecraft.world.item.Tiers.WOOD)      return TOOL_WOOD;
        if (tier == net.minecraft.world.item.Tiers.STONE)     return TOOL_STONE;
        if (tier == net.minecraft.world.item.Tiers.IRON)      return TOOL_IRON;
        if (tier == net.minecraft.world.item.Tiers.GOLD)      return TOOL_GOLD;
        if (tier == net.minecraft.world.item.Tiers.DIAMOND)   return TOOL_DIAMOND;
        // Any other tier is estimated as 3.0 kg plus 0.3 times tier.m_6624_(). For example, a
        // value of 4 gives 3.0 + 1.2 = 4.2 kg.
        if (tier == net.minecraft.world.item.Tiers.NETHERITE) return TOOL_NETHERITE;

        // Custom / Forge tiers: estimate by level
        return 3.0f + tier.m_6624_() * 0.3f;
    }

    /**
     * This is an ordered chain where the first matching rule decides the weight. Moving a rule can
     * therefore change the weight of every block that also matches an earlier or later test.
     */
    private static float getBlockWeight(Block block) {
        // Obsidian family
        if (block == Blocks.f_50080_ || block == Blocks.f_50723_) return BLOCK_OBSIDIAN;

        // Heavy ore-rich blocks (dense)
        if (block instanceof DropExperienceBlock) return BLOCK_ORE;
        // This check sits after the DropExperienceBlock test, so it only applies if that block is
        // not such an instance.
        if (block == Blocks.f_50722_) return 1.5f;

        // All ore blocks variants
        if (block == Blocks.f_49998_ || block == Blocks.f_50331_) return BLOCK_ORE;
        // These four blocks are listed with the ore rules but get the default-level 0.45 kg
        // instead.
        if (block == Blocks.f_50126_ || block == Blocks.f_50354_
                || block == Blocks.f_50568_ || block == Blocks.f_50449_) return 0.45f;

        // Wool / carpets: extremely light
        if (block instanceof net.minecraft.world.level.block.WoolCarpetBlock) return 0.04f;
        // This compares the default state's sound type by identity. Any block with that sound type
        // that was not caught by the rules above weighs 0.08 kg.
        if (block.m_49966_().m_60827_() == net.minecraft.world.level.block.SoundType.f_56745_) return 0.08f;

        // Leaves: extremely light
        if (block instanceof net.minecraft.world.level.block.LeavesBlock) return 0.04f;

        // Glass / Stained glass
        if (block instanceof net.minecraft.world.level.block.AbstractGlassBlock) return 0.10f;
        // These type checks run before the plant rules. A block matching several types takes the
        // first weight listed.
        if (block instanceof net.minecraft.world.level.block.IronBarsBlock) return 0.10f;
        // Panes of this type get 0.06 kg, lighter than the full glass blocks just above.
        if (block instanceof net.minecraft.world.level.block.StainedGlassPaneBlock) return 0.06f;

        // Flowers / plants: almost weightless
        if (block instanceof net.minecraft.world.level.block.FlowerBlock) return 0.02f;
        // These plant-type checks all return 0.02 kg. BushBlock, last in the group, catches any
        // remaining instances of that type.
        if (block instanceof net.minecraft.world.level.block.TallFlowerBlock) return 0.02f;
        if (block instanceof net.minecraft.world.level.block.SaplingBlock) return 0.02f;
        if (block instanceof net.minecraft.world.level.block.TallGrassBlock) return 0.02f;
        if (block instanceof net.minecraft.world.level.block.BushBlock) return 0.02f;

        // These three specific blocks are valued at 0.10 kg. They are checked before the
        // sound-type wood rule, so they keep this value even if they share one of those sound
        // types.
        if (block == Blocks.f_50127_ || block == Blocks.f_50125_
                || block == Blocks.f_152499_) return 0.10f;

        // Wood material: based on sound type
        if (block.m_49966_().m_60827_() == net.minecraft.world.level.block.SoundType.f_56736_
                || block.m_49966_().m_60827_() == net.minecraft.world.level.block.SoundType.f_271497_
                || block.m_49966_().m_60827_() == net.minecraft.world.level.block.SoundType.f_243772_) {
            // Any block whose default sound type is one of the three listed gets BLOCK_WOOD (0.50
            // kg), unless an earlier rule already matched.
            return BLOCK_WOOD;
        }

        // This block list and the next both return 0.75 kg, the same value as BLOCK_NETHER and
        // BLOCK_END, but written as a literal.
        if (block == Blocks.f_50134_ || block == Blocks.f_50197_
                || block == Blocks.f_50452_ || block == Blocks.f_50713_ || block == Blocks.f_50712_) {
            return 0.75f;
        }

        if (block == Blocks.f_50137_ || block == Blocks.f_152597_
                || block == Blocks.f_50138_ || block == Blocks.f_50730_
                || block == Blocks.f_50734_ || block == Blocks.f_50737_
                || block == Blocks.f_50706_) {
            return 0.75f;
        }

        // These two blocks return 0.65 kg, the same as BLOCK_DIRT.
        if (block == Blocks.f_50135_ || block == Blocks.f_50136_) return 0.65f;

        // Single blocks with hand-picked light weights. They are matched by identity, so other
        // blocks of the same type are unaffected.
        if (block == Blocks.f_50141_) return 0.28f;
        if (block == Blocks.f_50701_) return 0.20f;

        // Two more identity matches, both 0.25 kg.
        if (block == Blocks.f_50451_ || block == Blocks.f_50692_) return 0.25f;

        // Nether family
        if (block == Blocks.f_50259_ || block == Blocks.f_50443_) return BLOCK_NETHER;
        // These four use a 0.75 kg literal, while the two just above use the BLOCK_NETHER
        // constant. Changing that constant only affects those two.
        if (block == Blocks.f_50492_ || block == Blocks.f_50441_
                || block == Blocks.f_50469_ || block == Blocks.f_50442_) return 0.75f;
        // These two are among the lightest explicit blocks at 0.10 kg.
        if (block == Blocks.f_50490_ || block == Blocks.f_50491_) return 0.10f;

        // Falling blocks (sand, gravel and similar)
        if (block instanceof FallingBlock) return 0.85f;

        // These twelve identity matches all return 0.65 kg. They come after the FallingBlock rule,
        // so any of them that is a FallingBlock would get 0.85 kg instead.
        if (block == Blocks.f_50493_ || block == Blocks.f_50440_
                || block == Blocks.f_50546_ || block == Blocks.f_152549_
                || block == Blocks.f_50599_ || block == Blocks.f_50195_
                || block == Blocks.f_50093_ || block == Blocks.f_152481_
                || block == Blocks.f_220864_ || block == Blocks.f_220834_
                || block == Blocks.f_220843_ || block == Blocks.f_50129_) {
            return 0.65f;
        }

        // Terracotta
        if (block.m_49966_().m_60827_() == net.minecraft.world.level.block.SoundType.f_56742_
                && block.m_7705_().contains("terracotta")) return 0.85f;
        // The preceding terracotta rule needs both the matching sound type and the text terracotta
        // in block.m_7705_(). Blocks of this glazed type get 0.85 kg without either condition.
        if (block instanceof net.minecraft.world.level.block.GlazedTerracottaBlock) return 0.85f;

        // These identity matches come after the generic type rules, so they only take effect for
        // blocks those rules did not catch.
        if (block == Blocks.f_220855_ || block == Blocks.f_220856_) return 0.20f;
        if (block == Blocks.f_152544_ || block == Blocks.f_152543_) return 0.15f;
        if (block == Blocks.f_220844_) return 0.85f;
        if (block == Blocks.f_152490_ || block == Blocks.f_152491_) return 0.35f;

        // Two more identity matches at 0.25 kg, checked just before the coral text rule.
        if (block == Blocks.f_50056_ || block == Blocks.f_50057_) return 0.25f;

        // Coral blocks
        if (block.m_7705_().contains("coral")) return 0.18f;

        // Remaining blocks by sound type
        if (block.m_49966_().m_60827_() == net.minecraft.world.level.block.SoundType.f_56742_
                || block.m_49966_().m_60827_() == net.minecraft.world.level.block.SoundType.f_154677_
                || block.m_49966_().m_60827_() == net.minecraft.world.level.block.SoundType.f_154678_
                || block.m_49966_().m_60827_() == net.minecraft.world.level.block.SoundType.f_154679_
                || block.m_49966_().m_60827_() == net.minecraft.world.level.block.SoundType.f_154680_) {
            // This is the last sound-type fallback. A block with any of these five default sound
            // types gets 0.9 kg, the same value as BLOCK_STONE.
            return 0.9f;
        }

        // A block that matches no rule gets BLOCK_DEFAULT, 0.45 kg.
        return BLOCK_DEFAULT;
    }

    // =========================================================================
    // Biome weight modifier
    // =========================================================================

    private static float getBiomeWeightModifier(Player player) {
        // The biome is looked up at the player's block position from player.m_20183_(), so the
        // factor changes as soon as the player crosses a biome border on the next recalculation.
        net.minecraft.core.Holder<Biome> biomeHolder = player.m_9236_()
                .m_204166_(player.m_20183_());

        // The loop runs over a HashMap, so iteration order is unspecified. The first key the
        // holder matches is returned; because each biome appears once, the order does not change
        // the result.
        for (var entry : BIOME_WEIGHT_MODS.entrySet()) {
            if (biomeHolder.m_203565_(entry.getKey())) {
                return entry.getValue();
            }
        }
        // Biomes without an entry leave the weight unchanged.
        return 1.0f;
    }

    // =========================================================================
    // Apply / reset gameplay attributes
    // =========================================================================

    private static void applyWeightAttributes(Player player, WeightTier tier) {
        // Movement speed
        var speedAttr = player.m_21051_(Attributes.f_22279_);
        // The attribute instance may be absent. In that case the speed part is skipped and only
        // knockback is handled.
        if (speedAttr != null) {
            // The old modifier is removed by its fixed UUID before any new one is added. The
            // attribute instance rejects a second modifier with the same UUID, and removal alone
            // is what clears the effect when moving back to MEDIUM.
            speedAttr.m_22120_(WEIGHT_SPEED_UUID);
            float speedMod = switch (tier) {
                case LIGHT         -> LIGHT_SPEED_BONUS;
                case MEDIUM        -> 0f;
                case HEAVY         -> HEAVY_SPEED_PENALTY;
                case OVERBURDENED  -> OVERBURDENED_SPEED_PENALTY;
            };
            // MEDIUM yields 0, so no modifier is added and the removal above leaves the base speed
            // untouched.
            if (speedMod != 0f) {
                // MULTIPLY_TOTAL scales the final value by one plus the amount. With the vanilla
                // base speed of 0.1, HEAVY gives 0.1 × 0.75 = 0.075.
                speedAttr.m_22125_(new AttributeModifier(WEIGHT_SPEED_UUID,
                        "sensoryabyss.weight.speed", speedMod,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }

        // Knockback resistance
        var kbAttr = player.m_21051_(Attributes.f_22278_);
        if (kbAttr != null) {
            // This uses the same remove-then-add pattern as speed, keyed by the knockback UUID, so
            // each tier change leaves at most one weight modifier on this attribute.
            kbAttr.m_22120_(WEIGHT_KNOCKBACK_UUID);
            float kbMod = switch (tier) {
                case LIGHT         -> LIGHT_KNOCKBACK_RESIST;
                case MEDIUM        -> 0f;
                case HEAVY         -> HEAVY_KNOCKBACK_RESIST;
                case OVERBURDENED  -> OVERBURDENED_KNOCKBACK_RESIST;
            };
            if (kbMod != 0f) {
                // ADDITION adds the amount directly to the attribute value. OVERBURDENED therefore
                // adds 0.35 to whatever knockback resistance the player already has.
                kbAttr.m_22125_(new AttributeModifier(WEIGHT_KNOCKBACK_UUID,
                        "sensoryabyss.weight.knockback", kbMod,
                        AttributeModifier.Operation.ADDITION));
            }
        }
    }

    /**
     * The thresholds are recomputed from the class capability on every comparison. For example, at
     * level 2 (bonus 30), a weight of 240 kg fails 150 and 240 but passes under 330, giving HEAVY.
     */
    private static WeightTier getTierForWeight(float weight, Player player) {
        if (weight < getLightThreshold(player))  return WeightTier.LIGHT;
        if (weight < getMediumThreshold(player)) return WeightTier.MEDIUM;
        if (weight < getHeavyThreshold(player))  return WeightTier.HEAVY;
        // Any weight at or above the heavy threshold lands here, with no upper limit.
        return WeightTier.OVERBURDENED;
    }

    // =========================================================================
    // Display helpers
    // =========================================================================

    /** Returns a human-readable weight tier name. */
    public static String getTierDisplayName(WeightTier tier) {
        // These labels are fixed English text. The switch covers every tier, so it never falls
        // through.
        return switch (tier) {
            case LIGHT         -> "Light";
            case MEDIUM        -> "Medium";
            case HEAVY         -> "Heavy";
            case OVERBURDENED  -> "Overburdened";
        };
    }

    /** Returns the ARGB display color for a weight tier. */
    public static int getTierColor(WeightTier tier) {
        // Colours are packed as 0xAARRGGBB. Every tier uses alpha FF, so all four colours are
        // fully opaque.
        return switch (tier) {
            case LIGHT         -> 0xFF44CC44;
            case MEDIUM        -> 0xFFCCCC44;
            case HEAVY         -> 0xFFCC8833;
            case OVERBURDENED  -> 0xFFCC3322;
        };
    }

    // =========================================================================
    // Data class
    // =========================================================================

    public enum WeightTier {
        /**
         * The constants are declared from lightest to heaviest. Every switch expression in this
         * class lists all four, so adding a constant requires updating each of them before the
         * code compiles again.
         */
        LIGHT, MEDIUM, HEAVY, OVERBURDENED
    }
}
