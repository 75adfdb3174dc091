/*
 * Decides what brewing two ingredients yields, given the set of block ids present in the basin.
 * resolve first scans the curated ALL table in order, and the first entry whose base sets and
 * required blocks fit wins. Failing that, it hashes the sorted base pair plus the sorted blocks
 * into an inert NOTHING, or into a negative or positive reaction built around one effect id from
 * the fixed pools. Reaction ids carry enough to rebuild the reaction later: byId looks up curated
 * ids in the table and rebuilds pos:/neg: ids from the effect id they carry.
 */
package net.drarerix.sensoryabyss.classes.anosmiac.mix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The curated reaction table — the anosmiac formula heritage in code. One
 * entry per signature pair, each topping also naming which block must sit in
 * the basin. Unlisted combos still mix: {@link #resolve} hashes the ingredient
 * set onto a small synthesised pool, so the reveal is stable for a given pair.
 */
public final class MixReactions {

    /**
     * Everything here is static, so the class is never instantiated.
     */
    private MixReactions() {}

    /**
     * Among the reactions built in this class, only NOTHING is NEUTRAL; every curated and
     * synthesised entry is POSITIVE or NEGATIVE.
     */
    public enum Category { POSITIVE, NEGATIVE, NEUTRAL }

    /**
     * One reaction. A base-set matches an ingredient in either slot; an empty
     * set is a wildcard. {@code blocks} are all required to be present in the
     * basin.
     */
    public record Reaction(
            String id,
            String displayName,
            String journalLine,
            Set<String> basesA,
            Set<String> basesB,
            Set<String> blocks,
            Category category) {

        /**
         * Both orientations of the pair are tried, so argument order never matters: for sweet_rot,
         * (hunger, poison) fails the first test but passes the second. Every id in blocks must
         * appear in presentBlocks, and extra basin blocks never block a match.
         */
        public boolean matches(String baseA, String baseB, List<String> presentBlocks) {
            // When both base sets are empty, as in motherlode, any pair passes and only the block
            // list decides.
            boolean pair = (hits(basesA, baseA) && hits(basesB, baseB))
                    || (hits(basesA, baseB) && hits(basesB, baseA));
            // Block requirements are checked only once the pair fits.
            if (!pair) return false;
            // An empty blocks set skips this loop, so the entry needs nothing in the basin.
            for (String need : blocks) {
                if (!presentBlocks.contains(need)) return false;
            }
            return true;
        }

        /**
         * An empty set is the wildcard and accepts any key; a non-empty set needs an exact string
         * match.
         */
        private static boolean hits(Set<String> set, String key) {
            return set.isEmpty() || set.contains(key);
        }
    }

    /**
     * Shared empty set: as a base set it matches any ingredient, and as a block set it requires no
     * block.
     */
    private static final Set<String> ANY = Set.of();

    /** The curated pairs, checked in order. */
    public static final List<Reaction> ALL = List.of(
            new Reaction("sweet_rot", "Sweet Rot",
                    "Poison folded into hunger over a honey block. The cloud mends your own and rots the rest.",
                    Set.of("effect.minecraft.poison"), Set.of("effect.minecraft.hunger"),
                    Set.of("minecraft:honey_block"), Category.NEGATIVE),
            new Reaction("mortar_breath", "Mortar Breath",
                    "Slowness ground against a tired arm. What it splashes, it sets in stone.",
                    Set.of("effect.minecraft.slowness"), Set.of("effect.minecraft.mining_fatigue"),
                    Set.of(), Category.NEGATIVE),
            new Reaction("glass_garden", "Glass Garden",
                    "Frost and weakness over an amethyst block. Frozen things shatter beautifully.",
                    Set.of("sensoryabyss:env_freeze", "effect.sensoryabyss.frostbite"),
                    Set.of("effect.minecraft.weakness"),
                    Set.of("minecraft:amethyst_block"), Category.NEGATIVE),
            new Reaction("night_soil", "Night Soil",
                    "Two kinds of dark over a block of coal. It spreads like spilled earth.",
                    Set.of("effect.minecraft.blindness"), Set.of("effect.minecraft.darkness"),
                    Set.of("minecraft:coal_block"), Category.NEGATIVE),
            new Reaction("witchfire", "Witchfire",
                    "Fire and wither over magma. The splash leaves a ring that hunts.",
                    Set.of("sensoryabyss:env_fire", "sensoryabyss:env_lava"),
                    Set.of("effect.minecraft.wither"),
                    Set.of("minecraft:magma_block"), Category.NEGATIVE),
            new Reaction("leaden_gut", "Leaden Gut",
                    "Hunger poured into slowness. They starve slowly, and they starve still.",
                    Set.of("effect.minecraft.hunger", "sensoryabyss:env_hunger"),
                    Set.of("effect.minecraft.slowness"), Set.of(), Category.NEGATIVE),
            new Reaction("hollow_echo", "Hollow Echo",
                    "Nausea and darkness over something that heard you. The splash forgets which way is down.",
                    Set.of("effect.minecraft.nausea"), Set.of("effect.minecraft.darkness"),
                    Set.of("minecraft:sculk"), Category.NEGATIVE),
            new Reaction("carrion_bane", "Carrion Bane",
                    "Poison and wither over old bone. The dead take it personally.",
                    Set.of("effect.minecraft.poison"), Set.of("effect.minecraft.wither"),
                    Set.of("minecraft:bone_block"), Category.NEGATIVE),
            new Reaction("quicksilver", "Quicksilver Tonic",
                    "Slowness against weakness over a redstone block. Drink: the world slows instead.",
                    Set.of("effect.minecraft.slowness"), Set.of("effect.minecraft.weakness"),
                    Set.of("minecraft:redstone_block"), Category.POSITIVE),
            new Reaction("ironblood", "Ironblood Draught",
                    "Wither and weakness over solid iron. Drink: your veins remember the forge.",
                    Set.of("effect.minecraft.wither"), Set.of("effect.minecraft.weakness"),
                    Set.of("minecraft:iron_block"), Category.POSITIVE),
            new Reaction("mirrorskin", "Mirrorskin",
                    "Blindness and glow over an amethyst block. Drink: light slides off you for a while.",
                    Set.of("effect.minecraft.blindness"), Set.of("effect.minecraft.glowing"),
                    Set.of("minecraft:amethyst_block"), Category.POSITIVE),
            new Reaction("deathbell", "Deathbell",
                    "Lily of the valley wrung into poison over a failing grip. "
                            + "Sweet-smelling — and the bell tolls once for whatever it touches.",
                    Set.of("effect.minecraft.poison"), Set.of("effect.minecraft.weakness"),
                    Set.of("minecraft:lily_of_the_valley"), Category.NEGATIVE),
            new Reaction("widows_kiss", "Widow's Kiss",
                    "Venom spun through spider-silk. It clings; the more they struggle, the tighter it draws.",
                    Set.of("effect.minecraft.nausea"), Set.of("effect.minecraft.weakness"),
                    Set.of("minecraft:cobweb"), Category.NEGATIVE),
            new Reaction("withers_bloom", "Wither's Bloom",
                    "The Wither's own flower drowned in poison. What it marks, the ground itself resents.",
                    Set.of("effect.minecraft.wither"), Set.of("effect.minecraft.poison"),
                    Set.of("minecraft:wither_rose"), Category.NEGATIVE),
            new Reaction("nightcap", "Nightcap",
                    "Toadstool steeped in the dark and the spins. Drink: the world blurs — but you steady where they can't.",
                    Set.of("effect.minecraft.nausea"), Set.of("effect.minecraft.blindness"),
                    Set.of("minecraft:red_mushroom"), Category.POSITIVE),
            new Reaction("gangrene", "Gangrene",
                    "Blood that won't clot fed into rot. It doesn't kill fast — it just doesn't stop.",
                    Set.of("effect.sensoryabyss.bleeding"), Set.of("effect.sensoryabyss.necrosis"),
                    Set.of(), Category.NEGATIVE),
            new Reaction("coldsnap", "Coldsnap",
                    "Frostbite ground into a dragging step. The cold catches up, and then it keeps them.",
                    Set.of("effect.sensoryabyss.frostbite", "sensoryabyss:env_freeze"),
                    Set.of("effect.minecraft.slowness"), Set.of(), Category.NEGATIVE),
            new Reaction("unmaking", "The Unmaking",
                    "The Void's touch loosed from the ground. What it takes, it takes upward.",
                    Set.of("effect.sensoryabyss.void_touched"),
                    Set.of("effect.minecraft.levitation"), Set.of(), Category.NEGATIVE),
            new Reaction("shrieking_fit", "Shrieking Fit",
                    "A silence and a ringing at once. The head can't hold both, and stops trying.",
                    Set.of("effect.sensoryabyss.deafened"),
                    Set.of("effect.sensoryabyss.resonating"), Set.of(), Category.NEGATIVE),
            new Reaction("second_wind", "Second Wind",
                    "Your own bleeding turned to spite over a redstone block. "
                            + "Drink: the wound becomes the fuel.",
                    Set.of("effect.sensoryabyss.bleeding"), Set.of("effect.minecraft.weakness"),
                    Set.of("minecraft:redstone_block"), Category.POSITIVE),
            new Reaction("steady_draught", "Steady Draught",
                    "The shakes brewed against a tired arm cancel to a surgeon's calm.",
                    Set.of("effect.sensoryabyss.palsy"), Set.of("effect.minecraft.mining_fatigue"),
                    Set.of(), Category.POSITIVE),
            new Reaction("motherlode", "Motherlode",
                    "Any two sicknesses over glowstone and a redstone block. More of everything, longer than it should be.",
                    ANY, ANY, Set.of("minecraft:glowstone", "minecraft:redstone_block"), Category.POSITIVE)
    );

    // ---- Deterministic fallback pools (synthesised entries reference these) --

    static final String[] POSITIVE_POOL = {
            "minecraft:regeneration", "minecraft:absorption", "minecraft:resistance",
            "minecraft:speed", "minecraft:strength", "minecraft:haste",
            "minecraft:jump_boost", "minecraft:saturation", "minecraft:fire_resistance",
            "minecraft:water_breathing", "minecraft:night_vision", "minecraft:luck",
            "minecraft:slow_falling", "minecraft:health_boost",
            "sensoryabyss:blood_rage", "sensoryabyss:toxic_empowerment",
            "sensoryabyss:adrenaline_surge", "sensoryabyss:carrion_vigor",
            "sensoryabyss:venomous_veins", "sensoryabyss:steady_hands",
            "sensoryabyss:bloomskin", "sensoryabyss:toxic_exhale",
            "sensoryabyss:acid_touch", "sensoryabyss:echolocation"
    };

    /**
     * resolve indexes both pools by pick % length, so inserting, removing or reordering entries
     * changes which effect an existing unlisted pair reveals. Pool ids become the tail of
     * pos:/neg: reaction ids.
     */
    static final String[] NEGATIVE_POOL = {
            "minecraft:poison", "minecraft:wither", "minecraft:slowness",
            "minecraft:weakness", "minecraft:mining_fatigue", "minecraft:nausea",
            "minecraft:blindness", "minecraft:hunger", "minecraft:levitation",
            "minecraft:darkness", "minecraft:glowing",
            "sensoryabyss:sensory_blindness", "sensoryabyss:deafened",
            "sensoryabyss:void_touched", "sensoryabyss:resonating",
            "sensoryabyss:scent_marked", "sensoryabyss:palsy",
            "sensoryabyss:bleeding", "sensoryabyss:necrosis",
            "sensoryabyss:corrosion", "sensoryabyss:blightblood",
            "sensoryabyss:fever", "sensoryabyss:miasma_lung",
            "sensoryabyss:sporebloom", "sensoryabyss:frostbite"
    };

    /**
     * Not part of ALL, and byId returns null for its empty id rather than this instance. Its
     * wildcard sets would match anything if it were ever checked like a curated entry.
     */
    public static final Reaction NOTHING = new Reaction("", "", "", ANY, ANY, ANY, Category.NEUTRAL);

    /**
     * The reveal: curated match, else by hash bucket an inert mix (~40%),
     * a synthesised negative (~30%) or positive (~30%). An empty reaction
     * id means the mix comes to nothing. Deterministic for a pair + blocks.
     */
    public static Reaction resolve(String baseA, String baseB, List<String> blockIds) {
        // Curated entries always take precedence, and the hash fallback runs only when no table
        // entry fits.
        Reaction curated = match(baseA, baseB, blockIds);
        if (curated != null) return curated;

        // Order-independent base pair, then the basin blocks sorted.
        List<String> keys = new ArrayList<>(List.of(baseA, baseB));
        // Sorting makes the seed independent of which slot each base came from. Bases must be
        // non-null, since List.of rejects null elements.
        Collections.sort(keys);
        // Copying means the caller's list, which may be immutable, is never reordered. Basin order
        // stops mattering, but duplicates are kept, so two copies of a block give a different seed
        // than one.
        List<String> blocks = new ArrayList<>(blockIds == null ? List.of() : blockIds);
        Collections.sort(blocks);
        // For example, bases "b" and "a" over blocks ["y","x"] give the seed "a|b|x,y". With no
        // blocks it ends in a bare "|".
        String seed = keys.get(0) + "|" + keys.get(1) + "|" + String.join(",", blocks);
        // String.hashCode is fixed by the language spec, so the same seed yields the same reveal
        // on every run and machine.
        int h = seed.hashCode();

        // floorMod keeps the bucket in 0..9 even for a negative hash; for example, h = -7 gives 3.
        // Buckets 0–3 are inert, 4–6 negative and 7–9 positive, which is the 40/30/30 split.
        int bucket = Math.floorMod(h, 10);
        if (bucket < 4) return NOTHING;
        // The unsigned shift yields 0..16777215, which floorMod leaves unchanged. For example, h =
        // 2567 lands in bucket 7, its shift gives 10, and 10 % 24 picks POSITIVE_POOL[10],
        // minecraft:night_vision.
        int pick = Math.floorMod(h >>> 8, Integer.MAX_VALUE);
        // Only buckets 4, 5 and 6 reach here.
        if (bucket < 7) {
            return synthNegative(NEGATIVE_POOL[pick % NEGATIVE_POOL.length]);
        }
        return synthPositive(POSITIVE_POOL[pick % POSITIVE_POOL.length]);
    }

    /** The first curated reaction the mix satisfies, or {@code null}. */
    public static Reaction match(String baseA, String baseB, List<String> blockIds) {
        // A null block list is read as an empty basin, so entries without block requirements can
        // still match.
        List<String> present = blockIds == null ? List.of() : blockIds;
        // Order decides overlaps: slowness plus weakness over both glowstone and a redstone block
        // hits quicksilver before motherlode is reached. This is because the wildcard entry sits
        // last.
        for (Reaction r : ALL) {
            if (r.matches(baseA, baseB, present)) return r;
        }
        return null;
    }

    /** A reaction by id — curated entries by table, synthesised ones by their {@code pos:}/{@code neg:} tag. */
    public static Reaction byId(String id) {
        // Both null and the empty id used by NOTHING give null here.
        if (id == null || id.isEmpty()) return null;
        // Curated ids are searched first. None of them begins with pos: or neg:, so the two kinds
        // never collide.
        for (Reaction r : ALL) {
            if (r.id().equals(id)) return r;
        }
        // synthPositive builds its id as "pos:" + effect id, so dropping the four prefix
        // characters recovers it. Any suffix is accepted, not only pool entries;
        // "pos:minecraft:speed" rebuilds "Draught of Speed".
        if (id.startsWith("pos:")) return synthPositive(id.substring(4));
        if (id.startsWith("neg:")) return synthNegative(id.substring(4));
        return null;
    }

    // ---- Synthesised mixes ---------------------------------------------------

    private static Reaction synthPositive(String effRegId) {
        // A new instance is built on every call. Records compare by components, so two builds for
        // the same effect are equal.
        return new Reaction("pos:" + effRegId,
                "Draught of " + prettify(effRegId),
                "The still folded two sicknesses into something that gives back. Drink deep.",
                ANY, ANY, ANY, Category.POSITIVE);
    }

    /**
     * Mirrors synthPositive with the neg: prefix and NEGATIVE category, so byId's neg: branch
     * rebuilds an equal reaction.
     */
    private static Reaction synthNegative(String effRegId) {
        return new Reaction("neg:" + effRegId,
                "Reek of " + prettify(effRegId),
                "Two sicknesses sharpened well past mercy. Best handed to someone else.",
                ANY, ANY, ANY, Category.NEGATIVE);
    }

    /** "sensoryabyss:venomous_veins" → "Venomous Veins". */
    static String prettify(String regId) {
        // Only the text after the last colon is used, so "minecraft:fire_resistance" becomes
        // "fire_resistance" before splitting.
        String s = regId;
        int colon = s.lastIndexOf(':');
        if (colon >= 0) s = s.substring(colon + 1);
        // Each underscore-separated word becomes one space-separated word in the output.
        String[] parts = s.split("_");
        StringBuilder out = new StringBuilder();
        for (String p : parts) {
            // Doubled, leading or trailing underscores leave empty parts, which are skipped so no
            // stray spaces appear.
            if (p.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            // Only the first letter is upper-cased, and the rest of the word is kept as written.
            out.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        }
        // When nothing survives, as with "minecraft:", the original id is returned instead of an
        // empty name.
        return out.length() == 0 ? regId : out.toString();
    }
}
