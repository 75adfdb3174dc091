package net.drarerix.sensoryabyss.sense.mind;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The maladies of the Mind sense, three to each {@link MaladyFamily}.
 *
 * <p><b>Intensity, at sanity S (0..100).</b> The visible severity of a held
 * malady is a per-tier baseline plus a sanity-driven flare bonus, capped at 1:
 *
 * <pre>
 * intensity = min(1, baseline(tier) + flareBonus(tier) * flareFraction(S))
 * flareFraction(S) = clamp((100 - S) / 100, 0, 1) ^ FLARE_CURVE
 * </pre>
 *
 * <p>At sanity 100 (or above) a held malady reads at {@link #baseline(int)}
 * alone; at sanity 0 (or below) it reads at {@code baseline + flareBonus}.
 *
 * <p>The baseline/bonus magnitudes are tunable in one place
 * ({@link #BASELINE_T1}, {@link #BASELINE_STEP}, {@link #FLARE_BONUS},
 * {@link #FLARE_CURVE}).
 */
public enum Malady {

    // The Unseen
    HALLUCINOSIS(MaladyFamily.UNSEEN, "Hallucinosis"),
    DEREALIZATION(MaladyFamily.UNSEEN, "Derealization"),
    NYCTOPHOBIC_DREAD(MaladyFamily.UNSEEN, "Nyctophobic Dread"),

    // The Hunted
    PARANOIA(MaladyFamily.HUNTED, "Paranoia"),
    PANIC(MaladyFamily.HUNTED, "Panic"),
    SUSPICION(MaladyFamily.HUNTED, "Suspicion"),

    // The Sleepless
    INSOMNIA(MaladyFamily.SLEEPLESS, "Insomnia"),
    DEPERSONALIZATION(MaladyFamily.SLEEPLESS, "Depersonalization"),
    NIGHT_TERRORS(MaladyFamily.SLEEPLESS, "Night-Terrors"),

    // The Gripped
    THE_SHAKES(MaladyFamily.GRIPPED, "The Shakes"),
    INTRUSIVE_WHISPER(MaladyFamily.GRIPPED, "Intrusive Whisper"),
    FIXATION(MaladyFamily.GRIPPED, "Fixation"),

    // The Emptied
    THE_HOLLOW(MaladyFamily.EMPTIED, "The Hollow"),
    THE_TIDE(MaladyFamily.EMPTIED, "The Tide"),
    THE_FOG(MaladyFamily.EMPTIED, "The Fog");

    /** Tiers are capped at this value (T1/T2/T3). */
    public static final int TIER_CAP = 3;

    public static final int STACK_CAP = 6;

    // Intensity scaling
    /** Baseline of tier 1. */
    private static final float BASELINE_T1 = 0.12F;
    /** Per-tier baseline step (tier k holds at {@code BASELINE_T1 + BASELINE_STEP * (k-1)}). */
    private static final float BASELINE_STEP = 0.14F;
    /** The flare bonus per tier (T1/T2/T3), fully reached at sanity 0: 0.35 / 0.45 / 0.60. */
    private static final float[] FLARE_BONUS = { 0.35F, 0.45F, 0.60F };

    /** The convexity exponent {@code p} in {@code flare = ((100 - S)/100) ^ p}. */
    private static final float FLARE_CURVE = 1.35F;

    private final MaladyFamily family;
    private final String displayName;

    Malady(MaladyFamily family, String displayName) {
        this.family = family;
        this.displayName = displayName;
    }

    public MaladyFamily getFamily() {
        return family;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The lowercase id of this malady, e.g. {@code hallucinosis}.
     */
    public String configId() {
        // Locale.ROOT keeps the id the same under any default locale, e.g. NYCTOPHOBIC_DREAD gives
        // nyctophobic_dread.
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * The per-tier baseline in 0..1, what the malady reads at sanity 100.
     * Zero for a tier of 0 or below; tiers above {@link #TIER_CAP} read as the cap.
     */
    public float baseline(int tier) {
        if (tier <= 0) {
            return 0.0F;
        }
        // Tier 1 reads 0.12, tier 2 reads 0.26, and tier 3 and above read 0.40.
        return BASELINE_T1 + BASELINE_STEP * (Math.min(tier, TIER_CAP) - 1);
    }

    /**
     * The per-tier flare bonus added across the sanity drop, 0..1.
     * Zero for a tier of 0 or below; tiers above {@link #TIER_CAP} read as the cap.
     */
    public float flareBonus(int tier) {
        if (tier <= 0) {
            return 0.0F;
        }
        // The index is the tier minus one, so tiers 1..3 map to 0.35, 0.45 and 0.60. The min keeps
        // a tier above the cap inside the array.
        return FLARE_BONUS[Math.min(tier, TIER_CAP) - 1];
    }

    /**
     * The flare fraction in 0..1 for a given sanity: {@code ((100 - S)/100) ^ p}.
     * The depth is clamped to 0..1, so a sanity above full reads the baseline only.
     * Convex for {@code p > 1}.
     */
    public static float flareFraction(int sanity) {
        // Float division: sanity 60 gives a depth of 0.4, sanity 130 gives -0.3, which the clamp
        // raises to 0.
        float depth = (100 - sanity) / 100.0F;
        depth = Math.max(0.0F, Math.min(1.0F, depth));
        // A depth of 0.4 gives about 0.29, and a depth of 1 gives exactly 1.
        return (float) Math.pow(depth, FLARE_CURVE);
    }

    /**
     * The visible intensity in 0..1 a malady reads at:
     * {@code min(1, baseline(tier) + flareBonus(tier) * flareFraction(sanity))}.
     *
     * @param tier  the held tier, 1..{@link #TIER_CAP} (0 reads 0)
     * @param sanity the sanity, effectively clamped to 0..100
     */
    public float intensity(int tier, int sanity) {
        if (tier <= 0) {
            return 0.0F;
        }
        // Tier 3 at sanity 0 sums 0.40 + 0.60 to the cap of 1. Tier 2 at sanity 60 reads 0.26 +
        // 0.45 * 0.29, about 0.39. The min holds the result at 1 if the float sum rounds just
        // above it.
        return Math.min(1.0F, baseline(tier) + flareFraction(sanity) * flareBonus(tier));
    }

    /**
     * The maladies of a family, in declaration order.
     */
    public static List<Malady> ofFamily(MaladyFamily family) {
        // The initial capacity matches the three maladies each family holds. The list still grows
        // if a family gets more.
        List<Malady> out = new ArrayList<>(TIER_CAP);
        for (Malady m : values()) {
            if (m.family == family) {
                out.add(m);
            }
        }
        return out;
    }

    /** Resolves a malady by name, or {@code null} if no malady carries it. */
    public static Malady byName(String name) {
        for (Malady m : values()) {
            // The match is on the constant name, ignoring case, not on the display name. A null
            // name never matches, so null returns null.
            if (m.name().equalsIgnoreCase(name)) {
                return m;
            }
        }
        return null;
    }
}
