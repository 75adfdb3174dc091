/*
 * Declares twelve perks, four for each resonance type, each with a display name, description and
 * magnitude per rank. ResonanceState stores bought ranks by ordinal and multiplies a rank by
 * perRank to get a perk's value. Static lookups find perks by type, by capacity role, by
 * case-insensitive name or by ordinal index.
 */
package net.drarerix.sensoryabyss.classes.deafened.resonance;

import java.util.ArrayList;
import java.util.List;

/**
 * Perks bought with points earned from attunement levels; four per resonance type.
 *
 * <p>Each perk adds {@link #perRank()} per rank, up to {@link #MAX_RANK} ranks.
 */
public enum ResonancePerk {

    // ── heavy ──
    FOUNDATION(ResonanceType.HEAVY, "Foundation", "+0.10 to how much a stone room is worth per rank.", 0.10f),
    DEEP_EAR(ResonanceType.HEAVY, "Deep Ear", "Feel moving bodies 25% further out per rank.", 0.25f),
    MARROW_READ(ResonanceType.HEAVY, "Marrow Read", "Deep material rings +20% louder per rank — obsidian, debris, crystal.", 0.20f),
    STONEBOUND(ResonanceType.HEAVY, "Stonebound", "Take back 20% per rank of the timing window a loud room steals.", 0.20f),

    // ── organic ──
    LOAM(ResonanceType.ORGANIC, "Loam", "+0.10 to how much a living room is worth per rank.", 0.10f),
    /**
     * perRank units differ by perk: Long Breath and Grove-Song add blocks of distance, while the
     * others add fractions such as 0.25 for 25%.
     */
    LONG_BREATH(ResonanceType.ORGANIC, "Long Breath", "Your field and your pulse reach 2 blocks further per rank.", 2.0f),
    GREEN_RING(ResonanceType.ORGANIC, "Green Ring", "Everything that grows rings +25% louder per rank.", 0.25f),
    GROVE_SONG(ResonanceType.ORGANIC, "Grove-Song", "Tune to things 3 blocks further away per rank.", 3.0f),

    // ── jagged ──
    WHETSTONE(ResonanceType.JAGGED, "Whetstone", "+0.10 to how much a room full of motion is worth per rank.", 0.10f),
    SNAP(ResonanceType.JAGGED, "Snap", "Strain bleeds off 15% faster per rank, and pulses recover sooner.", 0.15f),
    BLOOD_RHYTHM(ResonanceType.JAGGED, "Blood Rhythm", "+35% per rank to how much a body's motion is worth.", 0.35f),
    SCREECH(ResonanceType.JAGGED, "Screech", "Steady the felt pulse: 34% per rank of the jitter a roaring room adds.", 0.34f);

    /**
     * ResonanceState caps ranks with its own constant, also 3, so the two values must change
     * together.
     */
    public static final int MAX_RANK = 3;

    private final ResonanceType type;
    private final String displayName;
    private final String description;
    /** Magnitude added per rank. */
    private final float perRank;

    ResonancePerk(ResonanceType type, String displayName, String description, float perRank) {
        this.type = type;
        this.displayName = displayName;
        this.description = description;
        this.perRank = perRank;
    }

    public ResonanceType type() { return type; }
    public String displayName() { return displayName; }
    public String description() { return description; }
    public float perRank() { return perRank; }

    /** Perks belonging to one type, in declaration order. */
    public static List<ResonancePerk> of(ResonanceType type) {
        // Sized for four perks per type; the list simply grows if more are added.
        List<ResonancePerk> out = new ArrayList<>(4);
        // values() returns constants in ordinal order, which keeps the result in declaration
        // order.
        for (ResonancePerk p : values()) if (p.type == type) out.add(p);
        return out;
    }

    /**
     * The type's capacity perk (Foundation/Loam/Whetstone); a null type counts as HEAVY.
     */
    public static ResonancePerk capacityPerk(ResonanceType type) {
        // The null check must come before the switch, because switching on null throws; the switch
        // has no default, so a new type needs its own case.
        return switch (type == null ? ResonanceType.HEAVY : type) {
            case HEAVY -> FOUNDATION;
            case ORGANIC -> LOAM;
            case JAGGED -> WHETSTONE;
        };
    }

    public static ResonancePerk byName(String s) {
        if (s == null) return null;
        // Matches constant names ignoring case, so "deep_ear" finds DEEP_EAR. ResonanceState saves
        // ranks under name(), so renaming a constant loses those saved ranks.
        for (ResonancePerk p : values()) if (p.name().equalsIgnoreCase(s)) return p;
        return null;
    }

    public static ResonancePerk byIndex(int i) {
        ResonancePerk[] all = values();
        // Out-of-range indexes return null instead of throwing.
        return (i >= 0 && i < all.length) ? all[i] : null;
    }
}
