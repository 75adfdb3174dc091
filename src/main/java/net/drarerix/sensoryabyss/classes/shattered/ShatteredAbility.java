/*
 * Defines the fixed set of draftable abilities for the Shattered class. Each constant carries an
 * id string, display text, an active/passive type, a tier, a lean and zero or more sense tags.
 * getPoolForLevel maps the milestone levels to tiers, and draftableAt narrows that pool by asking
 * the player data which ids are already drafted. picksForLevel gives the pick count at those same
 * milestones. empoweredBy tests the sense tags against a mode's sense, displayColor chooses a tile
 * color from the first tag, and fromId turns a stored id string back into its constant.
 */
package net.drarerix.sensoryabyss.classes.shattered;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ShatteredSenseMode;
import net.drarerix.sensoryabyss.sense.SenseType;

/**
 * The full Shattered draft pool.
 *
 * <p>Each entry is tagged with the senses it draws on; {@link #empoweredBy} checks a
 * sense mode against those tags. Untagged abilities count as empowered by every mode.
 */
public enum ShatteredAbility {

    // ── TIER ONE ─────────────────────────────────────────────────────────
    ECHO_PULSE("SA:ECHO_PULSE",     "Echo Pulse",      Type.ACTIVE, Tier.ONE,      Lean.UTILITY, "Ping reveals + marks nearby enemies; marked take bonus damage.", SenseType.SIGHT),
    /**
     * getPoolForTier walks values() in declaration order, so the order in each returned pool
     * follows this listing.
     */
    SHOCKWAVE_CONE("SA:SHOCKWAVE_CONE", "Shockwave Cone", Type.ACTIVE, Tier.ONE,      Lean.OFFENSE, "Frontal cone: damage + knockback.", SenseType.SOUND),
    MATERIAL_LASH("SA:MATERIAL_LASH", "Material Lash",   Type.ACTIVE, Tier.ONE,      Lean.OFFENSE, "Spend a little worn-material HP for a big bonus-damage strike.", SenseType.TOUCH),
    BRACE("SA:BRACE",           "Brace",           Type.ACTIVE, Tier.ONE,      Lean.DEFENSE, "2s stance: heavy damage reduction + knockback immunity.", SenseType.TOUCH),
    /**
     * With two tags, empoweredBy is true for a mode whose sense is SIGHT or SOUND, but
     * displayColor looks only at the first tag, SIGHT.
     */
    SONAR_PRECISION("SA:SONAR_PRECISION", "Sonar Precision", Type.PASSIVE, Tier.ONE,      Lean.OFFENSE, "Hitting a revealed enemy grants Resonance.", SenseType.SIGHT, SenseType.SOUND),
    BLINDSIGHT_REFLEX("SA:BLINDSIGHT_REFLEX", "Blindsight Reflex", Type.PASSIVE, Tier.ONE, Lean.DEFENSE, "-25% damage taken while in darkness.", SenseType.SIGHT, SenseType.TOUCH),
    SCAVENGERS_TONGUE("SA:SCAVENGERS_TONGUE", "Scavenger's Tongue", Type.PASSIVE, Tier.ONE, Lean.SUSTAIN,  "Kills restore hunger and a little health.", SenseType.TASTE),

    // ── TIER TWO ─────────────────────────────────────────────────────────
    AVALANCHE("SA:AVALANCHE",   "Avalanche",       Type.ACTIVE, Tier.TWO,      Lean.OFFENSE, "Charging dash that bowls through mobs with knockback.", SenseType.SOUND),
    TOXIC_EXHALE("SA:TOXIC_EXHALE", "Toxic Exhale",   Type.ACTIVE, Tier.TWO,      Lean.OFFENSE, "Poison cone (wither vs undead) that slows.", SenseType.SMELL),
    SIPHON_STRIKE("SA:SIPHON_STRIKE", "Siphon Strike",   Type.ACTIVE, Tier.TWO,      Lean.SUSTAIN, "Heavy strike with lifesteal.", SenseType.TASTE),
    HARMONIC_BODY("SA:HARMONIC_BODY", "Harmonic Body",  Type.PASSIVE, Tier.TWO,      Lean.DEFENSE, "Above 8 Resonance, an incoming hit auto-spends it to negate 40%.", SenseType.SOUND),
    ESSENCE_OVERDRIVE("SA:ESSENCE_OVERDRIVE", "Essence Overdrive", Type.PASSIVE, Tier.TWO, Lean.UTILITY, "While an essence is active, -20% ability cooldowns.", SenseType.TASTE),
    HARDENED_ADAPTATION("SA:HARDENED_ADAPTATION", "Hardened Adaptation", Type.PASSIVE, Tier.TWO, Lean.DEFENSE, "+armor per mastered debuff.", SenseType.SMELL, SenseType.TOUCH),

    // ── TIER ULTIMATE ────────────────────────────────────────────────────
    SENSORY_OVERLOAD("SA:SENSORY_OVERLOAD", "Sensory Overload", Type.ACTIVE, Tier.ULTIMATE, Lean.HYBRID,  "All five toolkits fire at once for 10s."),
    UNSTOPPABLE("SA:UNSTOPPABLE", "Unstoppable",       Type.ACTIVE, Tier.ULTIMATE, Lean.OFFENSE, "10s: CC-immune, attacks cleave, kills refund duration.", SenseType.TOUCH),
    IMMOVABLE("SA:IMMOVABLE",   "Immovable",         Type.ACTIVE, Tier.ULTIMATE, Lean.DEFENSE, "10s: near-invulnerable wall; stored/reflected damage erupts on end.", SenseType.TOUCH),
    CONVERGENCE_NOVA("SA:CONVERGENCE_NOVA", "Convergence Nova", Type.ACTIVE, Tier.ULTIMATE, Lean.OFFENSE, "One big detonation scaled by your combined progression."),

    // ── TIER THREE (level 16) ────────────────────────────────────────────
    VOID_STARE("SA:VOID_STARE",   "Void Stare",        Type.PASSIVE, Tier.THREE,    Lean.HYBRID,  "8-block aura: enemies +15% dmg taken, -15% attack, no regen.", SenseType.SIGHT),
    OVERLOADED_NERVES("SA:OVERLOADED_NERVES", "Overloaded Nerves", Type.PASSIVE, Tier.THREE, Lean.UTILITY, "Your actives gain a bonus effect from your 2 highest non-active senses."),
    PAIN_CONDUIT("SA:PAIN_CONDUIT", "Pain Conduit",    Type.ACTIVE, Tier.THREE,    Lean.HYBRID,  "Stores 25% of damage taken; your next hit releases it.", SenseType.TOUCH),
    SENSORY_CASCADE("SA:SENSORY_CASCADE", "Sensory Cascade", Type.PASSIVE, Tier.THREE, Lean.OFFENSE, "Using any active also fires a small cross-sense burst.");

    // ── Enums ────────────────────────────────────────────────────────────
    public enum Type { ACTIVE, PASSIVE }
    /**
     * Ordinal order here is ONE, TWO, ULTIMATE, THREE, which is not level order: THREE is drafted
     * at level 16, after ULTIMATE at 13.
     */
    public enum Tier { ONE, TWO, ULTIMATE, THREE }
    /** Coarse mechanical lean of the ability. */
    public enum Lean { OFFENSE, DEFENSE, UTILITY, SUSTAIN, HYBRID }

    // ── Fields ───────────────────────────────────────────────────────────
    public final String id;
    public final String displayName;
    public final Type type;
    public final Tier tier;
    public final Lean  lean;
    public final String description;
    /**
     * Holds the varargs array as passed, without a copy; final fixes the reference but not the
     * elements.
     */
    public final SenseType[] senses;

    ShatteredAbility(String id, String displayName, Type type, Tier tier, Lean lean, String description,
                     SenseType... senses) {
        this.id = id;
        this.displayName = displayName;
        this.type = type;
        this.tier = tier;
        this.lean = lean;
        this.description = description;
        this.senses = senses;
    }

    public boolean isActive()  { return type == Type.ACTIVE; }
    public boolean isPassive() { return type == Type.PASSIVE; }

    /**
     * True when this ability's senses include the sense of the supplied mode.
     * Untagged abilities are always true.
     */
    public boolean empoweredBy(ShatteredSenseMode mode) {
        // The empty check runs before the null check, so an untagged ability is empowered even
        // when mode is null.
        if (senses.length == 0) return true;
        if (mode == null) return false;
        for (SenseType s : senses) if (s == mode.getSenseType()) return true;
        return false;
    }

    /**
     * Linear scan over the constants; a null or unknown id yields null, which callers must handle.
     */
    public static ShatteredAbility fromId(String id) {
        if (id == null) return null;
        for (ShatteredAbility a : values()) if (a.id.equals(id)) return a;
        return null;
    }

    public static List<ShatteredAbility> getPoolForTier(Tier tier) {
        // A fresh list on each call, so callers may change it; draftableAt's removeIf depends on
        // this.
        List<ShatteredAbility> pool = new ArrayList<>();
        for (ShatteredAbility a : values()) if (a.tier == tier) pool.add(a);
        return pool;
    }

    /**
     * The draft pool for one milestone — every ability of that level's tier.
     * Levels 3/5 → {@link Tier#ONE}, 9 → {@link Tier#TWO}, 13 →
     * {@link Tier#ULTIMATE}, 16 → {@link Tier#THREE}.
     */
    public static List<ShatteredAbility> getPoolForLevel(int level) {
        // Only these exact levels give a pool; any other level, such as 4, gets an empty list.
        switch (level) {
            case 3: case 5: return getPoolForTier(Tier.ONE);
            case 9:         return getPoolForTier(Tier.TWO);
            case 13:        return getPoolForTier(Tier.ULTIMATE);
            case 16:        return getPoolForTier(Tier.THREE);
            // A new mutable list rather than a shared one, so removeIf in draftableAt still works
            // on it.
            default:        return new ArrayList<>();
        }
    }

    /**
     * Abilities draftable at {@code level} that the player has not already drafted.
     */
    public static List<ShatteredAbility> draftableAt(int level, IPlayerClassData data) {
        List<ShatteredAbility> pool = getPoolForLevel(level);
        // A null data skips filtering and returns the whole pool. Because levels 3 and 5 share
        // tier ONE, a player who drafted ECHO_PULSE and BRACE at 3 sees the other five tier-one
        // entries at 5.
        if (data != null) pool.removeIf(a -> data.hasDraftedAbility(a.id));
        return pool;
    }

    /** The Shattered gains 2 ability picks at each draft milestone. */
    public static int picksForLevel(int level) {
        switch (level) {
            // These levels match the cases in getPoolForLevel, so each milestone with a pool
            // grants two picks. At 16 the tier THREE pool has four entries, so two are left
            // unchosen.
            case 3: case 5: case 9: case 13: case 16: return 2;
            default:                                  return 0;
        }
    }

    /** Display color for the GUI tile (uses the lead sense color, or a pale neutral when untagged). */
    public int displayColor() {
        // Untagged abilities get one fixed neutral value.
        if (senses.length == 0) return 0xE8E0D0;
        // Only senses[0] decides the color; HARDENED_ADAPTATION, tagged SMELL then TOUCH, takes
        // the SMELL case.
        switch (senses[0]) {
            case SIGHT:  return 0xAA44FF;
            case SOUND:  return 0xDDAA33;
            case TOUCH:  return 0x888888;
            case SMELL:  return 0x44CC66;
            case TASTE:  return 0xCC3333;
            default:     throw new IncompatibleClassChangeError();
        }
    }
}
