package net.drarerix.sensoryabyss.client.visual;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The colour register of a sense: five shades per school, from which its gradients and UI tints
 * are derived, so the colours of every themed surface stay consistent.
 *
 * <ul>
 *   <li>{@link #bright} &mdash; the brightest shade</li>
 *   <li>{@link #body} &mdash; the main shade</li>
 *   <li>{@link #deep} &mdash; the dark shade</li>
 *   <li>{@link #drain} &mdash; the darkest shade, what fading matter sinks toward</li>
 *   <li>{@link #accent} &mdash; the accent shade</li>
 * </ul>
 *
 * <p>Sight has two schools, one for its light and one for its dark aspect.</p>
 */
@OnlyIn(Dist.CLIENT)
public enum SenseSchool {

    /**
     * The arguments are bright, body, deep, drain and accent as 24-bit RGB with no alpha byte. The
     * ARGB forms and wash() OR an alpha in, which relies on that byte being zero.
     */
    SMELL     (0x6E8A1E, 0x3E5A1A, 0x24300E, 0x10180A, 0x3A1E48),
    TASTE     (0xC02818, 0x8E1C14, 0x5A140E, 0x1A0608, 0x2A0A1E),
    TOUCH     (0x9EB6CE, 0x35567E, 0x182A44, 0x070D18, 0xC9D8E2),
    SIGHT_LIGHT (0xE9DCB8, 0xC2A464, 0x6E5526, 0x241B08, 0xF4EDDC),
    SIGHT_DARK  (0x5E3284, 0x3C2060, 0x1E0F38, 0x080313, 0x8A5CB4),
    SOUND     (0xA48CD6, 0x6C50A6, 0x36245E, 0x130C26, 0xC8B8E8),
    ABYSS     (0xA8A0A0, 0x584060, 0x241626, 0x050205, 0x8E1C14);

    private final int bright;
    private final int body;
    private final int deep;
    private final int drain;
    private final int accent;
    /** {@code bright→body→deep}, opaque. */
    private final Gradient bodyRamp;
    /** {@code body→drain}, opaque. */
    private final Gradient fadeRamp;

    SenseSchool(int bright, int body, int deep, int drain, int accent) {
        this.bright = bright;
        this.body = body;
        this.deep = deep;
        this.drain = drain;
        this.accent = accent;
        // The ramps are built once per constant, and the same instances are returned on every
        // call.
        this.bodyRamp = Gradient.of(0f, opaque(bright), 0.5f, opaque(body), 1f, opaque(deep));
        this.fadeRamp = Gradient.of(0f, opaque(body), 1f, opaque(drain));
    }

    // --- Raw shades (RGB) ---

    public int bright() { return bright; }
    public int body() { return body; }
    public int deep() { return deep; }
    /** The darkest shade, what fading matter sinks toward. */
    public int drain() { return drain; }
    public int accent() { return accent; }

    // --- Opaque ARGB forms ---

    public int brightArgb() { return opaque(bright); }
    public int bodyArgb() { return opaque(body); }
    public int deepArgb() { return opaque(deep); }
    public int drainArgb() { return opaque(drain); }
    public int accentArgb() { return opaque(accent); }

    // --- Forms ---

    /** Opaque {@code bright→body→deep} gradient. */
    public Gradient bodyRamp() { return bodyRamp; }

    /** Opaque {@code body→drain} gradient. */
    public Gradient fadeRamp() { return fadeRamp; }

    // --- UI tints ---

    /** The school hue for UI tints: opaque {@link #body}. */
    public int ui() { return opaque(body); }
    /** Darkened UI form: opaque {@link #deep}. */
    public int uiDim() { return opaque(deep); }
    /** Bright UI form: opaque {@link #bright}. */
    public int uiBright() { return opaque(bright); }
    /** A faint veil of the body colour at low alpha. */
    public int wash() { return 0x14000000 | body; }

    // --- Mapping ---

    /**
     * School for a sense + Sight aspect. Only {@link SenseType#SIGHT} reads {@code darkAspect};
     * every other sense ignores it.
     *
     * @param sense      the sense; {@code null} → {@link #ABYSS}
     * @param darkAspect SIGHT-only: {@code false} = light aspect, {@code true} = dark aspect
     */
    public static SenseSchool of(@Nullable SenseType sense, boolean darkAspect) {
        // A null sense maps to ABYSS, and darkAspect is ignored.
        if (sense == null) return ABYSS;
        switch (sense) {
            case SMELL:  return SMELL;
            case TASTE:  return TASTE;
            case TOUCH:  return TOUCH;
            // This is the only case that reads darkAspect.
            case SIGHT:  return darkAspect ? SIGHT_DARK : SIGHT_LIGHT;
            case SOUND:  return SOUND;
            // Any sense without a case here throws.
            default:     throw new IncompatibleClassChangeError();
        }
    }

    /** Single-argument convenience; uses the {@link #SIGHT_LIGHT light} Sight aspect. */
    public static SenseSchool of(@Nullable SenseType sense) {
        // Always uses the light aspect; SIGHT_DARK is reachable only through the two-argument
        // form.
        return of(sense, false);
    }

    private static int opaque(int rgb) {
        // Forces the alpha to 0xFF; for example, 0x3E5A1A becomes 0xFF3E5A1A.
        return 0xFF000000 | rgb;
    }
}
