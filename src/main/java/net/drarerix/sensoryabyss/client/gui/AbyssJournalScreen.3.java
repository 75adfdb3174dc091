package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Only the physical client loads this class, so code that runs on a dedicated server must never
 * reference it.
 */
@OnlyIn(Dist.CLIENT)
public class AbyssJournalScreen extends HubReturnScreen {

    /**
     * This list is final and is never reassigned. It is cleared and refilled in place, so any
     * holder of this reference sees the current contents after a rebuild.
     */
    private final List<Entry> compendiumEntries = new ArrayList<>();

    // ── Page content model ─────────────────────────────────────────────────
    private record JLine(LT type, String a, String b, int color, int dot) {
        /**
         * A spacer is a blank line between groups. It uses empty strings rather than null for both
         * text fields, and 0 for color and dot, so code reading a factory-built line never meets a
         * null field.
         */
        static JLine spacer()                  { return new JLine(LT.SPACER, "", "", 0, 0); }
        /**
         * Section headings are the only lines with their own color. Every other factory shares a
         * single body color, so changing that color means editing each factory below.
         */
        static JLine sec(String t)             { return new JLine(LT.SECTION, t, "", 0xFF3A1800, 0); }
        /**
         * Plain text and bullets have the same color and the same empty second field. They differ
         * only by their LT value, so any visual difference between them depends on how each type
         * is drawn.
         */
        static JLine txt(String t)             { return new JLine(LT.TEXT, t, "", 0xFF2A1A08, 0); }
        /**
         * Bullet lines in this file put their own leading spaces in the string to indent
         * sub-items. That spacing is part of the content, not something the record adds.
         */
        static JLine bul(String t)             { return new JLine(LT.BULLET, t, "", 0xFF2A1A08, 0); }
        /**
         * This is the only factory that passes a caller value into dot; every other factory fixes
         * it at 0. Here a holds the name and b holds the second string.
         */
        static JLine chalk(String n, String s, int d) { return new JLine(LT.CHALK, n, s, 0xFF2A1A08, d); }
        /**
         * For key lines, a is the key text and b is its description. Code that draws this type
         * reads both fields, unlike sec, txt and bul, which leave b empty.
         */
        static JLine key(String k, String desc){ return new JLine(LT.KEY, k, desc, 0xFF2A1A08, 0); }
        /**
         * Item lines store an id in a and a caption in b. The record keeps the id exactly as
         * passed, with no lookup or check at construction.
         */
        static JLine item(String id, String caption) { return new JLine(LT.ITEM, id, caption, 0xFF2A1A08, 0); }
    }

    // Refills the compendium with the ritual and arcana sub-entries.
    private void buildRitualArcanaSubEntries() {
        // Clearing first makes every call a full rebuild. Calling it twice leaves seven entries,
        // not fourteen. Entries are added in a fixed order: Sight, Sound, Smell, Touch, Taste, Pet
        // Shards, Class Change. Each entry gets 0 as its second argument. Some chalk totals follow
        // from the counts in the text. A T2 spell or pet shard uses 6 + 2 = 8 chalk. A base class
        // change uses 5 of one color plus 1 of each of the other four, so 5 + 4 = 9. The Shattered
        // uses 5 of each of the five colors, so 5 × 5 = 25. The § sequences are Minecraft
        // formatting codes, and each colored span ends with §r so its color does not carry into
        // the rest of the line.
        compendiumEntries.clear();

        // ── Sight Spells ───────────────────────────────────────────────────────
        compendiumEntries.add(entry("Compendium: Sight", 0,
                JLine.sec("Sight Spells — Sightmark"),
                JLine.txt("Place your Grimoire on the altar with the listed pedestal items and chalk to learn the spell."),
                JLine.spacer(),
                JLine.bul("T1 — 4 Sightmark:"),
                JLine.bul("  Spirit Light:       Spectral Residue, Glowstone Dust, Shattered Lens, Candle"),
                JLine.bul("  Spectral Strike:    Spectral Residue, Arrow, Iron Nugget, Shattered Lens"),
                JLine.bul("  Phase Step:         Spectral Residue, Ender Pearl, Feather, Shattered Lens"),
                JLine.bul("  Duality Ward:       Spectral Residue, Shadow Fiber, Shattered Lens, Iron Ingot"),
                JLine.bul("  Luminous Burst:     Spectral Residue, Glowstone Dust, Shattered Lens, Redstone"),
                JLine.bul("  Spectral Decoy:     Spectral Residue, Shadow Fiber, Shattered Lens, Bone"),
                JLine.spacer(),
                JLine.bul("T2 — 8 Sightmark:"),
                JLine.bul("  Prismatic Beam:     Spectral Residue, Prismarine Crystals, Shattered Lens, Redstone"),
                JLine.bul("  Radiant Zone:       Spectral Residue, Glowstone, Shattered Lens, Redstone"),
                JLine.bul("  Mirror Image:       Spectral Residue, Glass Pane, Shadow Fiber, Iron Ingot"),
                JLine.bul("  Eclipse Strike:     Spectral Residue, Shadow Fiber, Iron Ingot, Obsidian"),
                JLine.bul("  Radiant Shield:     Spectral Residue, Glowstone, Iron Ingot, Glass Pane"),
                JLine.bul("  Blinding Flash:     Spectral Residue, Glowstone Dust, Gunpowder, Shattered Lens"),
                JLine.spacer(),
                JLine.bul("T3 — 12 Sightmark:"),
                JLine.bul("  Supernova:          Spectral Residue, Eye of the Void, Glowstone, Gunpowder"),
                JLine.bul("  Army of Light:      Spectral Residue, Eye of the Void, Glowstone, Iron Ingot"),
                JLine.bul("  Twilight Form:      Spectral Residue, Eye of the Void, Shadow Fiber, Glass Pane"),
                JLine.bul("  Eclipse Dominion:   Spectral Residue, Eye of the Void, Shadow Fiber, Obsidian"),
                JLine.spacer(),
                JLine.sec("Sight Enchanting (item on altar)"),
                JLine.bul("Basic (4 Sightmark + 2 Voidmark): Shattered Lens, Lapis Lazuli, Amethyst Shard, Redstone"),
                JLine.bul("Advanced (6 Sightmark + 4 Voidmark + 2 Echomark): Void Essence, Eye of the Void, Amethyst Shard, Lapis Lazuli")
        ));

        // ── Sound Spells ───────────────────────────────────────────────────────
        compendiumEntries.add(entry("Compendium: Sound", 0,
                JLine.sec("Sound Spells — Echomark"),
                JLine.txt("Place your Grimoire on the altar with the listed pedestal items and chalk to learn the spell."),
                JLine.spacer(),
                JLine.bul("T1 — 4 Echomark:"),
                JLine.bul("  Sonic Needle:       Echo Crystal, Arrow, Amethyst Shard, Iron Nugget"),
                JLine.bul("  Echo Burst:         Echo Crystal, Amethyst Shard, Gunpowder, Shattered Lens"),
                JLine.bul("  Resonance Mark:     Echo Crystal, Amethyst Shard, Redstone, Iron Nugget"),
                JLine.bul("  Echo Light:         Echo Crystal, Amethyst Shard, Glowstone Dust, Glass Pane"),
                JLine.bul("  Sonic Dash:         Echo Crystal, Amethyst Shard, Feather, Sugar"),
                JLine.bul("  Harmonic Shield:    Echo Crystal, Amethyst Shard, Iron Shavings, Iron Ingot"),
                JLine.spacer(),
                JLine.bul("T2 — 6 Echomark + 2 Sightmark:"),
                JLine.bul("  Ricochet Bolt:      Echo Crystal, Resonance Shard, Amethyst Shard, Iron Nugget"),
                JLine.bul("  Cacophony:          Echo Crystal, Resonance Shard, Amethyst Shard, Redstone"),
                JLine.bul("  Sonic Boom:         Echo Crystal, Resonance Shard, Amethyst Shard, Gunpowder"),
                JLine.bul("  Frequency Shift:    Echo Crystal, Resonance Shard, Amethyst Shard, Ender Pearl"),
                JLine.bul("  Wail of Agony:      Echo Crystal, Resonance Shard, Amethyst Shard, Ghast Tear"),
                JLine.bul("  Harmonic Link:      Echo Crystal, Resonance Shard, Amethyst Shard, String"),
                JLine.spacer(),
                JLine.bul("T3 — 8 Echomark + 4 Sightmark:"),
                JLine.bul("  Banshee Wail:       Echo Crystal, Primordial Bell Shard, Ghast Tear, Amethyst Shard"),
                JLine.bul("  Sound Barrier:      Echo Crystal, Primordial Bell Shard, Amethyst Shard, Iron Ingot"),
                JLine.bul("  Shatterpoint:       Echo Crystal, Primordial Bell Shard, Amethyst Shard, Obsidian"),
                JLine.bul("  Velocity:           Echo Crystal, Primordial Bell Shard, Amethyst Shard, Sugar"),
                JLine.spacer(),
                JLine.sec("Sound Enchanting (item on altar)"),
                JLine.bul("Basic (4 Echomark + 2 Sightmark): Ashen Bone, Lapis Lazuli, Amethyst Shard, String"),
                JLine.bul("Advanced (6 Echomark + 4 Sightmark + 2 Voidmark): Echo Crystal, Primordial Bell Shard, Amethyst Shard, Ghast Tear")
        ));

        // ── Smell Spells ───────────────────────────────────────────────────────
        compendiumEntries.add(entry("Compendium: Smell", 0,
                JLine.sec("Smell Spells — Scentmark"),
                JLine.txt("Place your Grimoire on the altar with the listed pedestal items and chalk to learn the spell."),
                JLine.spacer(),
                JLine.bul("T1 — 4 Scentmark:"),
                JLine.bul("  Toxic Spit:         Rot Caps, Pallid Clippings, Spider Eye, Slime Ball"),
                JLine.bul("  Fungal Spore Trap:  Rot Caps, Pallid Clippings, String, Red Mushroom"),
                JLine.bul("  Pheromone Lure:     Distilled Scent, Pallid Clippings, Rabbit Foot, Honeycomb"),
                JLine.bul("  Herbal Mend:        Pallid Clippings, Purified Root, Golden Carrot, Rendered Balm"),
                JLine.bul("  Biolum. Spore:      Rot Caps, Glowstone Dust, Lily of the Valley, Slime Ball"),
                JLine.bul("  Miasma Drift:       Conc. Miasma, Rot Caps, Ghast Tear, Feather"),
                JLine.spacer(),
                JLine.bul("T2 — 6 Scentmark + 2 Sightmark:"),
                JLine.bul("  Noxious Cloud Trap: Conc. Miasma, Rot Caps, Tripwire Hook, Redstone"),
                JLine.bul("  Corrosive Spray:    Conc. Miasma, Spider Eye, Blaze Powder, Slime Ball"),
                JLine.bul("  Parasitic Bloom:    Conc. Miasma, Rot Caps, Wither Rose, Ghast Tear"),
                JLine.bul("  Pheromone Control:  Distilled Scent, Conc. Miasma, Rabbit Foot, Ghast Tear"),
                JLine.bul("  Nature's Remedy:    Purified Root, Pallid Clippings, Golden Apple, Honeycomb"),
                JLine.bul("  Toxic Flora:        Conc. Miasma, Pallid Clippings, Bone Meal, Red Mushroom"),
                JLine.spacer(),
                JLine.bul("T3 — 8 Scentmark + 4 Sightmark:"),
                JLine.bul("  Miasmic Annihilation: Plague Nucleus, Conc. Miasma, Dragon Breath, Wither Rose"),
                JLine.bul("  Toxic Apotheosis:   Plague Nucleus, Conc. Miasma, Spider Eye, Ghast Tear"),
                JLine.bul("  Serpent Snare:      Plague Nucleus, Conc. Miasma, Spider Eye, Tripwire Hook"),
                JLine.bul("  Predator's Stinger: Plague Nucleus, Conc. Miasma, Phantom Membrane, Blaze Rod"),
                JLine.spacer(),
                JLine.sec("Smell Enchanting (item on altar)"),
                JLine.bul("Basic (4 Scentmark + 2 Bloodmark): Pallid Clippings, Lapis Lazuli, Rot Caps, Spider Eye"),
                JLine.bul("Advanced (6 Scentmark + 4 Bloodmark + 2 Sightmark): Conc. Miasma, Plague Nucleus, Rot Caps, Ferm. Spider Eye")
        ));

        // ── Touch Spells ───────────────────────────────────────────────────────
        compendiumEntries.add(entry("Compendium: Touch", 0,
                JLine.sec("Touch Spells — Voidmark"),
                JLine.txt("Place your Grimoire on the altar with the listed pedestal items and chalk to learn the spell."),
                JLine.spacer(),
                JLine.bul("T1 — 4 Voidmark:"),
                JLine.bul("  Ice Shard:          Stone Dust, Packed Ice, Prismarine Shard, Flint"),
                JLine.bul("  Frost Spray:        Packed Ice, Gravel Fragments, Prismarine Crystals, Snowball"),
                JLine.bul("  Frost Lamp:         Packed Ice, Glowstone Dust, Blue Dye, Candle"),
                JLine.bul("  Frost Shell:        Packed Ice, Iron Shavings, Leather, Prismarine Shard"),
                JLine.bul("  Ice Slide:          Packed Ice, Stone Dust, Slime Ball, Ender Pearl"),
                JLine.bul("  Permafrost:         Packed Ice, Stone Dust, Gravel Fragments, Prismarine Crystals"),
                JLine.spacer(),
                JLine.bul("T2 — 6 Voidmark + 2 Sightmark:"),
                JLine.bul("  Frost Armor:        Blue Ice, Iron Shavings, Diamond, Prismarine Shard"),
                JLine.bul("  Cryo Ward:          Blue Ice, Stone Dust, Amethyst Shard, Prismarine Crystals"),
                JLine.bul("  Ice Wall:           Packed Ice, Stone Dust, Snow Block, Prismarine Shard"),
                JLine.bul("  Frost Burst:        Blue Ice, Iron Shavings, Gunpowder, Prismarine Crystals"),
                JLine.bul("  Frozen Arrow:       Blue Ice, Arrow, Feather, Prismarine Shard"),
                JLine.bul("  Glacial Path:       Packed Ice, Snow Block, Stone Dust, Prismarine Crystals"),
                JLine.spacer(),
                JLine.bul("T3 — 8 Voidmark + 4 Sightmark:"),
                JLine.bul("  Ice Storm:          Blue Ice, Singularity Fragment, Snow Block, Prismarine Crystals"),
                JLine.bul("  Iceolation:         Blue Ice, Singularity Fragment, Obsidian, Prismarine Shard"),
                JLine.bul("  Ice Mimicry:        Blue Ice, Singularity Fragment, Shattered Lens, Glass Pane"),
                JLine.bul("  Subzero:            Blue Ice, Singularity Fragment, Diamond, Prismarine Crystals"),
                JLine.spacer(),
                JLine.sec("Touch Enchanting (item on altar)"),
                JLine.bul("Basic (4 Voidmark + 2 Echomark): Iron Shavings, Lapis Lazuli, Amethyst Shard, Stone Dust"),
                JLine.bul("Advanced (6 Voidmark + 4 Echomark + 2 Scentmark): Fault Shard, Singularity Fragment, Amethyst Shard, Obsidian")
        ));

        // ── Taste Spells ───────────────────────────────────────────────────────
        compendiumEntries.add(entry("Compendium: Taste", 0,
                JLine.sec("Taste Spells — Bloodmark"),
                JLine.txt("Place your Grimoire on the altar with the listed pedestal items and chalk to learn the spell."),
                JLine.spacer(),
                JLine.bul("T1 — 4 Bloodmark:"),
                JLine.bul("  Blood Needle:       Raw Sinew, Bone Marrow, Arrow, Flint"),
                JLine.bul("  Blood Siphon Pulse: Blood Vial, Raw Sinew, Redstone, Amethyst Shard"),
                JLine.bul("  Blood Armor:        Blood Vial, Raw Sinew, Leather, Iron Ingot"),
                JLine.bul("  Coagulate:          Rendered Balm, Blood Vial, Sugar, Red Mushroom"),
                JLine.bul("  Blood Lantern:      Blood Vial, Glowstone Dust, Candle, Red Dye"),
                JLine.bul("  Crimson Step:       Blood Vial, Ender Pearl, Raw Sinew, Sugar"),
                JLine.spacer(),
                JLine.bul("T2 — 6 Bloodmark + 2 Sightmark:"),
                JLine.bul("  Blood Siphon Beam:  Vital Extract, Blood Vial, Redstone, Blaze Rod"),
                JLine.bul("  Exsanguinate:       Vital Extract, Raw Sinew, Ghast Tear, Blood Vial"),
                JLine.bul("  Hemorrhage:         Vital Extract, Raw Sinew, Redstone, Wither Rose"),
                JLine.bul("  Blood Bending:      Vital Extract, Raw Sinew, Spider Eye, Ender Pearl"),
                JLine.bul("  Transfusion:        Vital Extract, Rendered Balm, Golden Apple, Blood Vial"),
                JLine.bul("  Crimson Tether:     Vital Extract, Raw Sinew, String, Amethyst Shard"),
                JLine.spacer(),
                JLine.bul("T3 — 8 Bloodmark + 4 Sightmark:"),
                JLine.bul("  Crimson Avatar:     Heart of the Consumed, Vital Extract, Blaze Powder, Nether Star"),
                JLine.bul("  Blood Pool:         Heart of the Consumed, Vital Extract, Dragon Breath, Blood Vial"),
                JLine.bul("  Needle Storm:       Heart of the Consumed, Vital Extract, Spectral Arrow, Ender Eye"),
                JLine.bul("  Blood Ritual:       Heart of the Consumed, Vital Extract, Ender Eye, Wither Rose"),
                JLine.spacer(),
                JLine.sec("Taste Enchanting (item on altar)"),
                JLine.bul("Basic (4 Bloodmark + 2 Scentmark): Raw Sinew, Lapis Lazuli, Bone Marrow, Glass Bottle"),
                JLine.bul("Advanced (6 Bloodmark + 4 Scentmark + 2 Voidmark): Vital Extract, Heart of the Consumed, Bone Marrow, Ghast Tear")
        ));

        // ── Pet Shards ─────────────────────────────────────────────────────────
        compendiumEntries.add(entry("Compendium: Pet Shards", 0,
                JLine.sec("Pet Essence Shards — mastery crafting"),
                JLine.txt("Five crafting rituals, one per pet class. Each is a MASTERY_CRAFTING ritual at T2 chalk weight (6 + 2) with a ~30-second channel. Lay the chalk, set the four items on pedestals, and the shard appears on the altar when the ritual completes."),
                JLine.spacer(),
                JLine.bul("§cFeral Essence Shard§r — 6 Bloodmark + 2 Sightmark:"),
                JLine.bul("  Vital Extract, Raw Sinew, Bone Marrow, Bone"),
                JLine.spacer(),
                JLine.bul("§bEcho Essence Shard§r — 6 Echomark + 2 Voidmark:"),
                JLine.bul("  Echo Crystal, Ashen Bone, Resonance Shard, Goat Horn"),
                JLine.spacer(),
                JLine.bul("§5Shade Essence Shard§r — 6 Sightmark + 2 Echomark:"),
                JLine.bul("  Void Essence, Shadow Fiber, Spectral Residue, Phantom Membrane"),
                JLine.spacer(),
                JLine.bul("§9Warden Essence Shard§r — 6 Voidmark + 2 Scentmark:"),
                JLine.bul("  Fault Shard, Iron Shavings, Tremor Nucleus, Obsidian"),
                JLine.spacer(),
                JLine.bul("§2Tracker Essence Shard§r — 6 Scentmark + 2 Bloodmark:"),
                JLine.bul("  Concentrated Miasma, Pallid Clippings, Distilled Scent, Torchflower"),
                JLine.spacer(),
                JLine.txt("All four pedestal items are consumed. Right-click your own tamed wolf or cat with the shard to bind that class — applying a different class fully resets the pet's progress first, while re-applying the same class is rejected with no wipe. See §6Pet Class System§r for what each archetype does.")
        ));

        // ── Class-Change Rituals ───────────────────────────────────────────────
        compendiumEntries.add(entry("Compendium: Class Change", 0,
                JLine.sec("Class-Change Rituals — one per affliction"),
                JLine.txt("Switch your affliction at a Ritual Altar. All five base rituals use the SAME five pedestal items; only the chalk differs — 5 of the target affliction's chalk plus 1 of each other color. Takes ~50 seconds."),
                JLine.spacer(),
                JLine.sec("Pedestals (all 5, all consumed)"),
                JLine.bul("Shattered Lens, Ashen Bone, Pallid Clippings, Iron Shavings, Raw Sinew"),
                JLine.spacer(),
                JLine.sec("Chalk per target affliction"),
                JLine.bul("The Blinded:  5 Sightmark + 1 Echomark + 1 Scentmark + 1 Voidmark + 1 Bloodmark"),
                JLine.bul("The Deafened: 5 Echomark + 1 Sightmark + 1 Scentmark + 1 Voidmark + 1 Bloodmark"),
                JLine.bul("The Anosmiac: 5 Scentmark + 1 Sightmark + 1 Echomark + 1 Voidmark + 1 Bloodmark"),
                JLine.bul("The Numb:     5 Voidmark + 1 Sightmark + 1 Echomark + 1 Scentmark + 1 Bloodmark"),
                JLine.bul("The Unfed:    5 Bloodmark + 1 Sightmark + 1 Echomark + 1 Scentmark + 1 Voidmark"),
                JLine.spacer(),
                JLine.sec("The Shattered — Convergence Ritual"),
                JLine.txt("Giving up a single sense makes you one affliction; giving up §6all five at once§r makes you The Shattered. Same five pedestals, but the chalk is a full convergence — every color at 5."),
                JLine.bul("The Shattered: §65 Sightmark + 5 Echomark + 5 Scentmark + 5 Voidmark + 5 Bloodmark§r"),
                JLine.bul("Pedestals: Shattered Lens, Ashen Bone, Pallid Clippings, Iron Shavings, Raw Sinew (all consumed)"),
                JLine.bul("Channel: about a minute — the longest class-change ritual."),
                JLine.spacer(),
                JLine.txt("On completion your class changes immediately, your level resets to 1, all XP is cleared, and every subclass, augment, and level-up choice is wiped. Plan ahead — the reset is total.")
        ));
    }

}
