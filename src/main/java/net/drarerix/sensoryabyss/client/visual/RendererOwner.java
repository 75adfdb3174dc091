package net.drarerix.sensoryabyss.client.visual;

/**
 * Who owns the world frame: the client config option as a three-way choice. See
 * {@link RendererArbiter}.
 *
 * <p>The state that actually runs is the resolved owner ({@link RendererArbiter#effective()}),
 * which is only ever {@link #SENSORY_ABYSS} or {@link #EXTERNAL}: {@link #AUTO} resolves to either
 * depending on what else is present, and {@code SENSORY_ABYSS} falls back to {@code EXTERNAL} on a
 * conflict (see {@link RendererArbiter#conflictReason()}).</p>
 */
public enum RendererOwner {
    /** Default. The effects use the frame only when nothing else owns it. */
    AUTO,
    /** Claim the frame; a present shader is switched off, and what can't be removed is reported as a conflict. */
    SENSORY_ABYSS,
    /** The built-in renderer never draws; the user's external shader/renderer owns the frame. */
    EXTERNAL;

    /** Human-readable label for chat and logs. */
    public String displayName() {
        // AUTO appears only as a configured choice; the resolved owner is never AUTO.
        switch (this) {
            case AUTO:          return "Automatic";
            case SENSORY_ABYSS: return "Sensory Abyss";
            case EXTERNAL:      return "External renderer";
            // Unreachable while every constant has a case; a constant added without one throws
            // here.
            default:            throw new IncompatibleClassChangeError();
        }
    }
}
