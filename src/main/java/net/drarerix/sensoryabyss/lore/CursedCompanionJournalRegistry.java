/*
 * Maps each cursed pet variant to a journal page of fixed text, filled once in the static block
 * when the class loads. get looks up one page by variant, and all exposes the entries for listing.
 * Both read the same EnumMap, which iterates in the enum's declaration order, not in the order of
 * the put calls below. A variant with no put here has no page, and nothing in the class ties the
 * text to how the pets actually behave.
 */
package net.drarerix.sensoryabyss.lore;

import java.util.EnumMap;
import java.util.Map;

import net.drarerix.sensoryabyss.entity.cursed.CursedPetVariant;

/**
 * Static lookup for the Cursed Companion Journal pages. Each entry carries
 * both perk and con in plain language.
 */
public final class CursedCompanionJournalRegistry {

    /**
     * Has the same shape as the burdened journal's entry but is a separate type, so entries from
     * the two registries are not interchangeable.
     */
    public record Entry(String title, String body) {}

    /**
     * EnumMap orders entries by enum ordinal and rejects a null key on put. Reordering the puts
     * below does not change the order of the listing.
     */
    private static final Map<CursedPetVariant, Entry> ENTRIES = new EnumMap<>(CursedPetVariant.class);

    static {
        // Bodies follow a Found line, a named Perk, a named Con, then the Blood Pact recipe.
        // Continuation lines start with two spaces so that wrapped bullets line up under their
        // text.
        ENTRIES.put(CursedPetVariant.CURSED_RAVEN, new Entry(
            "Cursed Raven",
            "Found: Dark Forest chunks (weight 1). Wild only — must bind via Blood Pact.\n"
            + "Acceptance: Right-click a wild Cursed Raven with the matching Blood Pact.\n\n"
            + "Perk — Spectral Sense\n"
            + "• Every 10s the raven screeches; you (alone) see a red outline on all hostiles\n"
            + "  within 20 blocks, including through walls. Outline lasts 5 seconds.\n\n"
            + "Con — Audience\n"
            + "• For 30s after each screech the raven applies Glowing to you (only relevant\n"
            + "  in tracked-by-hostile situations).\n"
            + "• Sleeping enemies in range may break dormancy when the screech lands.\n\n"
            + "Blood Pact (shapeless):\n"
            + "• Raw Chicken + Crow Feather + Blood Vial + Bone\n"
            + "Crow Feather drops 10% from killing vanilla Parrots.\n"
        ));

        // From this page on, bodies leave out the Acceptance line that only the raven's page
        // carries.
        ENTRIES.put(CursedPetVariant.SPECTRAL_CAT, new Entry(
            "Spectral Cat",
            "Found: Plains / Meadow / Savanna chunks (weight 1).\n\n"
            + "Perk — Borrowed Sight\n"
            + "• Owner gets Night Vision in pulses while within 16 blocks of the cat.\n"
            + "• Fall damage reduced by 2 hp (1 heart).\n\n"
            + "Con — Hungry Bond\n"
            + "• Owner hunger drains 20% faster while the perk is active.\n\n"
            + "Blood Pact (shapeless):\n"
            + "• Raw Cod + Echo Crystal + Blood Vial + Bone\n"
        ));

        // This page and the Decayed Toad page state rates per server tick interval. That interval
        // is not defined anywhere in this class.
        ENTRIES.put(CursedPetVariant.BLOATED_SPIDER, new Entry(
            "Bloated Spider",
            "Found: Deep Dark biome (weight 1). Trapper class default.\n\n"
            + "Perk — Web Lord\n"
            + "• In combat, the spider lays one Cobweb at its target's feet every 15s.\n"
            + "• Bite applies Poison I (5s) on a per-target 2.5s cooldown.\n\n"
            + "Con — Toxic Bond\n"
            + "• While spider HP ≤ 30%: owner receives Poison I (2s) and Slowness I (2s)\n"
            + "  every server tick interval until the spider heals above 30%.\n\n"
            + "Blood Pact (shapeless):\n"
            + "• Spider Eye + Cobweb + Pufferfish + Blood Vial + Bone\n"
        ));

        ENTRIES.put(CursedPetVariant.WITHERED_BAT, new Entry(
            "Withered Bat",
            "Found: Soul Sand Valley (weight 1).\n\n"
            + "Perk — Adrenaline Shriek\n"
            + "• While owner has attacked or been attacked in the last 5s AND the bat is\n"
            + "  within 10 blocks: owner gets Speed I.\n\n"
            + "Con — Sun Sickness\n"
            + "• In direct sunlight (sky-light ≥ 14, no rain, day): bat takes 1 hp every 10s.\n\n"
            + "Blood Pact (shapeless):\n"
            + "• Raw Mutton + Phantom Membrane + Blood Vial + Bone\n"
        ));

        ENTRIES.put(CursedPetVariant.PHANTOM_PUP, new Entry(
            "Phantom Pup",
            "Found: End Highlands (weight 1).\n\n"
            + "Perk — Last-Chance Phase\n"
            + "• When owner drops to 3 hearts (6 hp) or less, the pup teleports the owner\n"
            + "  to a safe spot within 10 blocks (block-light ≥ 4 or sky-light ≥ 4, no\n"
            + "  hostile mob within 4b). 60-second cooldown.\n\n"
            + "Con — Phantom Mark\n"
            + "• Phantoms target the owner regardless of insomnia state.\n"
            + "• Phantom spawn rate near the owner increases at night.\n\n"
            + "Blood Pact (shapeless):\n"
            + "• Bone + Ender Pearl + Sugar + Blood Vial\n"
        ));

        ENTRIES.put(CursedPetVariant.DECAYED_TOAD, new Entry(
            "Decayed Toad",
            "Found: Swamp / Mangrove Swamp chunks (weight 2).\n\n"
            + "Perk — Pestilent Aura\n"
            + "• Every 3s the toad applies Poison I (9s) to hostile mobs within 6 blocks,\n"
            + "  with a 12-second cooldown per individual target to avoid stack lock.\n\n"
            + "Con — Bound Sickness\n"
            + "• Owner has permanent Weakness I while the perk is active.\n"
            + "• When owner food ≤ 6, 15%/tick chance of Nausea (10s) per server interval.\n\n"
            + "Blood Pact (shapeless):\n"
            + "• Pufferfish + Rotten Flesh + Spider Eye + Blood Vial + Bone\n"
        ));

        // Spawn weights and the pools shared with Cursed Raven and Bloated Spider are page text
        // only; nothing here reads them.
        ENTRIES.put(CursedPetVariant.HOLLOW_OWL, new Entry(
            "Hollow Owl",
            "Found: Dark Forest chunks (weight 1) — shares spawn pool with Cursed Raven.\n\n"
            + "Perk — Long Hearing\n"
            + "• Every 10s, owner hears an audio ping while within 16 blocks of the owl.\n\n"
            + "Con — Curious Hoot\n"
            + "• Every 2-5 minutes the owl hoots; a 30s window opens during which the\n"
            + "  owner receives a brief Nausea pulse (screen shake).\n\n"
            + "Blood Pact (shapeless):\n"
            + "• Raw Rabbit + Owl Pellet + Blood Vial + Bone\n"
            + "Owl Pellet drops 15% from killing vanilla Bats.\n"
        ));

        ENTRIES.put(CursedPetVariant.ROTTEN_FERRET, new Entry(
            "Rotten Ferret",
            "Found: Deep Dark biome (weight 1) — shares spawn pool with Bloated Spider.\n\n"
            + "Perk — Grave Digger\n"
            + "• Every 2 in-game minutes the ferret drops loot at the owner's feet:\n"
            + "  Bone (60%), String (35%), Emerald (5%).\n"
            + "• Within 16 blocks of the owner: the ferret periodically glows.\n\n"
            + "Con — Carrion Caller\n"
            + "• 5% chance per dig to destroy a nearby item drop near the owner.\n\n"
            + "Blood Pact (shapeless):\n"
            + "• Raw Rabbit + Coal + String + Blood Vial + Bone\n"
        ));
    }

    /**
     * Returns null for a variant with no page. A null argument also returns null, because
     * EnumMap.get does not throw on null.
     */
    public static Entry get(CursedPetVariant variant) {
        return ENTRIES.get(variant);
    }

    /**
     * Returns the map's own entry set in ordinal order, typed as Iterable so callers see only
     * iteration.
     */
    public static Iterable<Map.Entry<CursedPetVariant, Entry>> all() {
        return ENTRIES.entrySet();
    }

    /**
     * Private constructor, so the class is only a static holder.
     */
    private CursedCompanionJournalRegistry() {}
}
