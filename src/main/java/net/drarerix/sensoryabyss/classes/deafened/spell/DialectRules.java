package net.drarerix.sensoryabyss.classes.deafened.spell;

import java.util.Set;

import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;
import net.drarerix.sensoryabyss.classes.deafened.score.Notation;

/**
 * <h3>Deafened Dialect — class-wide, note-ownership-driven adjustments.</h3>
 *
 * <p>Distinct from the subclass capstones ({@link DeafenedDialect} + {@link SubclassVoice}): this one
 * is keyed on <b>ownership of notes</b> ({@link NoteGrammar.Glyph} names) and on the segment's
 * {@link Notation.Dynamic} shade. Stateless.
 */
public final class DialectRules {

    private DialectRules() {
    }

    // ---- tunables ----

    /** The shade a segment must reach before {@link NoteGrammar.Glyph#OVERDRIVE} pays off. */
    public static final float FF_SHADE = Notation.Dynamic.FF.shade(); // full fortissimo
    /** Power multiplier from Syncopation on an off-beat note. */
    public static final float SYNCOPATION_MULT = 1.3f;
    /** Power multiplier from Overdrive on a fortissimo segment. */
    public static final float OVERDRIVE_MULT = 1.6f;
    /** Hold-time multiplier from Fermata. */
    public static final int FERMATA_MULT = 3;
    // ---- Power ----

    /**
     * Per-segment power multiplier from the owned set {@code owned}: Syncopation on off-beat notes
     * and Overdrive on fortissimo segments stack multiplicatively.
     */
    public static float notePower(Set<String> owned, SpellForm.Segment seg) {
        // With no owned notes or no segment, power is unchanged.
        if (owned == null || owned.isEmpty() || seg == null) return 1f;
        float m = 1f;
        // Both bonuses stack: 1.3 × 1.6 = 2.08 on an off-beat fortissimo note.
        if (has(owned, NoteGrammar.Glyph.SYNCOPATION) && seg.offBeat()) m *= SYNCOPATION_MULT;
        if (overdriven(owned, seg)) m *= OVERDRIVE_MULT;
        return m;
    }

    // ---- Programme (Timing) ----

    /** Held-note tail in ticks; Fermata lengthens it. */
    public static int holdTicks(Set<String> owned, SpellForm.Segment seg) {
        // A null owned set falls through has() to the base hold time.
        if (seg == null) return 0;
        // For example, a 10-tick hold becomes 30 with Fermata.
        return has(owned, NoteGrammar.Glyph.FERMATA) ? seg.holdTicks() * FERMATA_MULT : seg.holdTicks();
    }

    // ---- helpers ----

    /** Whether Overdrive is owned and the segment's shade has reached fortissimo. */
    public static boolean overdriven(Set<String> owned, SpellForm.Segment seg) {
        // The comparison is >=, so a shade exactly at fortissimo counts.
        return seg != null && has(owned, NoteGrammar.Glyph.OVERDRIVE) && seg.shade() >= FF_SHADE;
    }

    private static boolean has(Set<String> owned, NoteGrammar.Glyph g) {
        // Owned entries must match the Glyph constant names exactly. Renaming a constant stops
        // matching any stored names.
        return owned != null && owned.contains(g.name());
    }
}
