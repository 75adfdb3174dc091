/*
 * Builds, once, a lookup of stat tables keyed by pet class, then species, then tier, and answers
 * lookups from it. init() fills the shared static map by calling each per-class register method,
 * and the row helpers turn each row of sixteen numbers into eight stat bands with fixed leans.
 * speciesOf picks the species from the pet's entity type, and get then picks the tier's table.
 * Until init() has run the map is empty, so every call to get returns null.
 */
package net.drarerix.sensoryabyss.classes.pet;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;

/**
 * All pet-class stat tables: {@link PetClassType} × species ({@link Species}) × tier (0 … 3).
 * Tables are registered by {@link #init()}; lookups after that are map reads.
 *
 * <p>Each row is built with the {@code feralWolf}/{@code t} range helpers, which give every stat its
 * lean (offensive → top, defensive → bottom, speed neutral).
 */
public final class PetStatTables {

    /** The two species the table carries. */
    public enum Species { WOLF, CAT }

    /** class -> species -> per-tier tables */
    private static final Map<PetClassType, Map<Species, PetStatTable[]>> TABLES =
            new EnumMap<>(PetClassType.class);

    /**
     * Set only after all five register calls finish, so a second init() call adds nothing and
     * leaves the tables already in the map as they are.
     */
    private static boolean initialized = false;

    private PetStatTables() {
    }

    /**
     * Must run before any get call; get does not call it and returns null for every class while
     * the map is empty.
     */
    public static void init() {
        if (initialized) {
            return;
        }
        // Each call adds both WOLF and CAT rows for one class; a class left out here makes get
        // return null for that class.
        registerFeral();
        registerEcho();
        registerShade();
        registerWarden();
        registerTracker();
        initialized = true;
    }

    /** The species of a tamed pet (which stat table applies), or {@code null} for anything else. */
    public static Species speciesOf(TamableAnimal pet) {
        // Wolf is checked first, but an entity cannot be both, so the order does not change the
        // result.
        if (pet instanceof Wolf) {
            return Species.WOLF;
        }
        if (pet instanceof Cat) {
            return Species.CAT;
        }
        // Any other tamable animal gets null here, and passing that null to get yields null rather
        // than an exception.
        return null;
    }

    /** Looks up a table; the tier is clamped to the registered range. */
    public static PetStatTable get(PetClassType cls, Species species, int tier) {
        // Null class or species, an unregistered class, or a missing species each give null, so
        // callers must check for null before rolling.
        if (cls == null || species == null) {
            return null;
        }
        Map<Species, PetStatTable[]> byClass = TABLES.get(cls);
        if (byClass == null) {
            return null;
        }
        PetStatTable[] byTier = byClass.get(species);
        if (byTier == null) {
            return null;
        }
        // The tier is clamped, not rejected: with four tables, tier 7 becomes min(3, 7) = 3 and
        // tier -2 becomes max(0, -2) = 0, so out-of-range tiers get the nearest registered table.
        int t = Math.max(0, Math.min(byTier.length - 1, tier));
        return byTier[t];
    }

    private static void register(PetClassType cls, Species species, PetStatTable[] byTier) {
        // computeIfAbsent creates the per-class species map the first time; a later put for the
        // same class and species replaces the earlier array.
        TABLES.computeIfAbsent(cls, k -> new EnumMap<>(Species.class)).put(species, byTier);
    }

    // ---- per-class tables --------------------------------------------------

    private static void registerFeral() {
        // Array index is the tier. Worked example for tier 0 HP (12–18, defensive): mid 15,
        // half-band 3; build 1 shifts it by -3 × 0.7 = -2.1 to 12.9, jitter adds up to ±0.45, and
        // the result is clamped to 11.7–18.3 after a 0.3 pad.
        register(PetClassType.FERAL, Species.WOLF, new PetStatTable[]{
                //             hp       dmg     spd            armor  kbresist     lifesteal     dmgReduce    atkSpd
                feralWolf(12, 18,   4, 6,   0.30f, 0.32f,  0,1,   0,0.05f,  0.03f,0.06f,   0,0.02f,  1.00f,1.10f),
                feralWolf(16, 24,   5, 8,   0.30f, 0.34f,  0,2,   0.05f,0.10f, 0.05f,0.09f,  0,0.04f,  1.05f,1.20f),
                feralWolf(24, 34,   7, 11,  0.32f, 0.36f,  1,3,   0.10f,0.15f, 0.07f,0.12f,  0.03f,0.07f,1.15f,1.30f),
                feralWolf(34, 46,   10, 15,  0.34f, 0.38f,  2,4,   0.15f,0.20f, 0.10f,0.16f,  0.05f,0.10f,1.25f,1.40f)
        });
        // Bands such as armor 0,0 have zero width, so half-band, jitter and pad are all zero and
        // that stat always rolls exactly 0.
        register(PetClassType.FERAL, Species.CAT, new PetStatTable[]{
                feralCat(7, 11,   5, 7,    0.34f, 0.36f,  0,0,    0,0,         0.05f,0.08f,  0,0.02f,   1.10f,1.20f),
                feralCat(9, 13,   6, 9,    0.34f, 0.38f,  0,1,    0,0.05f,     0.06f,0.10f,  0,0.03f,   1.15f,1.25f),
                feralCat(13, 19,  8, 12,   0.36f, 0.40f,  0,2,    0.05f,0.10f, 0.09f,0.14f,  0.02f,0.05f, 1.20f,1.35f),
                feralCat(19, 26,  11, 16,  0.38f, 0.42f,  1,2,    0.05f,0.10f, 0.12f,0.18f,  0.03f,0.06f, 1.30f,1.45f)
        });
    }

    /** One tier's bands, in the order hp, damage, speed, armor, KB resist, lifesteal, damage reduction, attack speed. */
    private static PetStatTable feralWolf(float hpLo, float hpHi, float dmgLo, float dmgHi,
                                          float speedLo, float speedHi, float armorLo, float armorHi,
                                          float kbLo, float kbHi, float lsLo, float lsHi,
                                          float drLo, float drHi, float asLo, float asHi) {
        // Every Range rejects max below min, so a row with a swapped pair throws
        // IllegalArgumentException during init() and stops any later rows from being registered.
        return new PetStatTable(
                new PetStatTable.Range(hpLo, hpHi, PetStatTable.Lean.DEFENSIVE),
                new PetStatTable.Range(dmgLo, dmgHi, PetStatTable.Lean.OFFENSIVE),
                new PetStatTable.Range(speedLo, speedHi, PetStatTable.Lean.NEUTRAL),
                new PetStatTable.Range(armorLo, armorHi, PetStatTable.Lean.DEFENSIVE),
                new PetStatTable.Range(kbLo, kbHi, PetStatTable.Lean.DEFENSIVE),
                new PetStatTable.Range(lsLo, lsHi, PetStatTable.Lean.OFFENSIVE),
                new PetStatTable.Range(drLo, drHi, PetStatTable.Lean.DEFENSIVE),
                new PetStatTable.Range(asLo, asHi, PetStatTable.Lean.OFFENSIVE));
    }

    /**
     * Passes its arguments straight to feralWolf, so cat rows get the same band order and leans as
     * wolf rows.
     */
    private static PetStatTable feralCat(float hpLo, float hpHi, float dmgLo, float dmgHi,
                                         float speedLo, float speedHi, float armorLo, float armorHi,
                                         float kbLo, float kbHi, float lsLo, float lsHi,
                                         float drLo, float drHi, float asLo, float asHi) {
        return feralWolf(hpLo, hpHi, dmgLo, dmgHi, speedLo, speedHi, armorLo, armorHi, kbLo, kbHi,
                lsLo, lsHi, drLo, drHi, asLo, asHi);
    }

    /** Same band order and leans as {@link #feralWolf}, used by the remaining classes. */
    private static PetStatTable t(float hpLo, float hpHi, float dmgLo, float dmgHi,
                                   float speedLo, float speedHi, float armorLo, float armorHi,
                                   float kbLo, float kbHi, float lsLo, float lsHi,
                                   float drLo, float drHi, float asLo, float asHi) {
        // Builds the same leans as feralWolf: HP, armor, KB resist and damage reduction drop as
        // build rises; damage, lifesteal and attack speed climb; speed ignores build.
        return new PetStatTable(
                new PetStatTable.Range(hpLo, hpHi, PetStatTable.Lean.DEFENSIVE),
                new PetStatTable.Range(dmgLo, dmgHi, PetStatTable.Lean.OFFENSIVE),
                new PetStatTable.Range(speedLo, speedHi, PetStatTable.Lean.NEUTRAL),
                new PetStatTable.Range(armorLo, armorHi, PetStatTable.Lean.DEFENSIVE),
                new PetStatTable.Range(kbLo, kbHi, PetStatTable.Lean.DEFENSIVE),
                new PetStatTable.Range(lsLo, lsHi, PetStatTable.Lean.OFFENSIVE),
                new PetStatTable.Range(drLo, drHi, PetStatTable.Lean.DEFENSIVE),
                new PetStatTable.Range(asLo, asHi, PetStatTable.Lean.OFFENSIVE));
    }

    /**
     * ECHO cats start with zero armor and KB resist at tier 0 and reach the widest attack-speed
     * bands, up to 1.75 at tier 3.
     */
    private static void registerEcho() {
        register(PetClassType.ECHO, Species.WOLF, new PetStatTable[]{
                t(11, 16,  3, 5,   0.33f,0.35f, 0,1,  0,0.05f,     0.02f,0.04f, 0,0.02f,     1.10f,1.20f),
                t(14, 22,  4, 7,   0.34f,0.37f, 0,2,  0.05f,0.10f, 0.03f,0.06f, 0,0.04f,     1.20f,1.30f),
                t(20, 30,  6, 9,   0.36f,0.40f, 1,3,  0.05f,0.12f, 0.04f,0.08f, 0.02f,0.06f, 1.30f,1.45f),
                t(28, 40,  8, 12,  0.38f,0.44f, 1,3,  0.10f,0.15f, 0.06f,0.10f, 0.03f,0.08f, 1.40f,1.60f)
        });
        register(PetClassType.ECHO, Species.CAT, new PetStatTable[]{
                t(6, 10,   4, 6,   0.36f,0.38f, 0,0,  0,0,         0.03f,0.06f, 0,0.02f,     1.20f,1.30f),
                t(8, 12,   5, 8,   0.38f,0.40f, 0,1,  0,0.04f,     0.04f,0.08f, 0,0.03f,     1.30f,1.40f),
                t(11, 16,  7, 10,  0.40f,0.44f, 0,2,  0.02f,0.06f, 0.06f,0.10f, 0.01f,0.04f, 1.40f,1.55f),
                t(15, 22,  9, 13,  0.42f,0.48f, 0,2,  0.04f,0.08f, 0.08f,0.12f, 0.02f,0.05f, 1.55f,1.75f)
        });
    }

    /**
     * SHADE carries the largest lifesteal bands of these tables, up to 0.24 for tier 3 cats, with
     * cat armor held at 0–1 across all tiers.
     */
    private static void registerShade() {
        register(PetClassType.SHADE, Species.WOLF, new PetStatTable[]{
                t(10, 15, 4, 7,   0.32f,0.34f, 0,0,  0,0.05f,     0.05f,0.08f, 0,0.02f,     1.05f,1.15f),
                t(13, 20, 6, 9,   0.32f,0.36f, 0,1,  0.05f,0.08f, 0.07f,0.11f, 0,0.03f,     1.15f,1.25f),
                t(18, 26, 8, 13,  0.34f,0.38f, 0,2,  0.05f,0.10f, 0.09f,0.15f, 0.02f,0.05f, 1.25f,1.40f),
                t(24, 34, 12, 18, 0.36f,0.40f, 1,2,  0.08f,0.12f, 0.13f,0.20f, 0.03f,0.07f, 1.35f,1.55f)
        });
        register(PetClassType.SHADE, Species.CAT, new PetStatTable[]{
                t(5, 9,   5, 8,   0.34f,0.36f, 0,0,  0,0,         0.07f,0.10f, 0,0.02f,     1.15f,1.25f),
                t(7, 11,  7, 11,  0.36f,0.38f, 0,0,  0,0.02f,     0.10f,0.14f, 0,0.02f,     1.25f,1.35f),
                t(10, 15, 10, 15, 0.38f,0.42f, 0,1,  0,0.04f,     0.13f,0.18f, 0.01f,0.04f, 1.35f,1.50f),
                t(14, 20, 13, 20, 0.40f,0.46f, 0,1,  0.02f,0.06f, 0.17f,0.24f, 0.02f,0.05f, 1.50f,1.70f)
        });
    }

    /**
     * WARDEN rows favour HP, armor, KB resist and damage reduction, and their attack-speed floor
     * of 0.90 is the only band starting below 1.0.
     */
    private static void registerWarden() {
        register(PetClassType.WARDEN, Species.WOLF, new PetStatTable[]{
                t(18, 26, 2, 4,   0.26f,0.28f, 1,3,   0.10f,0.15f, 0,0.02f, 0.03f,0.06f, 0.90f,1.00f),
                t(26, 36, 3, 5,   0.26f,0.30f, 3,5,   0.15f,0.20f, 0,0.03f, 0.06f,0.10f, 0.95f,1.05f),
                t(36, 50, 4, 7,   0.28f,0.32f, 5,8,   0.20f,0.28f, 0,0.04f, 0.10f,0.15f, 1.00f,1.10f),
                t(50, 70, 6, 10,  0.30f,0.34f, 8,12,  0.25f,0.40f, 0,0.05f, 0.15f,0.22f, 1.05f,1.15f)
        });
        register(PetClassType.WARDEN, Species.CAT, new PetStatTable[]{
                t(10, 15, 2, 4,   0.32f,0.34f, 0,2,   0.05f,0.10f, 0,0.02f, 0.02f,0.05f, 0.95f,1.05f),
                t(14, 20, 3, 5,   0.32f,0.36f, 1,3,   0.08f,0.12f, 0,0.03f, 0.04f,0.07f, 1.00f,1.10f),
                t(20, 28, 4, 7,   0.34f,0.38f, 2,4,   0.10f,0.16f, 0,0.04f, 0.06f,0.10f, 1.05f,1.15f),
                t(28, 40, 6, 9,   0.36f,0.40f, 3,6,   0.15f,0.22f, 0,0.05f, 0.10f,0.15f, 1.10f,1.20f)
        });
    }

    /**
     * TRACKER rows have the highest speed bands, and speed is neutral, so a roll lands anywhere in
     * the band whatever the build.
     */
    private static void registerTracker() {
        register(PetClassType.TRACKER, Species.WOLF, new PetStatTable[]{
                t(12, 18, 3, 5,   0.32f,0.35f, 0,1,  0,0.05f,     0.02f,0.04f, 0,0.02f,     1.00f,1.10f),
                t(16, 24, 4, 6,   0.34f,0.38f, 0,2,  0.05f,0.08f, 0.03f,0.05f, 0,0.03f,     1.05f,1.20f),
                t(22, 32, 5, 8,   0.36f,0.42f, 1,3,  0.05f,0.12f, 0.04f,0.07f, 0.02f,0.05f, 1.15f,1.30f),
                t(30, 44, 7, 11,  0.40f,0.48f, 2,4,  0.10f,0.18f, 0.05f,0.09f, 0.03f,0.08f, 1.25f,1.40f)
        });
        // As with the other cat rows, the zero-width armor and KB resist bands at tier 0 fix those
        // stats at 0 for every build.
        register(PetClassType.TRACKER, Species.CAT, new PetStatTable[]{
                t(7, 11,   4, 6,   0.36f,0.38f, 0,0,  0,0,         0.04f,0.06f, 0,0.02f,     1.10f,1.20f),
                t(9, 14,   5, 8,   0.38f,0.42f, 0,1,  0,0.04f,     0.05f,0.08f, 0,0.03f,     1.20f,1.30f),
                t(13, 19,  7, 10,  0.42f,0.46f, 0,2,  0.02f,0.06f, 0.06f,0.10f, 0.01f,0.04f, 1.30f,1.45f),
                t(18, 26,  9, 13,  0.44f,0.50f, 1,2,  0.04f,0.10f, 0.08f,0.12f, 0.02f,0.06f, 1.40f,1.60f)
        });
    }
}
