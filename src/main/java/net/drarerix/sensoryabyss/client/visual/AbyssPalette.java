package net.drarerix.sensoryabyss.client.visual;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The canonical Abyss colour language. Every Abyss surface should reach for these
 * named ARGB colours instead of hardcoding hex, so the dried-blood / bone / wax
 * family stays cohesive as the theme grows. All values are fully opaque 0xAARRGGBB.
 *
 * <p>Operations are <b>ARGB-only</b> and do not know about texture-space nuances
 * like premultiplied alpha — they blend/scale in pure 8-bit-per-channel gamma
 * space. That is correct for flat solid colours (vector fragments, UI fills),
 * which is all this palette is for; do not feed texture sprites through them.
 */
@OnlyIn(Dist.CLIENT)
public final class AbyssPalette {
    private AbyssPalette() {}

    // ── Void + blood ramp ──────────────────────────────────────────────────
    /** Pure void — vignette and absolute black-out. */
    public static final int VOID = 0xFF000000;
    /** Fresh arterial blood — primary accent, vitals, active fluids. */
    public static final int BLOOD_WET = 0xFFC02818;
    /** Dried blood — seals, panel edges, settled stains. */
    public static final int BLOOD_DRIED = 0xFF8E1C14;
    /** Old dirty blood — chronic wounds, quiet damage. */
    public static final int BLOOD_AGED = 0xFF5A140E;
    /** Rust-blood — deep armour-corner patina, the oldest trauma. */
    public static final int BLOOD_RUST = 0xFF3A0E08;
    /** Bruise — dried edge of an old wound. */
    public static final int WOUND_EDGE = 0xFF1A0608;

    // ── Bone ───────────────────────────────────────────────────────────────
    /** Lit bone highlight. */
    public static final int BONE_PALE = 0xFFA8A0A0;
    /** Bone shadow / shade. */
    public static final int BONE_DIM = 0xFF6E6868;
    /** Cold bone — cold secondary accent. */
    public static final int BONE_COLD = 0xFF8E8E8E;

    // ── Diseased accents ───────────────────────────────────────────────────
    /** Bruised purple. */
    public static final int BRUISE = 0xFF7A3868;
    /** Ashy / spoiled purple. */
    public static final int ASH_PURPLE = 0xFF584060;
    /** Sickly green — the one cold note. */
    public static final int SICKLY_GREEN = 0xFF4E5A40;

    // ── Copper ─────────────────────────────────────────────────────────────
    public static final int COPPER = 0xFFA82820;
    public static final int COPPER_DIM = 0xFF6E1814;

    // ── Wax (warm neutrals) ────────────────────────────────────────────────
    public static final int WAX_COLD = 0xFF6E4A22;
    public static final int WAX_WARM = 0xFF8E5A28;
    public static final int WAX_HOT = 0xFFC8782E;

    /** Set the alpha channel (0–255 from {@code a01} in [0,1]); rgb unchanged. */
    public static int withAlpha(int argb, float a01) {
        // NaN slips through both clamps and casts to 0, so it gives a fully transparent result.
        // The cast truncates: 0.5 gives 127, not 128, and only exactly 1 reaches 255.
        int a = (int) (Math.max(0f, Math.min(1f, a01)) * 255f);
        // For alpha 128 and above this sets the sign bit, so opaque results are negative ints.
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /** Darken the rgb by a factor clamped to [0,1]; alpha preserved. */
    public static int scale(int argb, float f) {
        f = Math.max(0f, Math.min(1f, f));
        // Because f is clamped to [0,1], this can only darken or keep a colour, never brighten it.
        // Channels truncate: 0xC0 (192) at f=0.5 gives 96.
        int r = (int) (((argb >> 16) & 0xFF) * f);
        int g = (int) (((argb >> 8) & 0xFF) * f);
        int b = (int) ((argb & 0xFF) * f);
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /** Linear mix of two ARGB colours; t=0→c0, t=1→c1, all four channels lerped. */
    public static int mix(int c0, int c1, float t) {
        t = Math.max(0f, Math.min(1f, t));
        // Unsigned shift is needed here: with >>, any colour with alpha of 128 or more would
        // sign-extend into a negative channel. The other channels are masked, so >> is fine for
        // them.
        int a = lerpCh(c0 >>> 24, c1 >>> 24, t);
        int r = lerpCh((c0 >> 16) & 0xFF, (c1 >> 16) & 0xFF, t);
        int g = lerpCh((c0 >> 8) & 0xFF, (c1 >> 8) & 0xFF, t);
        int b = lerpCh(c0 & 0xFF, c1 & 0xFF, t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int lerpCh(int a, int b, float t) {
        // Truncates toward zero. At t=0 and t=1 the result is exactly a or b, and values in
        // between round down; 0→255 at t=0.5 gives 127.
        return (int) (a + (b - a) * t);
    }
}
