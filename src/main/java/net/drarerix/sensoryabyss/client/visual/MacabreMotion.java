package net.drarerix.sensoryabyss.client.visual;

public final class MacabreMotion {

    private MacabreMotion() {}

    private static final double TAU = Math.PI * 2.0;

    // ── seeded noise ────────────────────────────────────────────────────────

    /** Fast integer hash → float in [0,1]. Pure function of the inputs, so callers
     * derive a per-effect seed to stay independent from their neighbours. */
    public static float hash(int a) {
        // Int multiplication wraps on overflow; that wrap is part of the mixing.
        int h = a * 0x9E3779B1;
        h ^= h >>> 15;
        h *= 0x27D4EB2F;
        h ^= h >>> 13;
        // Masking the sign bit and dividing by MAX_VALUE gives [0,1] inclusive; values near the
        // top can round to exactly 1.0f.
        return (h & 0x7FFFFFFF) / (float) Integer.MAX_VALUE;
    }

    /** Two-input hash for independent channels. */
    public static float hash(int a, int b) {
        // This is a different function from hash(a); hash(x, 0) does not equal hash(x).
        int h = (a * 0x9E3779B1) ^ ((b - 2048144777) * 0xC2B2AE35);
        h ^= h >>> 15;
        h *= 0x27D4EB2F;
        h ^= h >>> 13;
        return (h & 0x7FFFFFFF) / (float) Integer.MAX_VALUE;
    }

    // ── continuous oscillators ──────────────────────────────────────────────

    /** Guttering flame: the sum of three incommensurate sines, so it never visibly
     * loops and keeps real amplitude (up to ~0.12). {@code seed} phase-shifts the
     * whole flame so each surface flickers on its own. Returns a multiplier centred
     * on 1. */
    public static float flicker(double t, int seed) {
        // The phases depend only on seed, so each seed keeps a fixed flame shape over time.
        double p1 = hash(seed) * TAU;
        double p2 = hash(seed, 7) * TAU;
        double p3 = hash(seed, 13) * TAU;
        // The amplitudes sum to 0.12, so the result stays within [0.88, 1.12].
        double f = 0.055 * Math.sin(t * 0.31 + p1)
                 + 0.040 * Math.sin(t * 0.83 + p2)
                 + 0.025 * Math.sin(t * 1.97 + p3);
        return (float) (1.0 + f);
    }

    /** Rare, deep "guttering" — the flicker holds steady, then briefly dims hard,
     * like a candle nearly snuffed and breathing back. Returns a multiplier on [0.4,1].
     * One hash decision per {@code CYCLE} ticks picks whether that window gutters,
     * the dip's center is jittered inside it, and a smoothstep bump shapes the
     * excursion so it eases in and out instead of popping. */
    public static float guttering(double t, int seed) {
        final double CYCLE = 500.0;   // ticks per scheduling window
        final double WIDTH = 14.0;    // base half-width of the dip in ticks
        final float DEPTH  = 0.6f;    // how far toward the floor it dips
        // floor keeps negative t in the right window; for example, t=1234 is window 2.
        int w = (int) Math.floor(t / CYCLE);
        if (hash(seed, w) > 0.3f) return 1f;                    // gutters ~30% of windows
        // The centre lies 15–85% into the window and the half-width is at most 24 ticks. Since 75
        // ticks is more than 24, a dip never crosses a window edge.
        double center = (w + 0.15 + 0.7 * hash(seed, w * 31 + 5)) * CYCLE; // jitter within
        double half = WIDTH + 10.0 * hash(seed, w * 17 + 9);    // vary the width
        double u = Math.abs(t - center) / half;                 // 0 at center → 1 at edge
        if (u >= 1.0) return 1f;
        // smoothstep bump: 1 at center → 0 at the edges, then scaled by depth
        float dip = smooth01(1f - (float) u) * DEPTH;
        // At the centre, dip = 0.6, giving the floor of 0.4.
        return 1f - dip;
    }

    /** Gentle 0..1 swell of period {@code periodTicks} — a slow pulse. */
    public static float breathe(double t, double periodTicks) {
        // (1 - cos)/2 : 0 at t=0, peaks at P/2, back to 0 at P — a soft full cycle
        return 0.5f - 0.5f * (float) Math.cos(t * TAU / periodTicks);
    }

    /** Two-beat "lubb-dubb" pulse of period {@code periodTicks}: a strong LUB,
     * then a softer DUB, then rest. Returns 0..1. */
    public static float heartbeat(double t, double periodTicks) {
        double u = t / periodTicks;
        // The LUB bump is centred at u=0, so each beat starts at full strength and decays over the
        // first 5%.
        u -= Math.floor(u); // 0..1 within the beat
        // LUB: a bump at u=0; DUB: a softer bump at u=0.16
        float lub = bump((float) u, 0.00f, 0.05f);
        float dub = 0.65f * bump((float) u, 0.16f, 0.06f);
        float v = lub + dub;
        // LUB ends at u=0.05 and DUB starts at 0.10, so they never overlap and this clamp is only
        // a guard.
        return v > 1f ? 1f : v;
    }

    /** Irregular jitter for involuntary spasms. Multi-sine so it twitches
     * irregularly, seeded by {@code seed} to stay independent per use.
     * Returns roughly -1..1. */
    public static float tremor(double t, int seed) {
        double p1 = hash(seed) * TAU;
        double p2 = hash(seed, 3) * TAU;
        double p3 = hash(seed, 11) * TAU;
        // The amplitudes sum to 1, so the result stays within [-1,1].
        return (float) (0.5 * Math.sin(t * 1.7 + p1)
                      + 0.3 * Math.sin(t * 2.3 + p2)
                      + 0.2 * Math.sin(t * 3.9 + p3));
    }

    // ── discrete events ─────────────────────────────────────────────────────

    /** A brief "something stirs" wrongness pulse that fires on some hash windows
     * (never two in a row) and decays. Returns 0..1.
     * Same windowed-hash + smoothstep-bump structure as {@link #guttering}. */
    public static float unease(double t, int seed) {
        final double CYCLE = 1400.0;  // slower / rarer than guttering
        final double WIDTH = 50.0;    // base half-width of the pulse in ticks
        int w = (int) Math.floor(t / CYCLE);
        // A window fires only if the one before did not, so two pulses are never back to back.
        boolean active = hash(seed, w) < 0.45f && hash(seed, w - 1) >= 0.45f;
        if (!active) return 0f;
        // The centre lies 25–75% into the window and the half-width is at most 100 ticks. Since
        // 350 ticks is more than 100, the pulse stays inside its window.
        double center = (w + 0.25 + 0.5 * hash(seed, w * 13 + 3)) * CYCLE;
        double half = WIDTH + 50.0 * hash(seed, w * 29 + 7);
        double u = Math.abs(t - center) / half;
        if (u >= 1.0) return 0f;
        return smooth01(1f - (float) u);
    }

    /** Slow ink-in eased curve for UI reveals: u in [0,1] → eased 0..1, starting
     * slow, accelerating, settling in — reads as a blot bleeding, not a fade. */
    public static float inkBleed(float u) {
        // cubic smoothstep applied twice = a steeper ease-in-out curve
        float s = smooth01(u);
        return smooth01(s);
    }

    /** Hermite smoothstep on [0,1]. */
    public static float smooth01(float u) {
        u = u < 0f ? 0f : (u > 1f ? 1f : u);
        return u * u * (3f - 2f * u);
    }

    /** Smooth bump of half-width {@code w} centered at {@code c}, peaking at 1. */
    private static float bump(float u, float c, float w) {
        // w must be nonzero.
        float d = (u - c) / w;
        if (d < -1f || d > 1f) return 0f;
        return smooth01(1f - Math.abs(d));
    }
}
