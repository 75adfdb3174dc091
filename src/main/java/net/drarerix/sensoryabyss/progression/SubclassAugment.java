/*
 * Defines the fixed catalogue of subclass augments, each tied to one subclass and a tier from 1 to
 * 3 and carrying a display name and a description, and offers random selection and id lookup over
 * it. The five-argument rollForSubclass asks Augment for a weighted tier based on level. It then
 * filters values() by subclass, by tier and by two sets of "SC:"-prefixed ids, falling back across
 * tiers before returning null. The three-argument overload draws from every tier up to a cap, with
 * no exclusions. fromId turns a stored constant name back into an entry, first rewriting retired
 * DISSONANT_* names.
 */
package net.drarerix.sensoryabyss.progression;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData.Subclass;

/**
 * Constant names double as persisted ids: the first roll compares against "SC:" + name(), and
 * fromId resolves by name. Renaming a constant therefore orphans saved data unless fromId maps the
 * old name.
 */
public enum SubclassAugment {

    /**
     * Entries are listed by subclass and then by ascending tier; this is also the order of
     * values(), which fills each pool before the shuffle.
     */
    RIDER_QUICK_RESONATOR(Subclass.FREQUENCY_RIDER, 1,
            "Quick Resonator", "Echo Shot Resonance cost -1 (min 1)"),
    RIDER_SONIC_EDGE(Subclass.FREQUENCY_RIDER, 1,
            "Sonic Edge", "Echo Shot base damage +0.5"),
    RIDER_PULSE_PRIMER(Subclass.FREQUENCY_RIDER, 1,
            "Pulse Primer", "Pulse Chain cooldown -2s"),
    RIDER_QUICK_DRAIN(Subclass.FREQUENCY_RIDER, 1,
            "Quick Drain", "Resonance gained from drain +25%"),

    RIDER_RICOCHET(Subclass.FREQUENCY_RIDER, 2,
            "Ricochet", "Echo Shots gain +1 bounce"),
    /**
     * Description strings are display text only; the enum keeps no numeric field for values like
     * this cap of 12, so editing the text changes no behaviour here.
     */
    RIDER_OVERFREQUENCY(Subclass.FREQUENCY_RIDER, 2,
            "Over-Frequency", "Frequency cap +2 (12 instead of 10)"),
    RIDER_KINETIC_AURA(Subclass.FREQUENCY_RIDER, 2,
            "Kinetic Aura", "While 7+ Frequency, +10% damage to all sources"),

    RIDER_LONG_OVERCHARGE(Subclass.FREQUENCY_RIDER, 3,
            "Long Overcharge", "Overcharge duration +4s, cooldown -10s"),
    RIDER_DOUBLE_DASH(Subclass.FREQUENCY_RIDER, 3,
            "Double Dash", "Resonant Dash refunds 50% cost on a kill in the bounce-buff window"),
    RIDER_CHAIN_REACTION(Subclass.FREQUENCY_RIDER, 3,
            "Chain Reaction", "Echo Shot bounces gain +50% Resonance refund chance"),
    HARMONIC_WIDE_WAVE(Subclass.HARMONIC, 1,
            "Wide Wave", "Harmonic Wave radius +3 blocks"),
    HARMONIC_DEEP_CLEANSE(Subclass.HARMONIC, 1,
            "Deep Cleanse", "Wave removes +1 negative effect per cast"),
    HARMONIC_SHIELD_WALL(Subclass.HARMONIC, 1,
            "Shield Wall", "Sound Barrier blocks 30% more damage"),
    HARMONIC_ATTUNEMENT(Subclass.HARMONIC, 1,
            "Quick Attunement", "Resonance gain from all sources +15%"),

    HARMONIC_HEAL_PULSE(Subclass.HARMONIC, 2,
            "Heal Pulse", "Allies inside Sound Barrier regen 0.5 hearts/s"),
    HARMONIC_ECHO_SHIELD(Subclass.HARMONIC, 2,
            "Echo Shield", "Cone also grants 2 Absorption hearts to allies behind you"),
    HARMONIC_SUSTAIN(Subclass.HARMONIC, 2,
            "Sustain", "Harmonic Wave self-heal increased to match ally heal"),

    HARMONIC_GRAND_MAESTRO(Subclass.HARMONIC, 3,
            "Grand Maestro", "Finale hits and heals 20% harder; its lockout is 5s shorter"),
    HARMONIC_CASCADE_PLUS(Subclass.HARMONIC, 3,
            "Cascade+", "Resonance Cascade pulse rate: every 3s instead of 5s"),
    HARMONIC_HARMONY_WALL(Subclass.HARMONIC, 3,
            "Harmony Wall", "Sound Barrier duration +6s, deflects melee as well as projectiles"),

    MONOLITH_THICK_SHELL(Subclass.MONOLITH, 1,
            "Thick Shell", "Fortify duration +2s at all tiers"),
    MONOLITH_FAST_ABSORB(Subclass.MONOLITH, 1,
            "Fast Absorb", "Material absorption channel time -1s"),
    MONOLITH_ELEMENTAL_RES(Subclass.MONOLITH, 1,
            "Elemental Res", "Element secondary effects during Fortify +25% stronger"),
    MONOLITH_STONE_HEART(Subclass.MONOLITH, 1,
            "Stone Heart", "+2 permanent armor"),

    MONOLITH_ENCRUST_BLAST(Subclass.MONOLITH, 2,
            "Encrust Blast", "Encrust construct explodes for 3 hearts when destroyed"),
    MONOLITH_PETRIFY_SURGE(Subclass.MONOLITH, 2,
            "Petrify Surge", "Petrify damage aura radius +2 blocks, damage +50%"),
    MONOLITH_LIVING_WALL(Subclass.MONOLITH, 2,
            "Living Wall", "Encrust construct regenerates 5 HP/s"),

    MONOLITH_MOUNTAIN(Subclass.MONOLITH, 3,
            "The Mountain", "Petrify lasts +8s"),
    MONOLITH_ETERNAL_STONE(Subclass.MONOLITH, 3,
            "Eternal Stone", "Mastered materials self-repair 2% max HP/s while worn"),
    MONOLITH_GOLEM_KING(Subclass.MONOLITH, 3,
            "Golem King", "Petrify: max HP tripled instead of doubled; +4 absorption hearts after"),
    SHARDBORN_KEEN_EDGE(Subclass.SHARDBORN, 1,
            "Honed Edge", "Material Strike damage +15%"),
    SHARDBORN_QUICK_SWAP(Subclass.SHARDBORN, 1,
            "Quick Swap", "Absorbing new material takes 1s less"),
    SHARDBORN_ELEMENT_BURST(Subclass.SHARDBORN, 1,
            "Elemental Burst", "Shrapnel Burst element debuff duration +2s"),
    SHARDBORN_BLOODLUST(Subclass.SHARDBORN, 1,
            "Bloodlust", "Kills restore 10% max HP to your worn material"),

    SHARDBORN_CLEAVE(Subclass.SHARDBORN, 2,
            "Cleave", "Material Strike hits in a 90\u00b0 arc instead of single target"),
    SHARDBORN_SHRAPNEL_PLUS(Subclass.SHARDBORN, 2,
            "Shrapnel+", "Shrapnel Burst radius +2, damage +20%"),
    SHARDBORN_CRIT_FORGE(Subclass.SHARDBORN, 2,
            "Critical Forge", "Material Strike has 25% crit chance for 1.5x damage"),

    SHARDBORN_CATACLYSM_CD(Subclass.SHARDBORN, 3,
            "Aftershock", "Cataclysm cooldown -30s; eruption zones last +3s"),
    SHARDBORN_FRENZY_PLUS(Subclass.SHARDBORN, 3,
            "Endless Frenzy", "Material Frenzy: removes per-material lock, can re-trigger freely"),
    /**
     * Display names are not unique: this one matches RIDER_CHAIN_REACTION, so lookups and saved
     * ids must go by constant name, not by displayName.
     */
    SHARDBORN_CATALYTIC(Subclass.SHARDBORN, 3,
            "Chain Reaction", "Catalytic Reaction detonation deals 150% instead of 100%"),
    SPORE_HARDY_SEEDS(Subclass.SPOREWEAVER, 1,
            "Thrifty Sower", "25% chance an imbued spell-seed survives the casting"),
    SPORE_GREEN_THUMB(Subclass.SPOREWEAVER, 1,
            "Green Thumb", "Verdure regenerates 15% faster"),
    SPORE_FERTILE_STEP(Subclass.SPOREWEAVER, 1,
            "Rooted Stride", "Slow sneak-walking no longer interrupts your land rites"),
    SPORE_QUICK_TOSS(Subclass.SPOREWEAVER, 1,
            "Quick Toss", "Spell-seeds throw 6 blocks farther"),

    SPORE_SHARED_ROOTS(Subclass.SPOREWEAVER, 2,
            "Shared Roots", "Allies standing on your ground receive its ambient heal too"),
    SPORE_THORNED_AURA(Subclass.SPOREWEAVER, 2,
            "Marked Ground", "Hostiles on your ground glow - the land points them out"),
    SPORE_BLOOM_ECHO(Subclass.SPOREWEAVER, 2,
            "Wake Echo", "THE LAND ANSWERS lays its ground with one extra trigger each"),

    SPORE_RAPID_GROW(Subclass.SPOREWEAVER, 3,
            "Rapid Growth", "Old Growth ages and Verdant Dominion creep run twice as fast"),
    SPORE_WILD_SEEDING(Subclass.SPOREWEAVER, 3,
            "Wild Seeding", "Spell-seeds cast one range step wider"),
    SPORE_GARDEN_LORD(Subclass.SPOREWEAVER, 3,
            "Garden Lord", "The Infusion rite settles 25% sooner"),
    MIASMA_DEEP_BREATH(Subclass.MIASMA_WALKER, 1,
            "Steady Drip", "Empty vials condense 1 minute sooner"),
    MIASMA_LONG_EXHALE(Subclass.MIASMA_WALKER, 1,
            "Long Steep", "Brewed mixes gain +25% duration"),
    MIASMA_WIDE_EMISSION(Subclass.MIASMA_WALKER, 1,
            "Wide Splash", "Thrown vials splash +0.5 blocks wider"),
    MIASMA_QUICK_CYCLE(Subclass.MIASMA_WALKER, 1,
            "Quick Sip", "Drink cooldown \u22124s"),

    MIASMA_DOUBLE_LUNG(Subclass.MIASMA_WALKER, 2,
            "Double Draw", "25% chance Bottle doesn't consume the empty vial"),
    MIASMA_SICK_SOIL(Subclass.MIASMA_WALKER, 2,
            "Sickened Soil", "Lingering puddles last +2s"),
    MIASMA_FILTER(Subclass.MIASMA_WALKER, 2,
            "Sharp Distillate", "Bottling captures +10% potency"),

    MIASMA_COLLAPSE_PLUS(Subclass.MIASMA_WALKER, 3,
            "Cocktail+", "Catastrophic Reaction radius +2 blocks"),
    MIASMA_DENSE_AIR(Subclass.MIASMA_WALKER, 3,
            "Lingering Toxin", "Thrown sickness lasts +50% longer on victims"),
    MIASMA_BOTTOMLESS(Subclass.MIASMA_WALKER, 3,
            "Cellar Master", "Belt +1 slot"),
    CORPSE_RAPID_FEAST(Subclass.CORPSE_EATER, 1,
            "Quick Shift", "Adaptation builds 25% faster in a fight"),
    CORPSE_BONE_ARMOR(Subclass.CORPSE_EATER, 1,
            "Hardened Vessel", "Brace's block window is wider \u2014 easier to time"),
    CORPSE_STOMACH(Subclass.CORPSE_EATER, 1,
            "Predator's Eyes", "Your Rival stays outlined through walls at all times"),
    CORPSE_EFFICIENT(Subclass.CORPSE_EATER, 1,
            "Lunge Reach", "Lunge carries you 30% farther"),

    CORPSE_HUNGER_GAMES(Subclass.CORPSE_EATER, 2,
            "Killing Flow", "Kills in combat feed your Glut"),
    CORPSE_CANNIBAL(Subclass.CORPSE_EATER, 2,
            "Wide Reach", "Lure and Bellow reach 30% wider"),
    CORPSE_MEAT_SHIELD(Subclass.CORPSE_EATER, 2,
            "Pulse Aura", "Husk decoys last and draw 50% longer and wider"),

    CORPSE_DEVOURER(Subclass.CORPSE_EATER, 3,
            "Endless Hunt", "Glut drains 35% slower \u2014 stay fed between fights"),
    CORPSE_FULL_BELLY(Subclass.CORPSE_EATER, 3,
            "Hemostasis", "Prey you open bleeds 50% longer"),
    CORPSE_ANCIENT_HUNGER(Subclass.CORPSE_EATER, 3,
            "Crimson Pact", "Feast's doubled execute threshold applies to every big hostile, not just your Rival"),
    NECRO_BONE_WALL(Subclass.NECROMANCER, 1,
            "Bone Wall", "Warden minions rise with +20% max health"),
    NECRO_HORDE(Subclass.NECROMANCER, 1,
            "Soul Reservoir", "Rites grow your Dominion 33% faster"),
    NECRO_DARK_BOND(Subclass.NECROMANCER, 1,
            "Bone Phylactery", "Your vial condenses 90 seconds sooner"),
    NECRO_UNDYING(Subclass.NECROMANCER, 1,
            "Undying Horde", "Remnants return 50% more fuel"),

    NECRO_GENERAL(Subclass.NECROMANCER, 2,
            "Elite Commander", "Escort minions rise with +15% attack damage"),
    NECRO_LICH(Subclass.NECROMANCER, 2,
            "Lich Form", "Over-Dominion raises the damage you take 25% less"),
    NECRO_TIDE(Subclass.NECROMANCER, 2,
            "Undead Tide", "Each Sacrifice pours an extra measure of blood"),
    NECRO_UNDEAD_BOND(Subclass.NECROMANCER, 2,
            "Undead Bond", "Over-Dominion corruption trickles 50% slower"),

    NECRO_DEATH_LORD(Subclass.NECROMANCER, 3,
            "Crypt Veteran", "The fuel tolerance band is widened, like a steady hand"),
    NECRO_SOUL_DRAIN(Subclass.NECROMANCER, 3,
            "Soulstrike", "Every minion rises 12% faster on its feet"),
    NECRO_ETERNAL(Subclass.NECROMANCER, 3,
            "Eternal Army", "Over-Dominion reserves 33% less of your health");

    /**
     * Compared with == in both roll methods to decide which pools an entry can join.
     */
    public final Subclass subclass;
    /**
     * Ranges from 1 to 3 across the catalogue. The first roll matches it exactly against the tier
     * it is trying, while the second treats maxTier as a ceiling.
     */
    public final int tier;
    /**
     * Player-facing name and effect text; neither is read by any method in this enum.
     */
    public final String displayName;
    public final String description;

    SubclassAugment(Subclass subclass, int tier, String displayName, String description) {
        this.subclass = subclass;
        this.tier = tier;
        this.displayName = displayName;
        this.description = description;
    }

    /**
     * Picks one augment whose "SC:" id is in neither ownedAugments nor alreadyPicked, or returns
     * null. Both sets must hold ids in the "SC:" + name() form; bare names never match and so
     * exclude nothing. Neither set is modified here, so a caller building several picks must add
     * each result to alreadyPicked itself to avoid duplicates.
     */
    public static SubclassAugment rollForSubclass(Subclass sub, int level, java.util.Random rng,
                                                   java.util.Set<String> ownedAugments,
                                                   java.util.Set<String> alreadyPicked) {
        // FREQUENCY_RIDER and HARMONIC get no roll here even though they have entries; the
        // three-argument overload has no such exclusion.
        if (sub == Subclass.FREQUENCY_RIDER || sub == Subclass.HARMONIC) return null;
        // The level-based weighting comes from Augment.rollWeightedTier; any value outside 1 to 3
        // falls to the default order below.
        int tier = Augment.rollWeightedTier(level, rng);
        // Rolled tier first, then fall back to the other tiers if it is exhausted
        int[] falloff;
        // Fallback orders stay close to the rolled tier: a rolled 3 tries 2 before 1, and a rolled
        // 2 tries 1 before 3. For example, a MONOLITH player rolls 2 but owns all three tier-2
        // entries. The tier-2 pool comes out empty, so the loop returns a random tier-1 entry
        // instead.
        switch (tier) {
            case 1:  falloff = new int[]{1, 2, 3}; break;
            case 2:  falloff = new int[]{2, 1, 3}; break;
            case 3:  falloff = new int[]{3, 2, 1}; break;
            default: falloff = new int[]{1, 2, 3}; break;
        }
        // Each candidate tier rebuilds its pool from all of values(). The first non-empty pool
        // wins, so a later tier is reached only when every earlier one is exhausted.
        for (int wantedTier : falloff) {
            List<SubclassAugment> pool = new ArrayList<>();
            for (SubclassAugment a : values()) {
                if (a.subclass != sub) continue;
                if (a.tier != wantedTier) continue;
                // The "SC:" prefix is what makes these ids comparable with the stored sets, so it
                // must match the form callers use when recording subclass augments.
                String fullId = "SC:" + a.name();
                if (ownedAugments.contains(fullId)) continue;
                if (alreadyPicked.contains(fullId)) continue;
                pool.add(a);
            }
            // Shuffling with the caller's rng and taking index 0 gives each remaining entry an
            // equal chance. It also keeps results reproducible for a seeded Random.
            if (!pool.isEmpty()) {
                java.util.Collections.shuffle(pool, rng);
                return pool.get(0);
            }
        }
        // Reached only when all three tiers are empty for this subclass, meaning every entry is
        // owned or already picked.
        return null;
    }

    /**
     * Uniform pick among the subclass's entries with a tier of at most maxTier, ignoring
     * ownership. A maxTier below 1, or a subclass with no entries, yields null; a maxTier of 3 or
     * more covers the whole subclass.
     */
    public static SubclassAugment rollForSubclass(Subclass sub, int maxTier, java.util.Random rng) {
        List<SubclassAugment> pool = new ArrayList<>();
        for (SubclassAugment a : values()) {
            // Tiers are not weighted here: each entry counts once, so a tier's chance equals its
            // share of the pool, such as 4 of 10 for tier 1 in MONOLITH.
            if (a.subclass == sub && a.tier <= maxTier) pool.add(a);
        }
        if (pool.isEmpty()) return null;
        java.util.Collections.shuffle(pool, rng);
        return pool.get(0);
    }

    /**
     * Resolves a saved constant name to its entry, or returns null when the name matches no
     * constant. Ids here are bare names without the "SC:" prefix, so a prefixed string returns
     * null. A null id throws NullPointerException at the switch, because switching on a null
     * String does.
     */
    public static SubclassAugment fromId(String id) {
        // Map legacy DISSONANT_* ids onto their RIDER_* replacements
        String migrated;
        switch (id) {
            // Two legacy ids, DISSONANT_LOUD_DRAIN and DISSONANT_QUICK_DRAIN, both land on
            // RIDER_QUICK_DRAIN, so a save holding both resolves to the same entry twice.
            case "DISSONANT_LOUD_DRAIN":     migrated = "RIDER_QUICK_DRAIN";    break;
            case "DISSONANT_SONIC_EDGE":     migrated = "RIDER_SONIC_EDGE";     break;
            case "DISSONANT_PULSE_MARK":     migrated = "RIDER_PULSE_PRIMER";   break;
            case "DISSONANT_QUICK_DRAIN":    migrated = "RIDER_QUICK_DRAIN";    break;
            case "DISSONANT_CHAIN_SCREAM":   migrated = "RIDER_RICOCHET";       break;
            case "DISSONANT_OVERLOAD":       migrated = "RIDER_KINETIC_AURA";   break;
            case "DISSONANT_FEAR_AURA":      migrated = "RIDER_OVERFREQUENCY";  break;
            case "DISSONANT_CACOPHONY":      migrated = "RIDER_LONG_OVERCHARGE"; break;
            case "DISSONANT_VOICE_THIEF":    migrated = "RIDER_DOUBLE_DASH";    break;
            case "DISSONANT_ANNIHILATE":     migrated = "RIDER_CHAIN_REACTION"; break;
            // Any other id passes through unchanged, including current constant names.
            default:                         migrated = id;
        }
        try {
            // valueOf needs an exact, case-sensitive match and throws IllegalArgumentException for
            // unknown names; that exception is caught and returned as null.
            return SubclassAugment.valueOf(migrated);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
