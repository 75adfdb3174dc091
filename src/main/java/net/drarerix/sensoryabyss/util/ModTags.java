/*
 * Declares named tag keys for biomes, blocks, items and entity types, all in the "sensoryabyss"
 * namespace, so other code can test tag membership without repeating resource paths. Each nested
 * holder class has a private tag helper that turns a short path into a TagKey for its registry.
 * Every constant is built through that helper when its holder class is first initialised. A key
 * only names a tag: which entries belong to it is decided by data pack tag files, not by this
 * code. The holders share nothing except the namespace string.
 */
package net.drarerix.sensoryabyss.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

/**
 * The outer class has no fields or methods of its own. It only groups the four holders, so call
 * sites read as ModTags.Blocks.X, ModTags.Items.Y and so on.
 */
public class ModTags {

    /**
     * Biome keys come as one tag per sense, three tier tags and an umbrella tag. Whether a biome
     * sits in several of them is set by the data files, not here.
     */
    public static class Biomes {
        public static final TagKey<Biome> SIGHT_BIOMES = tag("sight_biomes");
        public static final TagKey<Biome> SOUND_BIOMES = tag("sound_biomes");
        public static final TagKey<Biome> SMELL_BIOMES = tag("smell_biomes");
        public static final TagKey<Biome> TOUCH_BIOMES = tag("touch_biomes");
        public static final TagKey<Biome> TASTE_BIOMES = tag("taste_biomes");
        public static final TagKey<Biome> TIER1_BIOMES = tag("tier1_biomes");
        public static final TagKey<Biome> TIER2_BIOMES = tag("tier2_biomes");
        public static final TagKey<Biome> TIER3_BIOMES = tag("tier3_biomes");
        /**
         * The constant name and the tag path differ: the path is "sensory_biomes", so the matching
         * data file must use that name rather than one derived from the constant.
         */
        public static final TagKey<Biome> ALL_SENSORY_BIOMES = tag("sensory_biomes");

        /**
         * Builds the key with TagKey's generic factory and an explicit registry key, unlike Blocks
         * and Items, which use their dedicated create helpers.
         */
        private static TagKey<Biome> tag(String name) {
            return TagKey.m_203882_(Registries.f_256952_,
                    new ResourceLocation("sensoryabyss", name));
        }
    }

    /**
     * Block keys mix placement markers such as sound dampening or light type with per-biome block
     * sets, ore groupings and warm or cold mass groupings. They are only named here, never
     * checked.
     */
    public static class Blocks {
        public static final TagKey<Block> SOUND_DAMPENING = tag("sound_dampening");
        public static final TagKey<Block> VIBRATION_ABSORBING = tag("vibration_absorbing");
        public static final TagKey<Block> SCENT_BLOCKING = tag("scent_blocking");
        public static final TagKey<Block> STEADY_LIGHT = tag("steady_light");
        public static final TagKey<Block> FLAME_LIGHT = tag("flame_light");
        public static final TagKey<Block> BED_UPGRADE = tag("bed_upgrade");
        public static final TagKey<Block> SLEEP_AURA_SOURCE = tag("sleep_aura_source");
        public static final TagKey<Block> SANCTUARY_SOURCE = tag("sanctuary_source");
        public static final TagKey<Block> RESIDUE_TRACKER = tag("residue_tracker");
        public static final TagKey<Block> SAT_ON_BED_SUPPRESSOR = tag("sat_on_bed_suppressor");
        public static final TagKey<Block> DARK_DREAM_AMPLIFIER = tag("dark_dream_amplifier");
        public static final TagKey<Block> LORE_ARTIFACT = tag("lore_artifact");
        public static final TagKey<Block> DREAMCATCHER = tag("dreamcatcher");
        public static final TagKey<Block> FRAGRANT_HERBS = tag("fragrant_herbs");
        public static final TagKey<Block> SIGHT_BIOME_BLOCKS = tag("sight_biome_blocks");
        public static final TagKey<Block> SOUND_BIOME_BLOCKS = tag("sound_biome_blocks");
        public static final TagKey<Block> SMELL_BIOME_BLOCKS = tag("smell_biome_blocks");
        public static final TagKey<Block> TOUCH_BIOME_BLOCKS = tag("touch_biome_blocks");
        public static final TagKey<Block> TASTE_BIOME_BLOCKS = tag("taste_biome_blocks");
        public static final TagKey<Block> SENSORY_ORES = tag("sensory_ores");
        public static final TagKey<Block> COLD_MASS = tag("cold_mass");
        public static final TagKey<Block> WARM_MASS = tag("warm_mass");
        public static final TagKey<Block> EVERGREEN = tag("evergreen");

        /**
         * BlockTags.create binds the path to the block registry. Because TagKey is a record of
         * registry and location, this key equals any other block TagKey with the same namespace
         * and path.
         */
        private static TagKey<Block> tag(String name) {
            return BlockTags.create(new ResourceLocation("sensoryabyss", name));
        }
    }

    /**
     * A path with a slash, such as "weapons/one_handed", maps to a subfolder of the namespace's
     * item tag folder, so that tag's file is one_handed.json inside a weapons folder.
     */
    public static class Items {
        // ── Weapons ──────────────────────────────────────────────────
        public static final TagKey<Item> ONE_HANDED_WEAPONS = tag("weapons/one_handed");
        public static final TagKey<Item> TWO_HANDED_WEAPONS = tag("weapons/two_handed");
        public static final TagKey<Item> DUAL_WIELD_WEAPONS = tag("weapons/dual_wield");
        public static final TagKey<Item> RANGED_WEAPONS = tag("weapons/ranged");
        public static final TagKey<Item> THROWING_WEAPONS = tag("weapons/throwing");

        // ── Armour ───────────────────────────────────────────────────
        public static final TagKey<Item> LIGHT_ARMOR = tag("armor/light");
        public static final TagKey<Item> MEDIUM_ARMOR = tag("armor/medium");
        public static final TagKey<Item> HEAVY_ARMOR = tag("armor/heavy");

        // ── Accessories ──────────────────────────────────────────────
        public static final TagKey<Item> NECKLACES = tag("accessories/necklaces");
        public static final TagKey<Item> RINGS = tag("accessories/rings");
        public static final TagKey<Item> CHARMS = tag("accessories/charms");

        // ── Food ─────────────────────────────────────────────────────
        public static final TagKey<Item> CORRUPTIBLE_FOOD = tag("corruptible_food");
        public static final TagKey<Item> GOLDEN_FOOD = tag("golden_food");

        // Food spoilage categories
        public static final TagKey<Item> FOOD_IMMUNE = tag("food/immune");
        /**
         * The spoilage tags form two groups: what the food becomes (flesh, scraps, nothing, or
         * immune) and how quickly it spoils (very fast through very slow). Nothing here stops an
         * item from appearing in several of them.
         */
        public static final TagKey<Item> FOOD_ROTS_INTO_FLESH = tag("food/rots_into_flesh");
        public static final TagKey<Item> FOOD_ROTS_INTO_SCRAPS = tag("food/rots_into_scraps");
        public static final TagKey<Item> FOOD_DECOMPOSES_TO_NOTHING = tag("food/decomposes_to_nothing");
        public static final TagKey<Item> FOOD_SPOILS_VERY_FAST = tag("food/spoils_very_fast");
        public static final TagKey<Item> FOOD_SPOILS_FAST = tag("food/spoils_fast");
        public static final TagKey<Item> FOOD_SPOILS_NORMAL = tag("food/spoils_normal");
        public static final TagKey<Item> FOOD_SPOILS_SLOW = tag("food/spoils_slow");
        public static final TagKey<Item> FOOD_SPOILS_VERY_SLOW = tag("food/spoils_very_slow");

        /**
         * These four name preservation methods and are kept apart from the spoilage rate tags
         * above. An item's entry in one of these says nothing about its rate.
         */
        public static final TagKey<Item> FOOD_SALT_CURABLE = tag("food/salt_curable");
        public static final TagKey<Item> FOOD_SMOKABLE = tag("food/smokable");
        public static final TagKey<Item> FOOD_COOKABLE = tag("food/cookable");
        public static final TagKey<Item> FOOD_REFRIGERABLE = tag("food/refrigerable");

        // ── Candles ──────────────────────────────────────────────────
        public static final TagKey<Item> CANDLES = tag("candles");

        // ── Materials ────────────────────────────────────────────────
        public static final TagKey<Item> TIER1_MATERIALS = tag("materials/tier1");
        public static final TagKey<Item> TIER2_MATERIALS = tag("materials/tier2");
        public static final TagKey<Item> TIER3_MATERIALS = tag("materials/tier3");
        public static final TagKey<Item> RITUAL_CHALKS = tag("ritual_chalks");
        public static final TagKey<Item> RITUAL_COMPONENTS = tag("ritual_components");

        // ── Spell Materials ──────────────────────────────────────────
        public static final TagKey<Item> SIGHT_MATERIALS = tag("spell_materials/sight");
        public static final TagKey<Item> SOUND_MATERIALS = tag("spell_materials/sound");
        public static final TagKey<Item> SMELL_MATERIALS = tag("spell_materials/smell");
        public static final TagKey<Item> TOUCH_MATERIALS = tag("spell_materials/touch");
        public static final TagKey<Item> TASTE_MATERIALS = tag("spell_materials/taste");

        /**
         * Follows the same pattern as Blocks.tag, but for the item registry. A block tag and an
         * item tag can share a path without being equal, because the registry is part of the key.
         */
        private static TagKey<Item> tag(String name) {
            return ItemTags.create(new ResourceLocation("sensoryabyss", name));
        }
    }

    /**
     * Entity keys are typed with the wildcard EntityType<?> because EntityType is generic. The
     * section comments group them by sense, by sense sensitivity and as bosses.
     */
    public static class EntityTypes {
        // ── Sensory Entities ─────────────────────────────────────────
        public static final TagKey<EntityType<?>> SENSORY_ENTITIES = tag("sensory_entities");
        public static final TagKey<EntityType<?>> SIGHT_ENTITIES = tag("sight_entities");
        public static final TagKey<EntityType<?>> SOUND_ENTITIES = tag("sound_entities");
        public static final TagKey<EntityType<?>> SMELL_ENTITIES = tag("smell_entities");
        public static final TagKey<EntityType<?>> TOUCH_ENTITIES = tag("touch_entities");
        public static final TagKey<EntityType<?>> TASTE_ENTITIES = tag("taste_entities");

        // ── Sense Sensitivities ──────────────────────────────────────
        public static final TagKey<EntityType<?>> SCENT_TRACKERS = tag("scent_trackers");
        public static final TagKey<EntityType<?>> SOUND_HUNTERS = tag("sound_hunters");
        public static final TagKey<EntityType<?>> VIBRATION_DETECTORS = tag("vibration_detectors");
        public static final TagKey<EntityType<?>> LIGHT_SENSITIVE = tag("light_sensitive");
        public static final TagKey<EntityType<?>> FOOD_SENSITIVE = tag("food_sensitive");

        // ── Bosses ───────────────────────────────────────────────────
        public static final TagKey<EntityType<?>> SENSORY_BOSSES = tag("sensory_bosses");

        /**
         * Like Biomes.tag, this uses TagKey's factory with an explicit registry key, and the
         * result is typed TagKey<EntityType<?>> to match the constants above.
         */
        private static TagKey<EntityType<?>> tag(String name) {
            return TagKey.m_203882_(Registries.f_256939_,
                    new ResourceLocation("sensoryabyss", name));
        }
    }
}
