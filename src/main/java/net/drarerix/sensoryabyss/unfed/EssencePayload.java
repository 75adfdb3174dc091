package net.drarerix.sensoryabyss.unfed;

import java.util.Locale;

/**
 * The {@code {n}} payload formatter for dynamic-essence descriptors. A descriptor's text is a
 * template with {@code {0}}/{@code {1}}/… slots; each slot holds a base magnitude (its value at
 * full potency) plus a {@link Unit}. At render time the values are scaled by potency (floored at
 * {@link #FLOOR}), snapped to readable forms, and substituted.
 */
public final class EssencePayload {
    private EssencePayload() {}

    /** Potency at full strength. */
    public static final int FULL_POTENCY = 40;
    /** The least the magnitudes scale to, even fully decayed (2.5%). */
    public static final float FLOOR = 0.025f;

    /** The {@code [FLOOR..1]} scalar for a potency. */
    public static float scalar(int potency) {
        // Examples: potency 20 gives 0.5, potency 0 or below gives 0.025, and potency 60 is capped
        // at 1.0.
        float raw = potency / (float) FULL_POTENCY;
        return raw < FLOOR ? FLOOR : Math.min(raw, 1.0f);
    }

    /** What a magnitude IS — its rendering unit. */
    public enum Unit { PERCENT, SECONDS, COUNT, HEARTS, POINTS }

    /** A dynamic number in a descriptor: its magnitude at full potency + its unit. */
    public record Magnitude(Unit unit, float full) {
        public static Magnitude pct(float full)     { return new Magnitude(Unit.PERCENT, full); }   // fraction: 0.4 → 40%
        public static Magnitude seconds(float full) { return new Magnitude(Unit.SECONDS, full); }
        public static Magnitude count(float full)   { return new Magnitude(Unit.COUNT, full); }
        public static Magnitude hearts(float full)  { return new Magnitude(Unit.HEARTS, full); }
        public static Magnitude points(float full)  { return new Magnitude(Unit.POINTS, full); }

        /** Value at {@code scalar}: full × scalar with a per-unit floor so it never reads as zero. */
        public float at(float scalar) {
            // Floors apply after scaling. Example: seconds(10) at scalar 0.025 gives 0.25, which
            // is raised to 1.
            float v = full * scalar;
            return switch (unit) {
                case PERCENT -> Math.max(0.01f, v);
                case SECONDS -> Math.max(1.0f, v);
                // Rounded before flooring. Example: 2.5 becomes 3, and 0.4 becomes 0 and is then
                // raised to 1.
                case COUNT   -> Math.max(1.0f, Math.round(v));
                case HEARTS  -> Math.max(0.5f, v);
                case POINTS  -> Math.max(0.1f, v);
            };
        }

        /** The readable string at {@code scalar}. */
        public String render(float scalar) {
            float v = at(scalar);
            return switch (unit) {
                // Example: pct(0.4) at scalar 0.5 gives 0.2, shown as "20%". The 0.01 floor shows
                // as "1%".
                case PERCENT -> Math.round(v * 100f) + "%";
                // Rounded to whole seconds before the minute check. Example: 119.6 becomes 120 and
                // is shown as "2min".
                case SECONDS -> renderSeconds(Math.round(v));
                case COUNT   -> String.valueOf(Math.round(v));
                // The singular form is used only when the value is exactly 1.0.
                case HEARTS  -> trim(v) + (v == 1.0f ? " heart" : " hearts");
                case POINTS  -> trim(v);
            };
        }
    }

    private static String renderSeconds(int secs) {
        // Only whole minutes switch format. Example: 90 shows "90s" and 120 shows "2min".
        if (secs >= 60 && secs % 60 == 0) {
            int mins = secs / 60;
            return mins + (mins == 1 ? "min" : "min");
        }
        return secs + "s";
    }

    /** A rounded value with no noisy trailing zero (2.0 → "2", 1.5 → "1.5"). */
    private static String trim(float v) {
        // Within 0.05 of a whole number prints as the integer. Example: 2.04 shows "2" and 2.06
        // shows "2.1". Locale.ROOT keeps "." as the decimal mark.
        return Math.abs(v - Math.round(v)) < 0.05f ? String.valueOf(Math.round(v))
                                                   : String.format(Locale.ROOT, "%.1f", v);
    }

    /** Substitutes each {@code {i}} in {@code template} with its magnitude rendered at {@code scalar}. */
    public static String format(String template, Magnitude[] mags, float scalar) {
        // A null or empty array returns the template untouched, with any slots left literal.
        if (mags == null || mags.length == 0) return template;
        String out = template;
        // Every occurrence of a slot is replaced. Slots with no matching entry stay literal.
        for (int i = 0; i < mags.length; i++) out = out.replace("{" + i + "}", mags[i].render(scalar));
        return out;
    }
}
