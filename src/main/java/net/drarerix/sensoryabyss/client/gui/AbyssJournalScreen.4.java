package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Forge strips this class from the dedicated server, so only client-side code may reference it.
 * Loading it from common code fails on a server.
 */
@OnlyIn(Dist.CLIENT)
public class AbyssJournalScreen extends HubReturnScreen {

    // ── Compendium state ─────────────────────────────────────────────────────

    private final List<Entry> compendiumEntries = new ArrayList<>();
    /**
     * Starts on a title that matches a case in loadSubEntries. loadSubEntries replaces it with
     * whatever hub title it is given, whether or not that title matches.
     */
    private String activeCompendiumTitle = "Ritual Arcana";

    // ── Journal syntax ───────────────────────────────────────────────────────

    private record JLine(LT type, String a, String b, int color, int dot) {
        /**
         * A spacer carries empty strings and a zero color, so only its type matters.
         */
        static JLine spacer()                             { return new JLine(LT.SPACER,  "",   "",  0,        0); }
        /**
         * Colors are ARGB with alpha 0xFF. A section heading differs from text, bullet, chalk, key
         * and item lines only in this color value.
         */
        static JLine sec(String t)                        { return new JLine(LT.SECTION, t,    "", 0xFF3A1800,  0); }
        static JLine txt(String t)                        { return new JLine(LT.TEXT,    t,    "", 0xFF2A1A08,  0); }
        static JLine bul(String t)                        { return new JLine(LT.BULLET,  t,    "", 0xFF2A1A08,  0); }
        static JLine chalk(String n, String s, int d)    { return new JLine(LT.CHALK,   n,    s,  0xFF2A1A08, d); }
        static JLine key(String k, String desc)           { return new JLine(LT.KEY,     k,    desc, 0xFF2A1A08, 0); }
        /**
         * a takes a namespaced id in "namespace:path" form, such as
         * "sensoryabyss:ring_of_shadows". The caption is stored separately in b, so an id and its
         * caption need not match.
         */
        static JLine item(String id, String caption)      { return new JLine(LT.ITEM,    id,   caption, 0xFF2A1A08, 0); }
    }

    // ── Journal content: Compendium (paginated) ──────────────────────────────

    private void loadSubEntries(String hubTitle) {
        // Clearing first stops repeated calls, including reopening the same hub, from appending a
        // second copy of every entry.
        compendiumEntries.clear();
        // Set before the switch, so an unrecognized title is still recorded while the list stays
        // empty.
        activeCompendiumTitle = hubTitle;
        // Matching is exact and case-sensitive, and there is no default, so a title not listed
        // here leaves compendiumEntries empty. Arrow cases never fall through.
        switch (hubTitle) {
            case "Ritual Arcana"  -> buildRitualArcanaSubEntries();
            case "Accessories"    -> buildAccessorySubEntries();
            case "Crafting Guide" -> buildCraftingSubEntries();
            case "Materials Guide" -> buildMaterialsSubEntries();
            case "Subclasses"      -> buildSubclassesSubEntries();
        }
    }

    // ── Accessory Guide sub-entries ───────────────────────────────────────────

    private void buildAccessorySubEntries() {
        // Entries keep insertion order. Every accessory entry passes 3 as the second argument,
        // while crafting entries pass 0, so a new entry should use the value of its group. Key
        // hints such as [I] are literal text and do not follow a rebound key.
        compendiumEntries.add(entry("Acc: How It Works", 3,
                JLine.sec("The Accessory System"),
                JLine.txt("Accessories are permanent magical items that provide passive bonuses when equipped. Once crafted, they never degrade or break. You have four accessory slots: one Necklace, two Rings, and one Charm. You cannot equip two identical rings, encouraging diverse builds. All equipped accessories persist through death."),
                JLine.spacer(),
                JLine.txt("Open the Accessory Screen with [I] to manage your equipped items. Left-click an empty slot while holding a matching accessory to equip it. Left-click an occupied slot to unequip.")
        ));
        // Registry ids are plain strings and nothing here checks them, so a misspelt id still
        // compiles. Keep each one in step with the registered item name.
        compendiumEntries.add(entry("Acc: Rings", 3,
                JLine.sec("Rings"),
                JLine.txt("You may equip up to two different rings. Their effects stack with enchantments and other accessories."),
                JLine.spacer(),
                JLine.item("sensoryabyss:ring_of_shadows", "Ring of Shadows — bonus damage in darkness (below light level 5)."),
                JLine.item("sensoryabyss:ring_of_resonance", "Ring of Resonance — bonus damage from sound-school spells."),
                JLine.item("sensoryabyss:ring_of_lifesteal", "Ring of Lifesteal — heals half a heart per melee hit."),
                JLine.item("sensoryabyss:ring_of_speed", "Ring of Speed — multiplicative movement speed boost."),
                JLine.item("sensoryabyss:ring_of_vitality", "Ring of Vitality — +3 max hearts."),
                JLine.item("sensoryabyss:ring_of_the_predator", "Ring of the Predator — bonus damage against enemies below half health."),
                JLine.item("sensoryabyss:ring_of_mending", "Ring of Mending — reduces spell mana costs."),
                JLine.item("sensoryabyss:ring_of_regeneration", "Ring of Regeneration — constant Regeneration I."),
                JLine.item("sensoryabyss:ring_of_adaptation", "Ring of Adaptation — shortens negative effect duration."),
                JLine.item("sensoryabyss:ring_of_toxicity", "Ring of Toxicity — increases all poison damage dealt."),
                JLine.item("sensoryabyss:ring_of_essence", "Ring of Essence — +1 Mastery per kill (Unfed accessory)."),
                JLine.item("sensoryabyss:ring_of_warding", "Ring of Warding — reduces incoming mob damage."),
                JLine.item("sensoryabyss:ring_of_force", "Ring of Force — amplifies knockback on melee attacks."),
                JLine.item("sensoryabyss:ring_of_detection", "Ring of Detection (Epic) — constant Night Vision, all mobs glow."),
                JLine.item("sensoryabyss:ring_of_clarity", "Ring of Clarity — immune to blindness and illusion effects."),
                JLine.item("sensoryabyss:ring_of_the_abyss", "Ring of the Abyss (Legendary) — increases all outgoing damage."),
                JLine.item("sensoryabyss:ring_of_resilience", "Ring of Resilience — additional armor points.")
        ));
        compendiumEntries.add(entry("Acc: Necklaces", 3,
                JLine.sec("Necklaces"),
                JLine.txt("One necklace slot. Powerful bonuses often tied to defensive or utility themes."),
                JLine.spacer(),
                JLine.item("sensoryabyss:abyssal_medallion", "Abyssal Medallion (Legendary) — armor, health, damage, and speed."),
                JLine.item("sensoryabyss:amulet_of_clarity", "Amulet of Clarity — increased max sanity + passive sanity regen."),
                JLine.item("sensoryabyss:blood_gorget", "Blood Gorget (Epic) — amplifies all life drain healing."),
                JLine.item("sensoryabyss:echo_pendant", "Echo Pendant — echolocation pulse briefly outlines nearby hostile mobs (16-block range)."),
                JLine.item("sensoryabyss:plague_collar", "Plague Collar (Epic) — your attacks inflict Poison I; full Poison immunity."),
                JLine.item("sensoryabyss:void_locket", "Void Locket (Epic) — reduces cooldowns on all learned spells.")
        ));
        // The id charm_of_sanity is captioned Charm of Stillness. The caption is free text, so
        // renaming one leaves the other unchanged.
        compendiumEntries.add(entry("Acc: Charms", 3,
                JLine.sec("Charms"),
                JLine.txt("One charm slot. Specialized passive benefits."),
                JLine.spacer(),
                JLine.item("sensoryabyss:charm_of_silence", "Charm of Silence — quieter footsteps, less mob alerting."),
                JLine.item("sensoryabyss:charm_of_tremors", "Charm of Tremors — footsteps send weaker ground vibrations; ground-sensing mobs feel you less."),
                JLine.item("sensoryabyss:charm_of_the_predator", "Charm of the Predator — bonus damage to low-health enemies."),
                JLine.item("sensoryabyss:charm_of_endurance", "Charm of Endurance — reduces damage from abyssal sources (sonic, poison gas, void, frostbite, sanity…)."),
                JLine.item("sensoryabyss:charm_of_sanity", "Charm of Stillness — passive sanity regen in light level 8+."),
                JLine.item("sensoryabyss:charm_of_immunity", "Charm of Immunity — full Poison and Wither immunity."),
                JLine.item("sensoryabyss:charm_of_the_abyss", "Charm of the Abyss — bonus damage below 30% health.")
        ));
    }

    // ── Crafting Guide sub-entries ────────────────────────────────────────────

    private void buildCraftingSubEntries() {
        // §6 and §r are Minecraft formatting codes, gold and then reset, written inside the string
        // itself. Each §6 needs a following §r, or the gold carries on into the rest of the line.
        compendiumEntries.add(entry("Craft: Overview", 0,
                JLine.sec("Crafting Stations"),
                JLine.txt("Most Abyss items are built at a vanilla Crafting Table. A few use other stations — here is where each category lives."),
                JLine.spacer(),
                JLine.bul("Crafting Table — base materials, chalks, consumables, tools, ritual infrastructure."),
                JLine.bul("Furnace — Bones → Bone Marrow, Bone Marrow → Spectral Residue, Rock Salt Ore → Salt."),
                JLine.bul("Ritual Altar — spells, enchantments, class change, cleansing. Uses chalks and pedestals."),
                JLine.bul("Vanilla Chest / Barrel / Smoker — food preservation. No custom stations."),
                JLine.spacer(),
                JLine.txt("All crafting-table recipes in this guide are shapeless unless noted. See §6Ritual Arcana§r and §6Ritual Utilities§r for altar recipes.")
        ));

        // Captions use display names, not ids. For example, glass_dust is shown as Shattered Lens
        // and bone_powder as Ashen Bone, and later recipes name these display names.
        compendiumEntries.add(entry("Craft: Base Materials", 0,
                JLine.sec("Base Materials"),
                JLine.txt("Station: Crafting Table (shapeless)."),
                JLine.spacer(),
                JLine.item("sensoryabyss:stone_dust", "Stone Dust (x4) — 2 Cobblestone."),
                JLine.item("sensoryabyss:glass_dust", "Shattered Lens (x4) — 1 Glass."),
                JLine.item("sensoryabyss:bone_powder", "Ashen Bone (x3) — 2 Bones."),
                JLine.item("sensoryabyss:herb_clippings", "Pallid Clippings (x2) — 2 Ferns or Tall Grass."),
                JLine.item("sensoryabyss:fungal_caps", "Rot Caps (x2) — Red Mushroom + Brown Mushroom."),
                JLine.item("sensoryabyss:gravel_fragments", "Gravel Fragments (x4) — 2 Gravel."),
                JLine.item("sensoryabyss:raw_sinew", "Raw Sinew (x2) — 1 Leather. Also drops from animals (~20%)."),
                JLine.item("sensoryabyss:iron_shavings", "Iron Shavings (x2) — 1 Iron Nugget."),
                JLine.item("sensoryabyss:shadow_fiber", "Shadow Fiber (x2) — 2 Rotten Flesh + Void Essence. Also drops from dark kills.")
        ));

        // Smelting, chalk and preservation entries use bullet lines with no item ids, unlike the
        // item lists.
        compendiumEntries.add(entry("Craft: Smelting", 0,
                JLine.sec("Smelting"),
                JLine.txt("Station: Furnace."),
                JLine.spacer(),
                JLine.bul("Bones → Bone Marrow (healing, taste-school)."),
                JLine.bul("Bone Marrow → Spectral Residue (advanced rituals)."),
                JLine.bul("Rock Salt Ore → Salt (food preservation).")
        ));

        compendiumEntries.add(entry("Craft: Chalks", 0,
                JLine.sec("Ritual Chalks"),
                JLine.txt("Station: Crafting Table (shapeless). Each recipe yields 1 chalk - 16 uses."),
                JLine.spacer(),
                JLine.bul("Sightmark — 2 Bone Meal + Shattered Lens + Stick."),
                JLine.bul("Echomark — 2 Bone Meal + Ashen Bone + Stick."),
                JLine.bul("Scentmark — 2 Bone Meal + Rot Caps + Stick."),
                JLine.bul("Voidmark — 2 Bone Meal + Stone Dust + Stick."),
                JLine.bul("Bloodmark — 2 Bone Meal + Raw Sinew + Stick.")
        ));

        compendiumEntries.add(entry("Craft: Consumables", 0,
                JLine.sec("Consumables"),
                JLine.txt("Station: Crafting Table."),
                JLine.spacer(),
                JLine.item("sensoryabyss:healing_salve", "Rendered Balm (x2) — 2 Bone Marrow + 2 Pallid Clippings + Glass Bottle."),
                JLine.item("sensoryabyss:blood_vial", "Blood Vial (x2) — 3 Raw Sinew + Redstone + Glass Bottle."),
                JLine.item("sensoryabyss:adrenaline_shot", "Panic Ichor — Vital Extract + 2 Raw Sinew + Glass Bottle."),
                JLine.item("sensoryabyss:smoke_bomb", "Smoke Bomb (x2) — 2 Gunpowder + Rot Caps + String."),
                JLine.item("sensoryabyss:corruption_cleanser", "Purging Tincture — 4 Pallid Clippings + Distilled Scent + Glass Bottle."),
                JLine.item("sensoryabyss:sanity_herb", "Stillweed — Pallid Clippings + Purified Root + Sugar."),
                JLine.item("sensoryabyss:vital_tonic", "Marrow Draught — Vital Extract + Coalesced Essence + Glass Bottle."),
                JLine.item("sensoryabyss:tremor_brew", "Tremor Brew — Tremor Nucleus + Iron Shavings + Glass Bottle."),
                JLine.item("sensoryabyss:shadow_tonic", "Shadow Tonic — Shadow Fiber + Void Essence + Glass Bottle."),
                JLine.item("sensoryabyss:echo_flare", "Echo Flare — Echo Crystal + Ashen Bone + Gunpowder.")
        ));

        compendiumEntries.add(entry("Craft: Ritual Items", 0,
                JLine.sec("Ritual Infrastructure"),
                JLine.txt("Station: Crafting Table. Place these in the world to run rituals."),
                JLine.spacer(),
                JLine.item("sensoryabyss:ritual_altar", "Ritual Altar — 4 Stone Bricks + 4 Iron Ingots + Bone Marrow."),
                JLine.item("sensoryabyss:ritual_pedestal", "Ritual Pedestal — 3 Stone Bricks + Ashen Bone.")
        ));

        // The curing ratio lives only in this text. At 1 Salt per 4 food items, 12 food items need
        // 3 Salt.
        compendiumEntries.add(entry("Craft: Preservation", 0,
                JLine.sec("Food Preservation Stations"),
                JLine.txt("All food preservation runs on vanilla blocks — no custom stations to craft."),
                JLine.spacer(),
                JLine.bul("Refrigeration — vanilla Chest with 2+ Ice, Packed Ice, or Blue Ice blocks touching it (any face except the top)."),
                JLine.bul("Salt-Curing — vanilla Barrel containing Salt alongside salt-cureable food. 1 Salt per 4 food items, 3 MC days cure."),
                JLine.bul("Smoking — vanilla Smoker. Salted input cooks in 5 seconds; unsalted input takes ~75 seconds.")
        ));

        compendiumEntries.add(entry("Craft: Tools", 0,
                JLine.sec("Tools and Equipment"),
                JLine.txt("Station: Crafting Table."),
                JLine.spacer(),
                JLine.item("sensoryabyss:flashlight", "Flashlight — 2 Iron Ingots + Shattered Lens (top) + Echo Crystal (center) + Iron Ingot (bottom)."),
                JLine.item("sensoryabyss:battery", "Battery (x2) — 4 Iron Ingots + Copper Ingot + Redstone."),
                JLine.item("sensoryabyss:aquatic_lens", "Aquatic Lens — 4 Prismarine Crystals + Glass (plus pattern). Right-click on the Flashlight with the lens in offhand to install."),
                JLine.item("sensoryabyss:scent_tracker", "Scent Compass — 4 Pallid Clippings + Shattered Lens + Compass."),
                JLine.item("sensoryabyss:sound_visualizer", "Echo Lattice — Echo Crystal + Shattered Lens + Iron Shavings."),
                JLine.item("sensoryabyss:threaded_fracture_stone", "Threaded Fracture Stone — Echo Crystal + 2 Shadow Fiber + Fracture Stone + Void Essence.")
        ));

        // The [T] hint is fixed text, so it stays the same if that key binding is changed.
        compendiumEntries.add(entry("Craft: Lighting", 0,
                JLine.sec("Candle Holders"),
                JLine.txt("Station: Crafting Table. Holders are stationary furniture — place a vanilla candle on top to use them as a light source. Light the candle with [T] (coal/charcoal in inventory) or with Flint and Steel after placement."),
                JLine.spacer(),
                JLine.item("sensoryabyss:wall_candle_holder", "Wall Candle Holder (x2) — 3 Stone (top row) + 1 Iron Nugget (center of bottom row). Mounts on the side of a block; holds 1 candle."),
                JLine.item("sensoryabyss:hanging_candle_holder", "Hanging Candle Holder (x2) — 1 Chain (top center) + 2 Stone (bottom outer) + 1 Iron Nugget (bottom center). Hangs from the underside of a block or sits on top of one; holds up to 4 candles, stacking one at a time."),
                JLine.spacer(),
                JLine.txt("See the §6Lighting & Light Sources§r entry under Systems for candle fuel rules and dim stages.")
        ));

        // The cross-reference relies only on wording. It matches the "Accessories" hub title in
        // loadSubEntries, so renaming that hub should update this text too.
        compendiumEntries.add(entry("Craft: Accessories", 0,
                JLine.sec("Accessory Crafting Bases"),
                JLine.txt("Station: Crafting Table."),
                JLine.spacer(),
                JLine.bul("Rings — built on Gold Nuggets."),
                JLine.bul("Necklaces — built on Gold Nuggets or Gold Ingots."),
                JLine.bul("Charms — built with class-specific materials."),
                JLine.spacer(),
                JLine.txt("See the Accessories section for full recipes.")
        ));
    }

}
