/*
 * Global loot modifier that adds mod materials, fuels, consumables and two blocks to vanilla chest
 * loot, with richer pools for harder structures. doApply turns the queried loot table id into a
 * string, finds which of four fixed tier sets contains it, and runs that tier's inject method;
 * tables in no set are returned untouched. Each inject method first makes one gate roll that can
 * skip the whole tier, then calls rollAdd once per item. Each call rolls its own chance and count
 * independently, so a chest can gain none, some or all of the listed items, appended to the
 * incoming list.
 */
package net.drarerix.sensoryabyss.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

public class ChestLootModifier extends LootModifier {
    /**
     * Built from codecStart alone, so the JSON carries only the conditions array; a new codec is
     * built on each get() call.
     */
    public static final Supplier<Codec<ChestLootModifier>> CODEC = () ->
            RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, ChestLootModifier::new));

    public ChestLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }

    // ========== Tier Classifications ==========

    private static final Set<String> TIER_1_EASY = Set.of(
        "minecraft:chests/village/village_weaponsmith",
        "minecraft:chests/village/village_toolsmith",
        "minecraft:chests/village/village_armorer",
        "minecraft:chests/village/village_butcher",
        "minecraft:chests/village/village_tannery",
        "minecraft:chests/village/village_temple",
        "minecraft:chests/village/village_plains_house",
        "minecraft:chests/village/village_desert_house",
        "minecraft:chests/village/village_savanna_house",
        "minecraft:chests/village/village_snowy_house",
        "minecraft:chests/village/village_taiga_house",
        "minecraft:chests/igloo_chest",
        "minecraft:chests/shipwreck_supply",
        "minecraft:chests/shipwreck_map",
        "minecraft:chests/ruined_portal"
    );

    /**
     * Membership is tested on the full namespace:path string of the table id, so entries must keep
     * the minecraft: prefix; Set.of also fails at class load if an entry is duplicated within one
     * set.
     */
    private static final Set<String> TIER_2_MEDIUM = Set.of(
        "minecraft:chests/simple_dungeon",
        "minecraft:chests/abandoned_mineshaft",
        "minecraft:chests/desert_pyramid",
        "minecraft:chests/jungle_temple",
        "minecraft:chests/pillager_outpost",
        "minecraft:chests/shipwreck_treasure",
        "minecraft:chests/underwater_ruin_big",
        "minecraft:chests/underwater_ruin_small",
        "minecraft:chests/buried_treasure"
    );

    private static final Set<String> TIER_3_HARD = Set.of(
        "minecraft:chests/stronghold_corridor",
        "minecraft:chests/stronghold_crossing",
        "minecraft:chests/stronghold_library",
        "minecraft:chests/woodland_mansion",
        "minecraft:chests/trail_ruins_rare"
    );

    private static final Set<String> TIER_4_EXTREME = Set.of(
        "minecraft:chests/nether_bridge",
        "minecraft:chests/bastion_treasure",
        "minecraft:chests/bastion_other",
        "minecraft:chests/bastion_hoglin_stable",
        "minecraft:chests/bastion_bridge",
        "minecraft:chests/end_city_treasure",
        "minecraft:chests/ancient_city",
        "minecraft:chests/ancient_city_ice_box"
    );

    // ========== Apply ==========

    @Override
    protected @Nonnull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // A null id means the context carries no queried table, so the loot passes through
        // unchanged.
        ResourceLocation tableId = context.getQueriedLootTableId();
        if (tableId == null) return generatedLoot;

        String id = tableId.toString();
        // One RandomSource from the context feeds the gate, every chance roll and every count, so
        // each draw changes what later rolls see.
        RandomSource rng = context.m_230907_();

        // The else-if chain runs at most one tier per table; the four sets share no entries, so
        // the order only matters if an id is ever placed in two sets.
        if (TIER_1_EASY.contains(id))   injectTier1(generatedLoot, rng);
        else if (TIER_2_MEDIUM.contains(id)) injectTier2(generatedLoot, rng);
        else if (TIER_3_HARD.contains(id))   injectTier3(generatedLoot, rng);
        else if (TIER_4_EXTREME.contains(id)) injectTier4(generatedLoot, rng);

        // The same list object comes back, modified in place.
        return generatedLoot;
    }

    // ========== Tier 1 — Villages and other easy structures ==========

    private void injectTier1(ObjectArrayList<ItemStack> loot, RandomSource rng) {
        // Gate roll: a value above 0.35 skips every item in this tier, so the per-item chances
        // below only apply once it passes. The gates rise by tier: 0.35, 0.50, 0.65, 0.75.
        if (rng.m_188501_() > 0.35f) return;

        // Materials — flat chance, no weight
        rollAdd(loot, ModItems.BONE_POWDER.get(), 1, 2, 0.30f, rng);
        rollAdd(loot, ModItems.RAW_SINEW.get(), 1, 1, 0.22f, rng);
        rollAdd(loot, ModItems.HERB_CLIPPINGS.get(), 1, 2, 0.20f, rng);
        // A 0 to 1 count means even a passed chance roll can add nothing, because rollAdd drops
        // zero counts.
        rollAdd(loot, ModItems.SHADOW_FIBER.get(), 0, 1, 0.15f, rng);
        rollAdd(loot, ModItems.STONE_DUST.get(), 1, 2, 0.20f, rng);
        rollAdd(loot, ModItems.GRAVEL_FRAGMENTS.get(), 0, 1, 0.15f, rng);
        rollAdd(loot, ModItems.ANIMAL_FAT.get(), 0, 1, 0.15f, rng);
        rollAdd(loot, ModItems.SANITY_HERB.get(), 1, 1, 0.08f, rng);

        // Fuels — common items for everyday chests
        rollAdd(loot, ModItems.MATCHSTICK.get(), 1, 2, 0.18f, rng);
        rollAdd(loot, ModItems.TALLOW_LUMP.get(), 1, 2, 0.15f, rng);
        rollAdd(loot, ModItems.REDROOT_RESIN.get(), 0, 1, 0.08f, rng);
    }

    // ========== Tier 2 — Mineshaft / Dungeon, uncommon ==========

    private void injectTier2(ObjectArrayList<ItemStack> loot, RandomSource rng) {
        // Tier 2 gate is 0.50, and counts run higher than tier 1, e.g. BONE_POWDER up to 3 instead
        // of 2.
        if (rng.m_188501_() > 0.50f) return;

        // Baseline materials — common at dungeons
        rollAdd(loot, ModItems.BONE_POWDER.get(), 1, 3, 0.35f, rng);
        rollAdd(loot, ModItems.BONE_MARROW.get(), 1, 2, 0.20f, rng);
        rollAdd(loot, ModItems.RAW_SINEW.get(), 1, 2, 0.30f, rng);
        rollAdd(loot, ModItems.IRON_SHAVINGS.get(), 1, 3, 0.30f, rng);
        rollAdd(loot, ModItems.GLASS_DUST.get(), 1, 2, 0.25f, rng);
        rollAdd(loot, ModItems.FUNGAL_CAPS.get(), 0, 1, 0.20f, rng);
        rollAdd(loot, ModItems.SHADOW_FIBER.get(), 1, 2, 0.25f, rng);
        rollAdd(loot, ModItems.ANIMAL_FAT.get(), 0, 2, 0.18f, rng);

        // Uncommon materials
        rollAdd(loot, ModItems.ECHO_CRYSTAL.get(), 0, 1, 0.06f, rng);
        rollAdd(loot, ModItems.SPECTRAL_RESIDUE.get(), 0, 1, 0.06f, rng);
        rollAdd(loot, ModItems.SANITY_HERB.get(), 1, 1, 0.15f, rng);

        // Consumables
        rollAdd(loot, ModItems.HEALING_SALVE.get(), 1, 1, 0.10f, rng);
        rollAdd(loot, ModItems.BLOOD_VIAL.get(), 1, 1, 0.06f, rng);

        // Common fuels
        rollAdd(loot, ModItems.MATCHSTICK.get(), 1, 3, 0.20f, rng);

        // Rarer fuels
        rollAdd(loot, ModItems.BLACK_HONEYCOMB.get(), 0, 1, 0.10f, rng);
        rollAdd(loot, ModItems.ASHBLOSSOM_OIL.get(), 0, 1, 0.08f, rng);
        rollAdd(loot, ModItems.RITUAL_SPARK.get(), 0, 1, 0.05f, rng);
    }

    // ========== Tier 3 — Stronghold / Woodland Mansion, rare treasure ==========

    private void injectTier3(ObjectArrayList<ItemStack> loot, RandomSource rng) {
        // Tier 3 gate is 0.65; from here on common materials start at a minimum of 2 and rare
        // materials can reach 2.
        if (rng.m_188501_() > 0.65f) return;

        // Rich material haul — strongholds and mansions are treasure
        rollAdd(loot, ModItems.BONE_POWDER.get(), 2, 4, 0.40f, rng);
        rollAdd(loot, ModItems.BONE_MARROW.get(), 1, 2, 0.30f, rng);
        rollAdd(loot, ModItems.IRON_SHAVINGS.get(), 2, 4, 0.35f, rng);
        rollAdd(loot, ModItems.RAW_SINEW.get(), 1, 3, 0.30f, rng);
        rollAdd(loot, ModItems.GLASS_DUST.get(), 1, 3, 0.30f, rng);

        // Rare materials
        rollAdd(loot, ModItems.ECHO_CRYSTAL.get(), 0, 2, 0.18f, rng);
        rollAdd(loot, ModItems.SPECTRAL_RESIDUE.get(), 0, 2, 0.15f, rng);
        rollAdd(loot, ModItems.VOID_ESSENCE.get(), 0, 1, 0.10f, rng);
        rollAdd(loot, ModItems.GRAVITY_STONE.get(), 0, 1, 0.10f, rng);

        // Useful consumables
        rollAdd(loot, ModItems.HEALING_SALVE.get(), 1, 2, 0.25f, rng);
        rollAdd(loot, ModItems.VITAL_TONIC.get(), 1, 1, 0.10f, rng);
        rollAdd(loot, ModItems.CORRUPTION_CLEANSER.get(), 1, 1, 0.06f, rng);
        rollAdd(loot, ModItems.SANITY_HERB.get(), 1, 2, 0.20f, rng);
        rollAdd(loot, ModItems.WHISPERING_DUST.get(), 1, 2, 0.10f, rng);

        // Rare components
        rollAdd(loot, ModItems.SOUL_CONDUIT.get(), 0, 1, 0.05f, rng);

        // Uncommon fuels
        rollAdd(loot, ModItems.SOULWAX.get(), 0, 2, 0.12f, rng);
        rollAdd(loot, ModItems.VOID_TAR.get(), 0, 1, 0.08f, rng);
        rollAdd(loot, ModItems.RITUAL_SPARK.get(), 0, 1, 0.10f, rng);

        // Fueled lantern block
        rollAdd(loot,
            ModBlocks.FUELED_LANTERN.get().m_5456_(), 0, 1, 0.06f, rng);
    }

    // ========== Tier 4 — Nether Bastion / End City / Ancient City ==========

    private void injectTier4(ObjectArrayList<ItemStack> loot, RandomSource rng) {
        // Tier 4 gate is 0.75, the highest, and this tier has the longest item list, so it gives
        // the largest hauls.
        if (rng.m_188501_() > 0.75f) return;

        // Best materials — deep dangerous structures pay top prices
        rollAdd(loot, ModItems.ECHO_CRYSTAL.get(), 1, 2, 0.40f, rng);
        rollAdd(loot, ModItems.SPECTRAL_RESIDUE.get(), 1, 3, 0.35f, rng);
        rollAdd(loot, ModItems.VOID_ESSENCE.get(), 1, 2, 0.30f, rng);
        rollAdd(loot, ModItems.CONCENTRATED_MIASMA.get(), 0, 2, 0.25f, rng);
        rollAdd(loot, ModItems.GRAVITY_STONE.get(), 0, 2, 0.20f, rng);
        rollAdd(loot, ModItems.THUNDER_SHARD.get(), 0, 1, 0.15f, rng);
        rollAdd(loot, ModItems.KINETIC_CORE.get(), 0, 1, 0.10f, rng);
        rollAdd(loot, ModItems.VITAL_EXTRACT.get(), 0, 1, 0.15f, rng);
        rollAdd(loot, ModItems.CONDENSED_ESSENCE.get(), 0, 1, 0.10f, rng);

        // Common materials on top
        rollAdd(loot, ModItems.BONE_POWDER.get(), 2, 5, 0.40f, rng);
        rollAdd(loot, ModItems.BONE_MARROW.get(), 1, 3, 0.30f, rng);
        rollAdd(loot, ModItems.IRON_SHAVINGS.get(), 2, 4, 0.35f, rng);

        // Rare finds
        rollAdd(loot, ModItems.ELDRITCH_FRAGMENT.get(), 0, 1, 0.04f, rng);
        // The lowest chance in this file; with a 0 to 1 count, a passed roll still adds nothing
        // when the count comes out 0.
        rollAdd(loot, ModItems.ABYSSAL_CORE.get(), 0, 1, 0.02f, rng);

        // Powerful consumables
        rollAdd(loot, ModItems.VITAL_TONIC.get(), 1, 1, 0.20f, rng);
        rollAdd(loot, ModItems.CORRUPTION_CLEANSER.get(), 1, 1, 0.15f, rng);
        rollAdd(loot, ModItems.ADRENALINE_SHOT.get(), 1, 1, 0.12f, rng);
        rollAdd(loot, ModItems.ESSENCE_STABILIZER.get(), 1, 1, 0.08f, rng);
        rollAdd(loot, ModItems.HEALING_SALVE.get(), 1, 2, 0.25f, rng);

        // Rare components — very uncommon in the wild
        rollAdd(loot, ModItems.SOUL_CONDUIT.get(), 0, 1, 0.08f, rng);
        rollAdd(loot, ModItems.WHISPERING_DUST.get(), 1, 2, 0.15f, rng);

        // Premium fuels
        rollAdd(loot, ModItems.SOULWAX.get(), 1, 3, 0.25f, rng);
        rollAdd(loot, ModItems.VOID_TAR.get(), 1, 2, 0.18f, rng);
        rollAdd(loot, ModItems.EMBERROOT_CHUNK.get(), 0, 2, 0.15f, rng);
        rollAdd(loot, ModItems.RITUAL_SPARK.get(), 1, 1, 0.15f, rng);

        // Ritual brazier block
        rollAdd(loot,
            ModBlocks.RITUAL_BRAZIER.get().m_5456_(), 0, 1, 0.04f, rng);
    }

    // ========== Helpers ==========

    private static void rollAdd(ObjectArrayList<ItemStack> list, Item item,
                                int minCount, int maxCount, float chance, RandomSource rng) {
        // Passes when the roll is at or below chance: with chance 0.30, a roll of 0.25 goes on and
        // 0.31 returns.
        if (rng.m_188501_() > chance) return;
        // The bound is the span plus one, so maxCount can be reached: 3 for counts 1 to 3, 2 for
        // counts 0 to 1, with the result offset by minCount.
        int count = minCount + rng.m_188503_(maxCount - minCount + 1);
        // Zero counts, possible only when minCount is 0, add no stack at all rather than an empty
        // one.
        if (count > 0) {
            list.add(new ItemStack(item, count));
        }
    }
}
