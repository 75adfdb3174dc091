/*
 * Enumerates every pet augment as a fixed constant carrying a string id, the pet class it belongs
 * to, a tier from 1 to 3, and display text. Callers either resolve one augment from a stored id
 * string through fromId or ask forTier for the choices a class offers at one tier. Both lookups
 * scan values() linearly, so the declaration order of the constants is also the order in which
 * forTier returns them. Only FERAL, ECHO, SHADE, WARDEN and TRACKER have augments declared, so
 * TRAPPER and NONE have no choices at any tier.
 */
package net.drarerix.sensoryabyss.classes.pet;

import java.util.ArrayList;
import java.util.List;

/**
 * All pet augments (five classes × three tiers × three choices). Each
 * augment declares its owning class, tier, a display name and a short
 * description.
 *
 * <p>Augments are looked up by their id via {@link #fromId(String)}.
 */
public enum PetAugment {

    // --- Feral ---
    FERAL_BLOOD_HUNGER("feral_blood_hunger", PetClassType.FERAL, 1,
            "Blood Hunger", "Each kill heals pet 4 HP"),
    /**
     * Within each class block the constants run tier 1, then tier 2, then tier 3, three per tier;
     * forTier preserves that grouping order.
     */
    FERAL_FURY("feral_fury", PetClassType.FERAL, 1,
            "Fury", "+25% damage when below 50% HP"),
    FERAL_PACK_LEADER("feral_pack_leader", PetClassType.FERAL, 1,
            "Pack Leader", "Nearby tamed pets gain +15% attack speed"),
    /**
     * The effect numbers in these description strings are display text only; nothing in this enum
     * reads or applies them.
     */
    FERAL_SAVAGE_LUNGE("feral_savage_lunge", PetClassType.FERAL, 2,
            "Savage Lunge", "Dash attack every 12s deals 2x damage"),
    FERAL_TERRITORIAL("feral_territorial", PetClassType.FERAL, 2,
            "Territorial Growl", "Hostiles within 6 blocks flee for 3s"),
    FERAL_BLOODFRENZY("feral_bloodfrenzy", PetClassType.FERAL, 2,
            "Bloodfrenzy", "Each bite gives Haste I for 3s (stacks to 3)"),
    FERAL_APEX("feral_apex", PetClassType.FERAL, 3,
            "Apex Predator", "Permanent Strength I, never retreats"),
    FERAL_DEATH_MARK("feral_death_mark", PetClassType.FERAL, 3,
            "Death Mark", "On kill, nearby enemies get Slowness II for 5s"),
    FERAL_LIFESTEALER("feral_lifestealer", PetClassType.FERAL, 3,
            "Lifestealer", "20% of pet's damage heals the owner"),

    // --- Echo ---
    ECHO_SWIFT_PAWS("echo_swift_paws", PetClassType.ECHO, 1,
            "Swift Paws", "Permanent Speed I"),
    ECHO_HARMONIC_BARK("echo_harmonic_bark", PetClassType.ECHO, 1,
            "Harmonic Bark", "Attacks apply Slowness I for 2s"),
    ECHO_PHASE_STEP("echo_phase_step", PetClassType.ECHO, 1,
            "Phase Step", "20% chance to dodge incoming hits"),
    ECHO_SONIC_RUSH("echo_sonic_rush", PetClassType.ECHO, 2,
            "Sonic Rush", "Line dash with knockback (16s CD)"),
    ECHO_MIMIC("echo_mimic", PetClassType.ECHO, 2,
            "Echo Mimic", "Spawn a 5s decoy clone that taunts"),
    ECHO_RESONANT_HOWL("echo_resonant_howl", PetClassType.ECHO, 2,
            "Resonant Howl", "AoE Weakness I in 8 blocks (24s CD)"),
    ECHO_SPEED_BURST("echo_speed_burst", PetClassType.ECHO, 3,
            "Speed Burst", "8s of Speed II on a 30s passive CD"),
    ECHO_FLANK("echo_flank", PetClassType.ECHO, 3,
            "Flank Protocol", "Auto-positions behind target, +30% backstab"),
    ECHO_SONIC_BARRIER("echo_sonic_barrier", PetClassType.ECHO, 3,
            "Sonic Barrier", "Knockback pulse when pet takes a hit (1s CD)"),

    // --- Shade ---
    SHADE_DIM_COAT("shade_dim_coat", PetClassType.SHADE, 1,
            "Dim Coat", "Semi-transparent; reduced enemy tracking range"),
    SHADE_STALKER("shade_stalker", PetClassType.SHADE, 1,
            "Stalker", "+20% damage from behind"),
    SHADE_NIGHTSENSE("shade_nightsense", PetClassType.SHADE, 1,
            "Nightsense", "Particle alert when hostile nearby (15s check)"),
    SHADE_POUNCE("shade_pounce", PetClassType.SHADE, 2,
            "Shadow Pounce", "Invisible 5s then 2x first hit (25s CD)"),
    SHADE_FADE_OUT("shade_fade_out", PetClassType.SHADE, 2,
            "Fade Out", "Below 30% HP: vanish and regen 4s"),
    SHADE_BLIND_SPOT("shade_blind_spot", PetClassType.SHADE, 2,
            "Blind Spot", "Backstabs apply Blindness for 2s"),
    SHADE_PHANTOM("shade_phantom", PetClassType.SHADE, 3,
            "Phantom Form", "30% dodge; can path through non-solid blocks"),
    SHADE_MELD("shade_meld", PetClassType.SHADE, 3,
            "Shadow Meld", "Both pet+owner invisible for 6s (90s CD)"),
    SHADE_TERROR("shade_terror", PetClassType.SHADE, 3,
            "Terror Strike", "First hit from stealth applies 3s flee"),

    // --- Warden ---
    WARDEN_IRON_HIDE("warden_iron_hide", PetClassType.WARDEN, 1,
            "Iron Hide", "+10 max HP; 15% damage reduction"),
    WARDEN_STEADFAST("warden_steadfast", PetClassType.WARDEN, 1,
            "Steadfast", "Immune to knockback and Slowness"),
    WARDEN_GUARDIAN("warden_guardian", PetClassType.WARDEN, 1,
            "Guardian Bond", "Absorbs 10% of owner damage within 8 blocks"),
    WARDEN_BULWARK("warden_bulwark", PetClassType.WARDEN, 2,
            "Bulwark", "Interposes between owner and nearest attacker"),
    WARDEN_STONE_SKIN("warden_stone_skin", PetClassType.WARDEN, 2,
            "Stone Skin", "Regen 1 HP every 3s"),
    WARDEN_ARMOR_PIERCE("warden_armor_pierce", PetClassType.WARDEN, 2,
            "Armor Pierce", "Attacks ignore 20% of armor"),
    WARDEN_FORTRESS("warden_fortress", PetClassType.WARDEN, 3,
            "Fortress Mode", "Active: plant 10s, Resistance II + Thorns"),
    WARDEN_LIVING_SHIELD("warden_living_shield", PetClassType.WARDEN, 3,
            "Living Shield", "Guardian Bond → 30%; double HP regen"),
    WARDEN_RETRIBUTION("warden_retribution", PetClassType.WARDEN, 3,
            "Retribution", "Below 30% HP: AoE burst (2x melee in 4 blocks)"),

    // --- Tracker ---
    TRACKER_KEEN_NOSE("tracker_keen_nose", PetClassType.TRACKER, 1,
            "Keen Nose", "Marks nearest hostile (Glowing 8s) every 15s"),
    TRACKER_SCENT_LOCK("tracker_scent_lock", PetClassType.TRACKER, 1,
            "Scent Lock", "Locked target never lost (even through walls)"),
    TRACKER_PATHFINDER("tracker_pathfinder", PetClassType.TRACKER, 1,
            "Pathfinder", "Reveals hidden hostiles within 12 blocks"),
    TRACKER_WEAKNESS("tracker_weakness", PetClassType.TRACKER, 2,
            "Weakness Serum", "Bites apply Weakness I for 4s"),
    TRACKER_PACK_HOWL("tracker_pack_howl", PetClassType.TRACKER, 2,
            "Pack Howl", "AoE Glowing for hostiles in 16 blocks (30s CD)"),
    TRACKER_DEBILITATING("tracker_debilitating", PetClassType.TRACKER, 2,
            "Debilitating Mark", "Marked targets take +25% from owner"),
    TRACKER_MASTER("tracker_master", PetClassType.TRACKER, 3,
            "Master Tracker", "Marks 5 nearest hostiles every 20s, 30s duration"),
    TRACKER_TOXIC("tracker_toxic", PetClassType.TRACKER, 3,
            "Toxic Spit", "Ranged Poison I (4s), 8-block range"),
    TRACKER_SCENT_BOND("tracker_scent_bond", PetClassType.TRACKER, 3,
            "Scent Bond", "Owner's buffs shared to pet at 50% potency");

    /**
     * Serves both as the key matched by fromId and as the suffix of the translation key, so
     * changing it breaks lookups of ids already stored elsewhere.
     */
    private final String id;
    private final PetClassType petClass;
    /**
     * Compared with == in forTier, so an augment declared with a tier outside 1 to 3 is only
     * reachable by asking for that exact number.
     */
    private final int tier;
    private final String displayName;
    private final String description;

    PetAugment(String id, PetClassType petClass, int tier, String displayName, String description) {
        this.id = id;
        this.petClass = petClass;
        this.tier = tier;
        this.displayName = displayName;
        this.description = description;
    }

    public String getId() { return id; }
    public PetClassType getPetClass() { return petClass; }
    public int getTier() { return tier; }
    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
    /**
     * For FERAL_FURY this yields "pet_augment.sensoryabyss.feral_fury".
     */
    public String getTranslationKey() { return "pet_augment.sensoryabyss." + id; }

    /**
     * Unlike PetClassType.fromId, which falls back to NONE, this returns null for null, empty or
     * unknown ids, so callers must null-check. The match ignores case: "FERAL_FURY" and
     * "Feral_Fury" both resolve to the constant whose id is "feral_fury".
     */
    public static PetAugment fromId(String id) {
        if (id == null || id.isEmpty()) return null;
        for (PetAugment a : values()) if (a.id.equalsIgnoreCase(id)) return a;
        return null;
    }

    /**
     * Filters every constant by exact class and tier; for example (FERAL, 2) gives SAVAGE_LUNGE,
     * TERRITORIAL, BLOODFRENZY in that order, while (TRAPPER, 1), NONE or tier 4 give an empty
     * array rather than null.
     */
    public static PetAugment[] forTier(PetClassType cls, int tier) {
        // The capacity of 3 matches the three choices declared per class and tier; the list still
        // grows if more match.
        List<PetAugment> out = new ArrayList<>(3);
        for (PetAugment a : values()) {
            if (a.petClass == cls && a.tier == tier) out.add(a);
        }
        // A fresh array is built on each call, so callers can modify the result without affecting
        // later calls.
        return out.toArray(new PetAugment[0]);
    }
}
