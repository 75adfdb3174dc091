/*
 * Defines the nine mutation variants, three per corruption path, each holding its parent path, a
 * display name, a lowercase prefix, a description and an accent colour. The static helpers scan
 * values() in declaration order, so the order of the constants decides which variant is a path's
 * default and the order in which a path's group is returned. fromName matches case-insensitively
 * and returns null, not an exception, when nothing fits.
 */
package net.drarerix.sensoryabyss.progression;

import java.util.Arrays;
import java.util.Locale;

/**
 * Specific mutation variant within a corruption branch.
 */
public enum MutationVariant {
    // ── Aggressive Mutation variants ──
    FERAL_BEAST(CorruptionPath.AGGRESSIVE_MUTATION, "Feral Beast", "feral_beast",
        "Wild, bestial fur and claw growths", 0xFF8A2E),
    DEMON(CorruptionPath.AGGRESSIVE_MUTATION, "Demon", "demon",
        "Horns, dark plates, infernal cracks", 0xFF3A18),
    VOID_PREDATOR(CorruptionPath.AGGRESSIVE_MUTATION, "Void Predator", "void_predator",
        "Sleek void-matter coating with purple energy lines", 0x9B30FF),

    // ── Defensive Mutation variants ──
    CRYSTAL_FORTRESS(CorruptionPath.DEFENSIVE_MUTATION, "Crystal Fortress", "crystal_fortress",
        "Dark crystal shards growing from the body", 0x49C8FF),
    STONE_GOLEM(CorruptionPath.DEFENSIVE_MUTATION, "Stone Golem", "stone_golem",
        "Rocky, earthen plating across the skin", 0xC9863C),
    LIVING_ARMOR(CorruptionPath.DEFENSIVE_MUTATION, "Living Armor", "living_armor",
        "Metal-like plates with forge glow forming over skin", 0xFF7A1E),

    // ── Adaptive Mutation variants ──
    GHOST(CorruptionPath.ADAPTIVE_MUTATION, "Ghost", "ghost",
        "Translucent, spectral skin", 0xBFE8FF),
    SHADOW(CorruptionPath.ADAPTIVE_MUTATION, "Shadow", "shadow",
        "Living shadow coating the body", 0x7A4FC0),
    GLITCH(CorruptionPath.ADAPTIVE_MUTATION, "Glitch", "glitch",
        "Reality-glitch: flickering, distorted body", 0xFF3CC8);

    public final CorruptionPath parentPath;
    public final String displayName;
    /**
     * Each prefix equals the lowercased constant name, so fromName resolves a variant by either
     * spelling.
     */
    public final String texturePrefix;
    public final String description;
    public final int accentColor;

    MutationVariant(CorruptionPath parentPath, String displayName, String texturePrefix,
                    String description, int accentColor) {
        this.parentPath = parentPath;
        this.displayName = displayName;
        this.texturePrefix = texturePrefix;
        this.description = description;
        this.accentColor = accentColor;
    }

    /** Default variant for a given mutation path (first variant in the group). */
    public static MutationVariant defaultForPath(CorruptionPath path) {
        // Returns the first match in declaration order, e.g. DEFENSIVE_MUTATION yields
        // CRYSTAL_FORTRESS.
        for (MutationVariant v : values()) {
            if (v.parentPath == path) return v;
        }
        // Reached only when no constant has this parent path, a null argument included, so callers
        // never get null here.
        return FERAL_BEAST;
    }

    /** Get all variants for a given mutation path. */
    public static MutationVariant[] variantsForPath(CorruptionPath path) {
        // Gives an empty array, not null, for a path with no variants; ADAPTIVE_MUTATION gives
        // GHOST, SHADOW, GLITCH in that order.
        return Arrays.stream(values()).filter(v -> v.parentPath == path).toArray(MutationVariant[]::new);
    }

    /** Look up a variant by its texture prefix or enum name. */
    public static MutationVariant fromName(String name) {
        if (name == null) return null;
        // Locale.ROOT keeps lowercasing independent of the default locale; "VOID_PREDATOR" and
        // "void_predator" both resolve, while a display name such as "Void Predator" never matches
        // because of the space.
        String lower = name.toLowerCase(Locale.ROOT);
        for (MutationVariant v : values()) {
            if (v.texturePrefix.equals(lower) || v.name().toLowerCase(Locale.ROOT).equals(lower)) {
                return v;
            }
        }
        return null;
    }
}
