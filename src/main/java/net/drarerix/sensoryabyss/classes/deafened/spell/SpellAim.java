package net.drarerix.sensoryabyss.classes.deafened.spell;

/**
 * <h3>Spell Aiming — whether a Spell touches bodies or matter.</h3>
 *
 * <p>Body and Matter are <b>disjoint</b>: an aim touches exactly one of them. {@link NoteRiders} use
 * it to decide which Riders may act.
 */
public enum SpellAim {
    BODIES("bodies"),
    MATTER("matter");

    private final String id;

    SpellAim(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /** Whether this aim reaches living bodies. */
    public boolean touchesBodies() {
        // Exactly one of touchesBodies and touchesMatter is true for any constant.
        return this == BODIES;
    }

    /** Whether this aim reaches blocks. */
    public boolean touchesMatter() {
        return this == MATTER;
    }

    /**
     * Resolve which side was aimed at.
     *
     * @param atBody the aim hit a body
     * @param atBlock the aim hit a block
     */
    public static SpellAim of(boolean atBody, boolean atBlock) {
        // A body hit wins when both a body and a block were hit.
        if (atBody) return BODIES;
        // With no hit at all, the aim falls back to bodies, never matter.
        return atBlock ? MATTER : BODIES; // neither → defaults to bodies
    }

    /** A short human label, for the cast-note. */
    public String describe() {
        return this == BODIES ? "on bodies" : "on matter";
    }
}
