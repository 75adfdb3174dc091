package net.drarerix.sensoryabyss.classes.deafened;

/**
 * Per-cast multipliers and flags for a song, adjusted while the song resolves.
 */
public final class SongContext {

    /** Effect potency multiplier. */
    public float potencyMult = 1F;
    /** Area radius multiplier. */
    public float radiusMult = 1F;
    /** Duration multiplier. */
    public float durationMult = 1F;
    /** Speed multiplier. */
    public float speedMult = 1F;

    public boolean round = false;
    /** Invert queued for the next word. */
    public boolean invertNext = false;
    /** Freq Shift queued for the next word. */
    public boolean freqShift = false;
    public boolean virtuoso = false;
    public boolean vicious = false;
    public boolean ruinous = false;
    public boolean swell = false;
    public boolean glissando = false;
    public boolean cascade = false;
    public boolean crescendo = false;
    /**
     * Carried alongside crescendo; copy() keeps both together.
     */
    public int crescendoStep = 0;

    /** True when any shape (Swell, Glissando, Cascade) is active. */
    public boolean shaped() {
        // Only these three count as shapes; round and crescendo do not.
        return swell || glissando || cascade;
    }

    /** Field-by-field copy of this context. */
    public SongContext copy() {
        // Every field must be listed here. A field added to the class but not copied reverts to
        // its default in the copy.
        SongContext c = new SongContext();
        c.potencyMult = potencyMult;
        c.radiusMult = radiusMult;
        c.durationMult = durationMult;
        c.speedMult = speedMult;
        c.round = round;
        c.invertNext = invertNext;
        c.freqShift = freqShift;
        c.virtuoso = virtuoso;
        c.vicious = vicious;
        c.ruinous = ruinous;
        c.swell = swell;
        c.glissando = glissando;
        c.cascade = cascade;
        c.crescendo = crescendo;
        c.crescendoStep = crescendoStep;
        return c;
    }
}
