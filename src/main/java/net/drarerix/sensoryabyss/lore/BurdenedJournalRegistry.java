/*
 * Holds the fixed text of the journal page for each curse, keyed by that curse's id from
 * ModCurses. The static block fills an insertion-ordered map once, when the class loads. all
 * therefore lists the pages in the order they are written here, Gnawing Charm first, and entryFor
 * looks up one page by id. Nothing in the class reads game state: every figure in a body is
 * display text, and changing a curse's behaviour elsewhere leaves its page here as it was.
 */
package net.drarerix.sensoryabyss.lore;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.item.cursed.ModCurses;
import net.minecraft.resources.ResourceLocation;

/**
 * Per-curse journal entries. Each cursed item gets a page explaining how it
 * is found, its reward, its curse, and how to sever it (with the rhyme
 * ingredients).
 */
public final class BurdenedJournalRegistry {

    /**
     * title is the page heading. body carries its own newline characters, with blank lines
     * separating its sections and bullet characters kept exactly as written.
     */
    public record Entry(String title, String body) {}

    /**
     * A LinkedHashMap keeps insertion order for all(). A second put with the same curse id would
     * replace the earlier page's text but keep that page in its original position.
     */
    private static final Map<ResourceLocation, Entry> ENTRIES = new LinkedHashMap<>();

    static {
        // Every body uses the same layout: Found, Acceptance, Reward, Curse, then the four
        // cross-pattern severing ingredients, followed by Conditions, Price and Reward. Keeping
        // that order makes the pages read alike.
        ENTRIES.put(ModCurses.GNAWING_CHARM, new Entry(
            "Gnawing Charm",
            "Found: 0.5% in Abandoned Mineshaft chests; 0.5% in simple Dungeon chests.\n"
            + "Acceptance: Right-click to bind. Permanent until severed.\n\n"
            + "Reward\n"
            + "• +0.5%/min sanity gain while hunger ≥ 18\n"
            + "• Cooked meats (beef, chicken, porkchop, mutton, rabbit, cod, salmon) restore 2× nutrition\n"
            + "• Rotten Flesh, Poisonous Potato, Spider Eye, Pufferfish — no debuffs\n\n"
            + "Curse\n"
            + "• Must consume 3 food items per Minecraft day\n"
            + "• If meals < 3 and hunger < 6 for ≥60s: the charm eats one non-armor non-tool slot every 30s\n"
            + "• If inventory empty: stalls health at 1 hp\n\n"
            + "Severing Rhyme Ingredients (cross pattern):\n"
            + "• North — Rotten Flesh\n"
            + "• South — Cooked Porkchop\n"
            + "• East — Bone\n"
            + "• West — Honeycomb\n"
            + "Conditions: No armor. Light ≤4 around altar. Sanity > 50%. 15s silence (no break, no attack, no sprint, no container).\n"
            + "Price: 1–4 random non-essential slots deleted on success.\n"
            + "Reward: +20 sanity, charm consumed, 2 in-game days of rebind immunity.\n"
        ));

        // The senabyss:light_source tag and the Soulwax reference are page text only; nothing in
        // this class checks that either exists.
        ENTRIES.put(ModCurses.EMBER_LEECH, new Entry(
            "Ember Leech",
            "Found: 1.0% in Ancient City chests.\n"
            + "Acceptance: Right-click to bind. Permanent until severed.\n\n"
            + "Reward\n"
            + "• 12-block virtual light aura — you count as illuminated even in pitch dark\n"
            + "• All held torches/lanterns/candles burn 75% slower (stacks with Soulwax — Phase 3)\n"
            + "• Sanity gain from light sources increased by 25%\n\n"
            + "Curse\n"
            + "• Walking within 4 blocks of any torch breaks it (silently consumed into your aura)\n"
            + "• Cannot craft or hold any item tagged senabyss:light_source\n"
            + "• Direct sunlight (daylight, sky-light ≥ 14, no roof) drains -1%/min sanity\n"
            + "• In multiplayer, every torch in the same chunk as you burns 50% faster\n\n"
            + "Severing Rhyme Ingredients (cross pattern):\n"
            + "• North — Torch\n"
            + "• South — Glow Ink Sac\n"
            + "• East — Blaze Powder\n"
            + "• West — Coal Block\n"
            + "Conditions: No armor. Light ≤4 around altar. Sanity > 50%. 15s silence.\n"
            + "Price: 1–4 random non-essential slots deleted on success.\n"
            + "Reward: +20 sanity, Ember Leech consumed, 2 in-game days of rebind immunity.\n"
        ));

        // Only the Gnawing Charm page spells out what the 15s silence forbids. This page and the
        // later ones give the short form.
        ENTRIES.put(ModCurses.GHOSTMELT_MANTLE, new Entry(
            "Ghostmelt Mantle",
            "Found: 0.5% in End City Treasure chests.\n"
            + "Acceptance: Right-click to bind. Permanent until severed.\n\n"
            + "Reward\n"
            + "• Immune to sanity hallucinations (visuals and audio)\n"
            + "• Dreams run at 2× speed during sleep\n"
            + "• Low/mid-tier HorrorDirector events bypass or attenuate\n\n"
            + "Curse\n"
            + "• 8%/sec chance to phase through the block under your feet — drops 1–3 blocks\n"
            + "• Each phase damages worn boots 4× normal\n"
            + "• 5%/right-click chance to \"miss\" — interaction cancelled\n"
            + "• Villagers ignore you (no trades, no panic)\n"
            + "• Visible to other players at 30% alpha\n\n"
            + "Severing Rhyme Ingredients (cross pattern):\n"
            + "• North — Ender Pearl\n"
            + "• South — Glass\n"
            + "• East — Soul Torch\n"
            + "• West — Feather\n"
            + "Conditions: No armor. Light ≤4 around altar. Sanity > 50%. 15s silence.\n"
            + "Price: 1–4 random non-essential slots deleted on success.\n"
            + "Reward: +20 sanity, mantle consumed, 2 in-game days of rebind immunity.\n"
        ));

        // The key is ModCurses.SPINDLEHEART, while the title reads Spindleheart Serum. Lookups use
        // only the key, so the title can change without breaking them. This is the only page whose
        // Acceptance line describes drinking instead of a right-click bind.
        ENTRIES.put(ModCurses.SPINDLEHEART, new Entry(
            "Spindleheart Serum",
            "Found: 0.5% in Ruined Portal chests.\n"
            + "Acceptance: Drinking the vial IS the consent — no second prompt. Vial breaks into 4 glass bottles.\n\n"
            + "Reward\n"
            + "• +25% movement and mining speed\n"
            + "• +1 jump boost, slow-fall while descending\n"
            + "• Melee hits apply Bleed (1 hp/sec for 3s, stacks up to 5 per target)\n\n"
            + "Curse\n"
            + "• Effective armor halved on incoming damage\n"
            + "• Blood-particle trail; hostile aggro range 16 → 24 blocks\n"
            + "• Idle ≥ 5s drains -0.5%/sec sanity (any movement resets)\n"
            + "• 3% twitch-cancel chance on attack — current action interrupts\n\n"
            + "Severing Rhyme Ingredients (cross pattern):\n"
            + "• North — Sugar\n"
            + "• South — Spider Eye\n"
            + "• East — Rabbit's Foot\n"
            + "• West — Leather Boots\n"
            + "Conditions: No armor. Light ≤4 around altar. Sanity > 50%. 15s silence.\n"
            + "Price: 1–4 random non-essential slots deleted on success.\n"
            + "Reward: +20 sanity, serum's mark consumed, 2 in-game days of rebind immunity.\n"
        ));
    }

    /**
     * Private constructor, so the class serves only as a static holder.
     */
    private BurdenedJournalRegistry() {}

    /**
     * Returns null for any curse id other than the four keys put in the static block, so callers
     * have to handle a missing page.
     */
    public static Entry entryFor(ResourceLocation curseId) {
        return ENTRIES.get(curseId);
    }

    /**
     * Wraps the live map in a read-only view. Callers iterate in insertion order, but a put or
     * remove through the view throws UnsupportedOperationException.
     */
    public static Map<ResourceLocation, Entry> all() {
        return Collections.unmodifiableMap(ENTRIES);
    }
}
