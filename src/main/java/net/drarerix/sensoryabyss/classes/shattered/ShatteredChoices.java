/*
 * Holds the fixed catalogue of the Shattered's post-transcendence options: three attunements, each
 * with a display name, description text and colour, and twenty-four tiered augments keyed by "SH:"
 * id strings. Callers hold only id strings or player data. The static accessors resolve ids
 * through ShatteredAugment.fromId and fall back to neutral values when nothing matches.
 * getResonanceAttunement decodes an attunement index stored in the player's augment slots, and
 * getCombinedProgression sums five lifetime counters into the single score that the attunement
 * descriptions scale against.
 */
package net.drarerix.sensoryabyss.classes.shattered;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;

/**
 * The Shattered's post-transcendence choices.
 *
 *   1. The Resonance Attunement — scales with the combined progression score.
 *      Stored in an augment slot as "SHATTERED_L11:<index>".
 *
 *   2. The Shattered Augments — tiered augments identified by their "SH:" id.
 */
public final class ShatteredChoices {

    /**
     * No instances are ever made; the class only groups the nested enums and static helpers.
     */
    private ShatteredChoices() {}

    // -----------------------------------------------------------------------
    // Resonance Attunement
    // -----------------------------------------------------------------------

    public enum ResonanceAttunement {

        /**
         * Declaration order is part of the saved format, because getResonanceAttunement maps a
         * stored index to values()[idx]: CONVERGENT_POWER is 0, SENSORY_SHIELD 1 and
         * ADAPTIVE_RECOVERY 2. Reordering or inserting constants changes which attunement existing
         * slots resolve to.
         */
        CONVERGENT_POWER(
                "Convergent Power",
                "+1% damage per 100 total combined progression points",
                0xFF6644),   // Warm red

        SENSORY_SHIELD(
                "Sensory Shield",
                "+1 armor per 200 total combined progression points",
                0x6688CC),   // Blue

        ADAPTIVE_RECOVERY(
                "Adaptive Recovery",
                "Heal 0.5❤ per 5s per 500 total combined points",
                0x66CC66);   // Soft green

        public final String displayName;
        public final String description;
        /**
         * A 24-bit RGB value as written in the constants, with no alpha byte.
         */
        public final int color;

        ResonanceAttunement(String displayName, String description, int color) {
            this.displayName = displayName;
            this.description = description;
            this.color       = color;
        }
    }

    // -----------------------------------------------------------------------
    // Shattered Augments
    // -----------------------------------------------------------------------

    public enum ShatteredAugment {

        // ── TIER 1 — Common ──────────────────────────────────────────────────
        FRACTURED_ECHO(1,         "SH:FRACTURED_ECHO",     "Fractured Echo",      "Echo Vision range +25%"),
        SHATTERED_WILL(1,         "SH:SHATTERED_WILL",     "Shattered Will",      "Sanity drain reduced by 30%"),
        SENSE_MOMENTUM(1,         "SH:SENSE_MOMENTUM",     "Sense Momentum",      "Switching senses: +20% speed for 3s"),
        HEIGHTENED_HEARING(1,     "SH:HEIGHTENED_HEARING", "Heightened Hearing",  "Moving steadily generates Resonance (+1/sec)"),
        THICK_SKIN(1,             "SH:THICK_SKIN",         "Thick Skin",          "While wearing material: -10% damage taken"),
        ESSENCE_EFFICIENCY(1,     "SH:ESSENCE_EFFICIENCY", "Essence Efficiency",  "-1 to all Mastery spend costs"),
        ADAPTED_IMMUNE(1,         "SH:ADAPTED_IMMUNE",     "Adapted Immunity",    "Immune to Poison (auto-cleansed)"),
        DARK_COMFORT(1,           "SH:DARK_COMFORT",       "Dark Comfort",        "Sanity regenerates 50% faster in darkness"),

        // ── TIER 2 — Uncommon ────────────────────────────────────────────────
        RESONANT_ARMOR(2,         "SH:RESONANT_ARMOR",     "Resonant Armor",      "Above 8 Resonance: -10% damage taken"),
        TOXIC_AURA(2,             "SH:TOXIC_AURA",         "Toxic Aura",          "Standing still 3s+: poison cloud (3-block)"),
        ABYSS_WALKER(2,           "SH:ABYSS_WALKER",       "Abyss Walker",        "Darkness damage applies to ALL attacks"),
        ESSENCE_RECYCLER(2,       "SH:ESSENCE_RECYCLER",   "Essence Recycler",    "Devouring restores double hunger"),
        ECHO_CHAIN(2,             "SH:ECHO_CHAIN",         "Echo Chain",          "Echo pulses bounce: hit entity pings neighbors in 5b"),
        RESONANCE_SIPHON(2,       "SH:RESONANCE_SIPHON",   "Resonance Siphon",    "Killing enemies grants +1 Resonance per kill"),
        PHANTOM_THORNS(2,         "SH:PHANTOM_THORNS",     "Phantom Thorns",      "Attackers take 2❤ while you're wearing material"),
        DEBUFF_LEECH(2,           "SH:DEBUFF_LEECH",       "Debuff Leech",        "Surviving a debuff heals 1❤ (5s cooldown)"),

        // ── TIER 3 — Rare ────────────────────────────────────────────────────
        PHANTOM_OVERFLOW(3,       "SH:PHANTOM_OVERFLOW",   "Phantom Overflow",    "Worn shell bursts when it breaks: AoE scaled by material tier"),
        SENSORY_STORM(3,          "SH:SENSORY_STORM",      "Sensory Storm",       "Sense switch triggers ALL 5 mini-bursts (not just leaving sense)"),
        VOID_ECHO(3,              "SH:VOID_ECHO",          "Void Echo",           "Echo pulses terrify: first revealed enemy flees for 3s"),
        INFINITE_HUNGER(3,        "SH:INFINITE_HUNGER",    "Infinite Hunger",     "Your loadout survives 2 deaths (boss gorges excluded)"),
        RESONANCE_NOVA(3,         "SH:RESONANCE_NOVA",     "Resonance Nova",      "At max Resonance: auto-fire shockwave every 5s (free, no cost)"),
        PAIN_CONDUIT(3,           "SH:PAIN_CONDUIT",       "Pain Conduit",        "25% of damage taken is stored; next attack releases it as bonus damage"),
        ADAPTATION_MASTER(3,      "SH:ADAPTATION_MASTER",  "Adaptation Master",   "Debuff immunity threshold reduced to 100 (from 200)"),
        ABYSS_BORN(3,             "SH:ABYSS_BORN",         "Abyss Born",          "Below 30% HP: immune to all debuffs, +50% damage, -30% damage taken");

        /**
         * Only 1, 2 and 3 are used. getPoolForTier and rollWeightedTier rely on that same range,
         * so a new tier value would also need its own branch in rollWeightedTier.
         */
        public final int tier;          // 1=common, 2=uncommon, 3=rare
        /**
         * Each id must stay unique and unchanged, since fromId matches it with equals against
         * stored slot strings. A renamed id no longer resolves, and its slots then get the
         * accessors' fallbacks.
         */
        public final String id;         // stored in augment slot
        public final String displayName;
        public final String description;

        ShatteredAugment(int tier, String id, String displayName, String description) {
            this.tier        = tier;
            this.id          = id;
            this.displayName = displayName;
            this.description = description;
        }

        /**
         * A linear scan that returns the first exact, case-sensitive match, or null. A null
         * argument matches nothing because equals is called on the constant's id, so it also
         * returns null instead of throwing.
         */
        public static ShatteredAugment fromId(String id) {
            for (ShatteredAugment a : values()) if (a.id.equals(id)) return a;
            return null;
        }

        /** Get all augments for a specific tier */
        public static List<ShatteredAugment> getPoolForTier(int tier) {
            // Builds a new mutable list in declaration order on every call. An unused tier such as
            // 0 or 4 yields an empty list, so a caller choosing an element from it gets nothing to
            // pick.
            List<ShatteredAugment> result = new ArrayList<>();
            for (ShatteredAugment a : values()) if (a.tier == tier) result.add(a);
            return result;
        }

        /** Roll for an augment tier based on player level. Higher levels = higher tier chances. */
        public static int rollWeightedTier(int playerLevel, Random rng) {
            // nextFloat lies in [0, 1), and each band splits it with cumulative thresholds. At
            // level 10 a roll of 0.50 passes 0.15 but stays below 0.95, so it returns tier 2; a
            // roll of 0.97 returns tier 3.
            float roll = rng.nextFloat();
            
            // Band limits are inclusive: 7 and below (including zero or negative levels) is early,
            // 8 to 14 is mid, and 15 and up is late.
            if (playerLevel <= 7) {
                // Early: 90% common (1), 9% uncommon (2), 1% rare (3)
                if (roll < 0.90f) return 1;
                if (roll < 0.99f) return 2;
                return 3;
            } else if (playerLevel <= 14) {
                // Mid: 15% common, 80% uncommon, 5% rare
                if (roll < 0.15f) return 1;
                if (roll < 0.95f) return 2;
                return 3;
            } else {
                // Late: 10% common, 20% uncommon, 70% rare
                if (roll < 0.10f) return 1;
                if (roll < 0.30f) return 2;
                return 3;
            }
        }
    }

    // -----------------------------------------------------------------------
    // Accessors
    // -----------------------------------------------------------------------

    public static String getAugmentDisplayName(String id) {
        // An unknown id comes back unchanged so some text is still shown, whereas the description
        // accessor returns an empty string and the tier accessor returns -1.
        ShatteredAugment a = ShatteredAugment.fromId(id);
        return a != null ? a.displayName : id;
    }

    public static String getAugmentDescription(String id) {
        ShatteredAugment a = ShatteredAugment.fromId(id);
        return a != null ? a.description : "";
    }

    /** Returns the tier of this Shattered augment, or -1 if not found */
    public static int getAugmentTier(String id) {
        ShatteredAugment a = ShatteredAugment.fromId(id);
        return a != null ? a.tier : -1;
    }

    /**
     * Scans slots from index 0 and returns the first one whose suffix parses to a valid index. For
     * example, "SHATTERED_L11:2" yields ADAPTIVE_RECOVERY. Suffixes such as "3", "-1" or
     * non-digits are skipped and the scan continues, null slots are passed over, and null means no
     * attunement was found.
     */
    public static ResonanceAttunement getResonanceAttunement(IPlayerClassData data) {
        // Stored in an augment slot prefixed with the tag "SHATTERED_L11:"
        for (int i = 0; i < data.getAugmentCount(); i++) {
            String aug = data.getAugment(i);
            if (aug != null && aug.startsWith("SHATTERED_L11:")) {
                try {
                    // parseInt throws NumberFormatException on spaces, signs it cannot read,
                    // decimals or an empty suffix; the empty catch turns that into a skip of this
                    // one slot.
                    int idx = Integer.parseInt(aug.substring("SHATTERED_L11:".length()));
                    if (idx >= 0 && idx < ResonanceAttunement.values().length)
                        return ResonanceAttunement.values()[idx];
                } catch (NumberFormatException ignored) {}
            }
        }
        return null;
    }

    public static boolean hasConvergence(IPlayerClassData data) {
        // Only the sign of the stored choice is tested: any value from 0 up counts as having
        // converged, and a negative value means no choice.
        return data.getTranscendenceChoice() >= 0;
    }

    // -----------------------------------------------------------------------
    // Combined progression score
    // -----------------------------------------------------------------------

    public static long getCombinedProgression(IPlayerClassData data) {
        // An unweighted sum of five lifetime counters. Read against the attunement descriptions, a
        // score of 1000 means +10% damage, +5 armor, or two 0.5❤ healing steps.
        return data.getTotalAbsorptionCycles() +
               data.getTotalSoundsAbsorbed() +
               data.getTotalMaterialsAbsorbed() +
               data.getTotalDebuffInstances() +
               data.getEssencesConsumed();
    }
}
