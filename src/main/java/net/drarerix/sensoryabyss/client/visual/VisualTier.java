package net.drarerix.sensoryabyss.client.visual;

/**
 * Runtime tier classification for the abyss overlay.
 * <p>
 * The user-facing config option selects how the mod behaves. When it is {@link #AUTO}, the
 * {@link HardwareDetector} picks an explicit tier at init and it is written back to the config.
 * <p>
 * {@link #SHADER_YIELD} is a derived runtime state — {@link VisualSettings} sets it when
 * {@link ShaderDetector} reports an active Oculus / OptiFine shader pack; the user never sets it
 * directly. Render code should branch on {@link VisualSettings#getActiveTier()} rather than
 * recompute shader-yield inline.
 * <p>
 * {@link #LOW}, {@link #MEDIUM} and {@link #HIGH} ascend in graphical capability, and the
 * ordinal ordering matches so {@link VisualSettings} helpers can use simple comparisons
 * ({@code activeTier.atLeast(MEDIUM)}).
 */
public enum VisualTier {

    /** Sentinel: no tier picked yet; the detector assigns one. */
    AUTO,

    /** Lowest graphical tier. */
    LOW,

    /** Middle graphical tier. */
    MEDIUM,

    /** Highest graphical tier. */
    HIGH,

    /** Shader pack active; never satisfies {@link #atLeast}. */
    SHADER_YIELD;

    /** {@code true} if this tier is at least as graphically heavy as {@code minTier}. */
    public boolean atLeast(VisualTier minTier) {
        // Only LOW, MEDIUM and HIGH are comparable; either sentinel fails on either side.
        if (this == SHADER_YIELD || this == AUTO) return false;
        if (minTier == SHADER_YIELD || minTier == AUTO) return false;
        // Relies on declaration order. Reordering LOW, MEDIUM and HIGH changes every comparison.
        return this.ordinal() >= minTier.ordinal();
    }

    /** Whether the user can directly choose this tier in the config. */
    public boolean isUserSelectable() {
        return this != SHADER_YIELD;
    }

    /** The user-pickable subset. Excludes the runtime-only {@link #SHADER_YIELD}. */
    public static VisualTier[] userSelectableValues() {
        // Kept by hand in step with isUserSelectable(); any new selectable tier must be added here
        // too.
        return new VisualTier[]{ AUTO, LOW, MEDIUM, HIGH };
    }
}
