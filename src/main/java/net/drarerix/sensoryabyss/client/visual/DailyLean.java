package net.drarerix.sensoryabyss.client.visual;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The daily lean: a colour-grading mood picked deterministically per in-game day, with its
 * strength ramped by sun height. Can be pinned in config or overridden live by command.
 */
@OnlyIn(Dist.CLIENT)
public final class DailyLean {
    private DailyLean() {}

    /**
     * One lean's grading parameters, built with the clamped setters below.
     */
    public static final class Lean {
        /**
         * Fields are public and mutable and the constants below are shared, so writing a field
         * changes that lean everywhere it is used.
         */
        public final String id, name;
        /** Per-channel gain. */
        public float[] tint = {1, 1, 1};
        /** Per-channel offset for shadows. */
        public float[] shadow = {0, 0, 0};
        /** Per-channel offset for highlights. */
        public float[] highlight = {0, 0, 0};
        /** 0 = full colour, 1 = gray. */
        public float desat = 0f;
        /** Brightness multiplier. */
        public float dim = 1f;

        /** Per-channel multiplier on shading. */
        public float[] shadeMul = {1, 1, 1};
        /** Hue kept while the rest is drained. */
        public float hueKeep = 0f;
        /** Width of the kept hue band. */
        public float hueWidth = 0.08f;
        /** How strongly hues outside the kept band are drained. */
        public float hueDrain = 0f;
        /** Extra saturation for the kept hue. */
        public float hueBoost = 0f;
        /** Contrast flattening, 0..1. */
        public float flatten = 0f;
        /** Strength of the distance colour, 0 = off. */
        public float voidStr = 0f;
        /** Colour blended in with distance. */
        public float[] voidCol = {0.78f, 0.78f, 0.76f};

        Lean(String id, String name) { this.id = id; this.name = name; }

        public String id() { return id; }
        public String name() { return name; }
        public float[] tint() { return tint; }
        public float[] shadow() { return shadow; }
        public float[] highlight() { return highlight; }
        public float desat() { return desat; }
        public float dim() { return dim; }
        public float[] shadeMul() { return shadeMul; }
        public float voidStr() { return voidStr; }
        public float[] voidCol() { return voidCol; }
        public float flatten() { return flatten; }
        public float hueKeep() { return hueKeep; }
        public float hueWidth() { return hueWidth; }
        public float hueDrain() { return hueDrain; }
        public float hueBoost() { return hueBoost; }

        /**
         * Each setter swaps in a new array rather than writing into the old one, so an array read
         * earlier keeps its values.
         */
        Lean tint(float r, float g, float b) {
            tint = new float[]{clampTint(r), clampTint(g), clampTint(b)};
            return this;
        }

        Lean shadow(float r, float g, float b) {
            shadow = new float[]{clampCross(r), clampCross(g), clampCross(b)};
            return this;
        }

        Lean highlight(float r, float g, float b) {
            highlight = new float[]{clampCross(r), clampCross(g), clampCross(b)};
            return this;
        }

        Lean shade(float r, float g, float b) {
            shadeMul = new float[]{Mth.m_14036_(r, 0.55f, 1.35f), Mth.m_14036_(g, 0.55f, 1.35f), Mth.m_14036_(b, 0.55f, 1.35f)};
            return this;
        }

        Lean drained(float desat, float dim) {
            this.desat = Mth.m_14036_(desat, 0f, 1f);
            // dim is held to 0.8..1, so a lean can only darken, never brighten.
            this.dim = Mth.m_14036_(dim, 0.8f, 1f);
            return this;
        }

        Lean survivor(float hue, float width, float drain, float boost) {
            hueKeep = Mth.m_14036_(hue, 0f, 1f);
            hueWidth = Mth.m_14036_(width, 0.02f, 0.35f);
            hueDrain = Mth.m_14036_(drain, 0f, 1f);
            hueBoost = Mth.m_14036_(boost, 0f, 1.5f);
            return this;
        }

        Lean voidDistance(float strength, float r, float g, float b) {
            voidStr = Mth.m_14036_(strength, 0f, 1f);
            voidCol = new float[]{Mth.m_14036_(r, 0f, 1f), Mth.m_14036_(g, 0f, 1f), Mth.m_14036_(b, 0f, 1f)};
            return this;
        }

        Lean flatten(float f) {
            flatten = Mth.m_14036_(f, 0f, 1f);
            return this;
        }
    }

    private static Lean make(String id, String name) { return new Lean(id, name); }

    /** Maximum tint deviation from 1. */
    private static final float TINT_LIMIT = 0.22f;
    /** Maximum shadow/highlight offset. */
    private static final float CROSS_LIMIT = 0.09f;

    /**
     * Tint stays within 0.78..1.22.
     */
    private static float clampTint(float v) { return Mth.m_14036_(v, 1f - TINT_LIMIT, 1f + TINT_LIMIT); }
    /**
     * Offsets stay within -0.09..0.09.
     */
    private static float clampCross(float v) { return Mth.m_14036_(v, -CROSS_LIMIT, CROSS_LIMIT); }

    public static final Lean CLEAR    = make("clear", "Clear");
    public static final Lean BRUISED  = make("bruised", "Bruised")
            .shade(0.88f, 0.78f, 1.02f).shadow(0.02f, -0.02f, 0.05f)
            .drained(0.22f, 0.96f).flatten(0.20f);
    public static final Lean JAUNDICE = make("jaundice", "Jaundiced")
            .shade(1.02f, 0.98f, 0.72f).highlight(0.03f, 0.022f, -0.045f)
            .drained(0.30f, 0.97f).survivor(0.33f, 0.10f, 0.55f, 0.35f)
            .voidDistance(0.45f, 0.80f, 0.79f, 0.60f);
    public static final Lean RUST     = make("rust", "Rusted")
            .shade(1.10f, 0.84f, 0.74f).shadow(0.045f, -0.010f, -0.028f)
            .drained(0.42f, 0.96f).survivor(0.00f, 0.07f, 0.80f, 0.55f);
    public static final Lean PALL     = make("pall", "Pall")
            .shade(0.98f, 0.99f, 1.00f).drained(0.88f, 0.98f)
            .flatten(0.85f).voidDistance(0.70f, 0.86f, 0.86f, 0.85f);
    public static final Lean SLATE    = make("slate", "Slate")
            .shade(0.80f, 0.84f, 0.92f).shadow(-0.028f, -0.014f, 0.018f)
            .drained(0.48f, 0.92f).flatten(0.55f).voidDistance(0.55f, 0.70f, 0.72f, 0.74f);

    /** The leans the day pick draws from, with their weights. */
    private static final Lean[] POOL = {CLEAR, BRUISED, JAUNDICE, RUST, PALL, SLATE};
    /** Per-POOL-slot weights. */
    private static final int[] WEIGHT = {3, 3, 3, 3, 2, 2};
    /**
     * Days before the requested one that forDay replays; each forDay call runs up to this many
     * plus one picks.
     */
    private static final int RESOLVE_WINDOW = 32;

    /**
     * The clone copies the array only; the Lean objects are the shared constants.
     */
    public static Lean[] pool() { return POOL.clone(); }

    /** Lean lookup by id (case-insensitive); null if no such lean. */
    public static Lean byId(String id) {
        for (Lean l : POOL) {
            if (l.id().equalsIgnoreCase(id)) return l;
        }
        return null;
    }

    /** Game-day index: world day time floor-divided by 24000 ticks, so negative times land on negative days. */
    public static long dayIndex(Level level) {
        // Example: day time -1 gives day -1, 23999 gives day 0, 24000 gives day 1.
        return Math.floorDiv(level.m_46468_(), 24000L);
    }

    /**
     * The lean for a day. Depends only on the day number: replays the preceding
     * {@code RESOLVE_WINDOW} days so that the same lean never falls on two consecutive days.
     */
    public static Lean forDay(long day) {
        Lean prev = null;
        Lean cur = CLEAR;
        // Days below 0 are never replayed; for a negative day the loop does not run and CLEAR is
        // returned.
        long start = Math.max(0L, day - RESOLVE_WINDOW);
        for (long d = start; d <= day; d++) {
            // Each step excludes the previous step's pick, so within this chain adjacent days
            // never share a lean.
            cur = pickAvoiding(d, prev);
            prev = cur;
        }
        return cur;
    }

    private static Lean pickAvoiding(long day, Lean avoid) {
        Lean pick = roll(day, 0x9E3779B97F4A7C15L, null);
        if (avoid != null && pick == avoid) {
            // A different salt gives a second, independent roll, and passing the lean to avoid
            // removes it from that roll.
            pick = roll(day, -3335678366873096957L, avoid);
        }
        return pick;
    }

    /** Weight-proportional pick. CLEAR is left out before day 6; {@code exclude} is always left out. */
    private static Lean roll(long day, long salt, Lean exclude) {
        // Without an exclusion the total is 13 before day 6 and 16 from day 6.
        boolean allowClear = day >= 6L;
        int total = 0;
        for (int i = 0; i < POOL.length; i++) {
            if ((allowClear || POOL[i] != CLEAR) && POOL[i] != exclude) total += WEIGHT[i];
        }
        // With the current weights the total is at least 10, so this only matters if the weights
        // change.
        if (total <= 0) return CLEAR;
        // remainderUnsigned keeps r in 0..total-1 even when the mixed value is negative as a
        // signed long.
        int r = (int) Long.remainderUnsigned(mix(day ^ salt), total);
        // Must skip exactly the entries the first loop left out. Example with CLEAR left out and r
        // = 7: BRUISED leaves 4, JAUNDICE leaves 1, RUST takes it at -2.
        for (int i = 0; i < POOL.length; i++) {
            if (!allowClear && POOL[i] == CLEAR) continue;
            if (POOL[i] == exclude) continue;
            r -= WEIGHT[i];
            if (r < 0) return POOL[i];
        }
        // Reached only if the two loops disagree on which entries count.
        return CLEAR;
    }

    /** splitmix64 finalizer. */
    private static long mix(long z) {
        z += 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    // Live test overrides; null / negative values mean the config applies. Never persisted.
    private static Lean pinOverride = null;   // pinned lean, takes precedence over everything
    private static int strengthOverride = -1; // strength percent (-1 = config)
    private static float rampOverride = -1f;  // forced ramp 0..1 (-1 = computed from sun height)
    private static final float PRESSURE_BASE = 0.72f;

    public static void setPinOverride(Lean lean) { pinOverride = lean; }
    public static void setStrengthOverride(int pct) { strengthOverride = pct; }
    public static void setRampOverride(float v) { rampOverride = v; }
    public static void clearOverrides() { pinOverride = null; strengthOverride = -1; rampOverride = -1f; }
    public static boolean hasOverrides() { return pinOverride != null || strengthOverride >= 0 || rampOverride >= 0f; }

    /** The active lean: the command override, else the config pin, else the day's pick. */
    public static Lean current(Level level) {
        // The command override is checked before the config switch, so it applies even with
        // daily_lean off.
        if (pinOverride != null) return pinOverride;
        if (!Config.CLIENT.dailyLean.get()) return CLEAR;
        String pin = Config.CLIENT.dailyLeanPin.get();
        // "auto" is compared before trimming; any other value goes through byId and falls back to
        // the day pick if it matches no id.
        if (pin != null && !pin.isEmpty() && !"auto".equalsIgnoreCase(pin)) {
            Lean pinned = byId(pin.trim());
            if (pinned != null) return pinned;
            // An unrecognized pin id falls back to the day's pick.
        }
        return forDay(dayIndex(level));
    }

    /** True when the config pin names a known lean. */
    public static boolean isPinned() {
        String pin = Config.CLIENT.dailyLeanPin.get();
        return pin != null && !pin.isEmpty() && !"auto".equalsIgnoreCase(pin) && byId(pin.trim()) != null;
    }

    /**
     * Lean strength: a smoothstep over sun height 0.10..0.96, scaled by the strength percent.
     * A pin or ramp override keeps it active even when the config switch is off.
     */
    public static float ramp(float sunHeight) {
        // Only a pin or ramp override counts as forced; a strength override alone does not get
        // past the config switch.
        boolean forced = pinOverride != null || rampOverride >= 0f;
        if (!forced && !Config.CLIENT.dailyLean.get()) return 0f;
        float strength = (strengthOverride >= 0 ? strengthOverride
                : Config.CLIENT.dailyLeanStrength.get()) / 100f;
        // Zero strength turns the lean off even when forced.
        if (strength <= 0f) return 0f;
        // A forced ramp replaces the sun curve.
        if (rampOverride >= 0f) return Mth.m_14036_(rampOverride, 0f, 1f) * strength;
        // Example: sunHeight 0.53 gives t = 0.5 and a smoothstep of 0.5, so 0.5 at 100% strength;
        // 0.10 and below gives 0, 0.96 and above gives full strength.
        float t = Mth.m_14036_((sunHeight - 0.10f) / (0.96f - 0.10f), 0f, 1f);
        return t * t * (3f - 2f * t) * strength;
    }

    /** From 0.72 under open sky at surface height up to 1 when enclosed or deep below it. */
    public static float pressure(Level level, BlockPos eye) {
        try {
            int sky = level.m_45517_(LightLayer.SKY, eye);
            // Sky light 15 gives 0, sky light 0 gives 1.
            float enclosed = 1f - Mth.m_14036_(sky / 15f, 0f, 1f);
            // Counts down from Y 62 over 40 blocks, reaching 1 at Y 22 and below.
            float depth = Mth.m_14036_((62f - eye.m_123342_()) / 40f, 0f, 1f);
            // Depth is weighted by 0.75, so under open sky at Y 22 the result is 0.72 + 0.28 ×
            // 0.75 = 0.93; only full enclosure reaches 1.
            return Mth.m_14036_(PRESSURE_BASE + (1f - PRESSURE_BASE) * Math.max(enclosed, depth * 0.75f), 0f, 1f);
        } catch (Throwable t) {
            return 1f; // no light data: full pressure
        }
    }

    /**
     * Debug lines: the current lean, its ramp and strength, active overrides and the
     * next three days' leans.
     */
    public static List<String> describe(Level level, float sunHeight) {
        List<String> out = new ArrayList<>();
        // Any override, a strength override alone included, keeps the full readout on while the
        // config switch is off.
        if (!Config.CLIENT.dailyLean.get() && !hasOverrides()) {
            out.add("§8daily lean: OFF (daily_lean=false)");
            return out;
        }
        Lean l = current(level);
        long day = dayIndex(level);
        String held = pinOverride != null ? " §e[HELD by command]"
                : isPinned() ? " §e[PINNED in config]" : "";
        out.add(String.format("§7daily lean: §f%s§7 (%s)%s  day §f%d", l.name(), l.id(), held, day));
        float ramp = ramp(sunHeight);
        out.add(String.format("§7  ramp §f%.2f§7%s  sunHeight §f%+.2f§7  strength §f%d%%%s",
                ramp, rampOverride >= 0f ? " §e(FORCED)§7" : "", sunHeight,
                strengthOverride >= 0 ? strengthOverride : Config.CLIENT.dailyLeanStrength.get(),
                strengthOverride >= 0 ? " §e(FORCED)§7" : ""));
        if (hasOverrides()) {
            out.add("§e  live test overrides active §7— §f/salighting lean reset§7 to clear");
        }
        // Preview of the next three days; skipped while a lean is pinned.
        if (pinOverride == null && !isPinned()) {
            StringBuilder sb = new StringBuilder("§7  next: ");
            for (int i = 1; i <= 3; i++) {
                // Each preview day replays its own window, so these three calls cost up to 33
                // picks each.
                sb.append("§f").append(forDay(day + i).name()).append("§7 ");
            }
            out.add(sb.toString());
        }
        return out;
    }
}
