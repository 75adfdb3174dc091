package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A client-only journal screen; its entries are appended to compendiumEntries in the order the
 * builder methods add them.
 */
@OnlyIn(Dist.CLIENT)
public class AbyssJournalScreen extends HubReturnScreen {

    // Compendium entries
    private final List<Entry> compendiumEntries = new ArrayList<>();

    // A single entry in the compendium
    private record Entry(
            String title,
            int unlock,
            Category category,
            ResourceLocation poemId,
            List<JLine> lines
    ) {
        // Regular entry constructors
        Entry(String title, int unlock, List<JLine> lines) {
            // Plain entries carry no category and no poem, so both fields are null and readers of
            // Entry must allow for that.
            this(title, unlock, null, null, lines);
        }

        /**
         * Same as the three-argument form, but with a category; poemId is still null.
         */
        Entry(String title, int unlock, Category category, List<JLine> lines) {
            this(title, unlock, category, null, lines);
        }
    }

    /**
     * The meaning of a and b depends on type: sec, txt and bul use only a, with b left empty;
     * chalk, key and item use both. Dot is non-zero only when chalk is given a non-zero r.
     */
    private record JLine(LT type, String a, String b, int color, int dot) {
        static JLine sec(String t) {
            // SECTION is the only type with its own colour; every other non-spacer line shares the
            // colour used in txt.
            return new JLine(LT.SECTION, t, "", -12969984, 0);
        }

        static JLine txt(String t) {
            return new JLine(LT.TEXT, t, "", -14018040, 0);
        }

        static JLine bul(String t) {
            return new JLine(LT.BULLET, t, "", -14018040, 0);
        }

        static JLine chalk(String n, String s, int r) {
            // The chalk name goes in a, s goes in b, and r is kept in dot.
            return new JLine(LT.CHALK, n, s, -14018040, r);
        }

        static JLine key(String k, String desc) {
            // The key goes in a and its description in b.
            return new JLine(LT.KEY, k, desc, -14018040, 0);
        }

        static JLine item(String id, String caption) {
            // The namespaced id goes in a and the caption in b. Captions can name the item
            // differently from its id (gravity_stone is captioned as Fault Shard), so changing one
            // leaves the other as it was.
            return new JLine(LT.ITEM, id, caption, -14018040, 0);
        }

        static JLine spacer() {
            // A spacer has empty text and zero colour.
            return new JLine(LT.SPACER, "", "", 0, 0);
        }
    }

    // ── Materials sub-entries ──────────────────────────────────────────────

    private void buildMaterialsSubEntries() {

        // Every materials sub-entry uses unlock 1. Each call appends four more entries, so calling
        // this method twice leaves duplicates in the list.
        compendiumEntries.add(entry("Mat: Overworld", 1,
                JLine.sec("Tier 1 — Overworld Materials"),
                JLine.item("sensoryabyss:shadow_fiber", "Shadow Fiber — Enderman (~65%), Phantom (~55%); craft fallback from Rotten Flesh + Void Essence"),
                JLine.item("sensoryabyss:glass_dust", "Shattered Lens — craft 4 from 1 glass block; Creeper (~30%) drops"),
                JLine.item("sensoryabyss:bone_powder", "Ashen Bone — craft 3 from 2 bones; Wither Skeleton (~80%) drops"),
                JLine.item("sensoryabyss:iron_shavings", "Iron Shavings — craft 2 from 1 iron nugget; Vindicator/Ravager drops"),
                JLine.item("sensoryabyss:fungal_caps", "Rot Caps — Witch (~30%), Cave Spider (~35%), Spider (~25%); craft from red + brown mushroom"),
                JLine.item("sensoryabyss:herb_clippings", "Pallid Clippings — craft 2 from 2 ferns; Witch (~60%) drops; Tier 1 chests"),
                JLine.item("sensoryabyss:stone_dust", "Stone Dust — craft 4 from 2 cobblestone; Silverfish (~40%), Creeper (~20%) drops"),
                JLine.item("sensoryabyss:gravel_fragments", "Gravel Fragments — craft 4 from 2 gravel; Silverfish (~20%) drops"),
                JLine.item("sensoryabyss:raw_sinew", "Raw Sinew — Hoglin (~75%, best), Horse (~65%), Cow (~55%), Pig (~50%)"),
                JLine.item("sensoryabyss:bone_marrow", "Bone Marrow — smelt 1 bone; Wither Skeleton (~45%), Ravager (~85%) drops")
        ));

        // Quantities appear in two forms: ranges such as (2-3) are drop counts, and (~NN%) values
        // are drop chances.
        compendiumEntries.add(entry("Mat: Deep & Nether", 1,
                JLine.sec("Tier 2 — Deep and Nether Materials"),
                JLine.item("sensoryabyss:void_essence", "Void Essence — Void Ore (Y -64 to 0); Warden (2-3); Enderman/Evoker drops. Drains sanity while held."),
                JLine.item("sensoryabyss:echo_crystal", "Echo Crystal — Echo Crystal Ore (Y -16 to 48); Warden (3-5), Ghast, Guardian drops."),
                JLine.item("sensoryabyss:spectral_residue", "Spectral Residue — smelt Bone Marrow; Ghast (1-3, ~75%), Evoker, Phantom drops."),
                JLine.item("sensoryabyss:gravity_stone", "Fault Shard — Fault Ore (Y -48 to 16); Piglin/Elder Guardian drops; craft from Iron Shavings + Stone Dust + Obsidian. Heavy (stacks to 8)."),
                JLine.item("sensoryabyss:kinetic_core", "Tremor Nucleus — Blaze (~10%), Ravager (~20%); Tier 4 chests. Movement consumables."),
                JLine.item("sensoryabyss:concentrated_miasma", "Concentrated Miasma — Wither Skeleton (~15%), Magma Cube (~18%), Warden (1-2); craft from Rot Caps + Pallid Clippings + Nether Wart + Bottle. Poison cloud on break."),
                JLine.item("sensoryabyss:vital_extract", "Vital Extract — Hoglin (~12%), Cave Spider (~5%), Pig (~5%); Tier 4 chests. Healing, taste-school."),
                JLine.item("sensoryabyss:thunder_shard", "Resonance Shard — Ghast (~12%); craft from Blaze Rod + Echo Crystal + Glowstone Dust."),
                JLine.item("sensoryabyss:condensed_essence", "Coalesced Essence — Elder Guardian (~15%); Tier 4 chests.")
        ));

        // The closing text says every Mastery Ritual takes one Eldritch Fragment, and each of the
        // five recipes above starts with it.
        compendiumEntries.add(entry("Mat: End & Mastery", 1,
                JLine.sec("Tier 3 — End and Mastery Materials"),
                JLine.item("sensoryabyss:eldritch_fragment", "Eldritch Fragment — Warden (~12%); Tier 4 chests (end cities, ancient cities, bastions, fortresses) (~4%). Transcendence rituals."),
                JLine.item("sensoryabyss:abyssal_core", "Abyssal Core — Warden (~6%); Tier 4 chests (~2%)."),
                JLine.item("sensoryabyss:eye_of_the_void", "Eye of the Void — Mastery Ritual (8 Sightmark + 4 Echomark): Eldritch Fragment + Void Essence + Spectral Residue + Ender Eye."),
                JLine.item("sensoryabyss:primordial_bell_shard", "Primordial Bell Shard — Mastery Ritual (8 Echomark + 4 Voidmark): Eldritch Fragment + Echo Crystal + Resonance Shard + Ghast Tear."),
                JLine.item("sensoryabyss:plague_nucleus", "Plague Nucleus — Mastery Ritual (8 Scentmark + 4 Bloodmark): Eldritch Fragment + Concentrated Miasma + Distilled Scent + Fermented Spider Eye. 8-block poison aura."),
                JLine.item("sensoryabyss:singularity_fragment", "Singularity Fragment — Mastery Ritual (8 Voidmark + 4 Scentmark): Eldritch Fragment + Fault Shard + Tremor Nucleus + Ender Pearl."),
                JLine.item("sensoryabyss:heart_of_the_consumed", "Heart of the Consumed — Mastery Ritual (8 Bloodmark + 4 Sightmark): Eldritch Fragment + Vital Extract + Coalesced Essence + Ghast Tear."),
                JLine.spacer(),
                JLine.txt("Mastery Rituals are not class-gated — anyone with the materials can perform any of the five. Each consumes 1 Eldritch Fragment as the universal anchor; the other three pedestals determine which ultimate is produced.")
        ));

        // The Y ranges here match the ore ranges given in the Tier 2 captions above.
        compendiumEntries.add(entry("Mat: Ore Distribution", 1,
                JLine.sec("Ore Distribution"),
                JLine.item("sensoryabyss:echo_crystal_ore", "Echo Crystal Ore — Y: -16 to 48. Light 5."),
                JLine.item("sensoryabyss:blood_ore", "Blood Ore — Y: -32 to 32. Light 4."),
                JLine.item("sensoryabyss:void_ore", "Void Ore — Y: -64 to 0. Light 2. Rarest."),
                JLine.item("sensoryabyss:gravity_ore", "Fault Ore — Y: -48 to 16."),
                JLine.item("sensoryabyss:rock_salt_ore", "Rock Salt Ore — Y: 0 to 64. Most common.")
        ));

    }

    /**
     * Builds the grimoire guide for the class held in ClientCache.afflictionClass.
     */
    private Entry buildFirstRitual() {
        // The class must be non-null: switching on a null enum throws NullPointerException and
        // never reaches default.
        IPlayerClassData.AfflictionClass cls = ClientCache.afflictionClass;
        String chalkName, material;
        // Each named class branch must assign both chalkName and material before the shared entry
        // below. A new case that does neither and does not return will not compile.
        switch (cls) {
            case THE_BLINDED -> {
                chalkName = "Sightmark";
                material = "Shattered Lens";
            }
            case THE_DEAFENED -> {
                chalkName = "Echomark";
                material = "Ashen Bone";
            }
            case THE_ANOSMIAC -> {
                chalkName = "Scentmark";
                material = "Pallid Clippings";
            }
            case THE_NUMB -> {
                chalkName = "Voidmark";
                material = "Iron Shavings";
            }
            case THE_UNFED -> {
                chalkName = "Bloodmark";
                material = "Raw Sinew";
            }
            // The Shattered get their own entry: the chalk step is generic and the third bullet
            // lists all five school materials.
            case THE_SHATTERED -> {
                // The Shattered may use any chalk school for the first ritual.
                return entry("Your First Ritual", 1,
                        JLine.sec("Craft Your Grimoire"),
                        JLine.spacer(),
                        JLine.txt("As The Shattered, you can use any chalk school for your first ritual. Pick whichever chalk is easiest to craft."),
                        JLine.spacer(),
                        JLine.txt("1. Craft a Ritual Altar and 3 Ritual Pedestals. Most other rituals need 4 pedestals, so consider crafting a 4th now."),
                        JLine.txt("2. Craft 4 of any chalk type. Draw 4 marks around the altar."),
                        JLine.txt("3. Place these on the pedestals:"),
                        JLine.spacer(),
                        JLine.bul("Book"),
                        JLine.bul("Blood Vial"),
                        JLine.bul("Any school-matching material (Shattered Lens, Ashen Bone, Pallid Clippings, Iron Shavings, or Raw Sinew)"),
                        JLine.spacer(),
                        JLine.txt("4. Sneak + right-click the altar with empty hand."),
                        JLine.txt("The Grimoire appears when done. This unlocks mana."),
                        JLine.spacer(),
                        JLine.sec("Learning Spells"),
                        JLine.spacer(),
                        JLine.txt("Spells are NOT class-locked. Any player can learn any spell from any school. Place your Grimoire on the altar with the right chalk and 4 items on pedestals."),
                        JLine.spacer(),
                        JLine.txt("§6Ritual Arcana§r lists every spell recipe across all 5 schools — every entry is visible from the start, so you can plan ahead."),
                        JLine.spacer(),
                        JLine.txt("Hold F with a Grimoire to cast. Press R to open the Spell Wheel.")
                );
            }
            // Any constant not listed above gets a one-line placeholder instead of a recipe.
            default -> {
                // No class selected
                return entry("Your First Ritual", 1, JLine.txt("Choose your class to see your grimoire recipe."));
            }
        }
        // The chalk count in step 2 (4) matches the number of marks drawn around the altar.
        return entry("Your First Ritual", 1,
                JLine.sec("Craft Your Grimoire"),
                JLine.spacer(),
                JLine.txt("1. Craft a Ritual Altar and 3 Ritual Pedestals. Most other rituals need 4 pedestals, so consider crafting a 4th now."),
                JLine.txt("2. Craft 4 " + chalkName + ". Draw 4 marks around the altar."),
                JLine.txt("3. Place these on the pedestals:"),
                JLine.spacer(),
                JLine.bul("Book"),
                JLine.bul("Blood Vial"),
                JLine.bul(material),
                JLine.spacer(),
                JLine.txt("4. Sneak + right-click the altar with empty hand."),
                JLine.txt("The Grimoire appears when done. This unlocks mana."),
                JLine.spacer(),
                JLine.sec("Learning Spells"),
                JLine.spacer(),
                JLine.txt("Spells are NOT class-locked. Any player can learn any spell from any school. You just need the right chalk and materials."),
                JLine.spacer(),
                JLine.txt("Place your Grimoire on the altar. Use the same chalk you already have and put 4 items on pedestals."),
                JLine.spacer(),
                JLine.txt("§6Ritual Arcana§r lists every spell recipe across all 5 schools — every entry is visible from the start, so you can plan ahead."),
                JLine.spacer(),
                JLine.txt("Hold F with a Grimoire to cast. Press R to open the Spell Wheel.")
        );
    }

}
