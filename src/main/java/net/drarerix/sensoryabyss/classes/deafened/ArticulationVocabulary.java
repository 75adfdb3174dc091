package net.drarerix.sensoryabyss.classes.deafened;

import java.util.Set;

import net.drarerix.sensoryabyss.classes.deafened.score.Notation;

/**
 * Articulation is a <em>vocabulary</em>: to write a given {@link Notation.Articulation mark} into instrument notation, the
 * {@linkplain NoteGrammar glyph} it is made of must be among the glyphs the performer owns.
 *
 * <p><b>{@link Notation.Articulation#POUR POUR} is exempt</b> — the note carries no mark at all, so
 * there is nothing to learn. The lock begins with the first <em>marked</em> note.
 *
 * <p>It is a soft lock: {@link #lockHint(Notation.Articulation)} names the missing glyph and where to
 * learn it.
 */
public final class ArticulationVocabulary {

    /**
     * Everything here is static; the class is never instantiated.
     */
    private ArticulationVocabulary() {}

    /**
     * The glyph a mark is written as, or {@code null} for the one mark that is exempt —
     * {@link Notation.Articulation#POUR POUR}, written as an unadorned note — and for a {@code null} mark.
     */
    public static NoteGrammar.Glyph required(Notation.Articulation mark) {
        if (mark == null) return null;
        // No default branch, so this switch expression must name every Articulation; a new
        // constant will not compile until it is mapped here.
        return switch (mark) {
            case POUR     -> null;
            case DETUNE   -> NoteGrammar.Glyph.WARD;
            case CANCEL   -> NoteGrammar.Glyph.HUSH;
            case BEAT     -> NoteGrammar.Glyph.DIN;
            case RELEASE  -> NoteGrammar.Glyph.BREAK;
            case SYMPATHY -> NoteGrammar.Glyph.CASCADE;
            case ANSWER   -> NoteGrammar.Glyph.REVEAL;
        };
    }

    /** The mark a given glyph writes, or {@code null} if it writes none. */
    public static Notation.Articulation grantedBy(NoteGrammar.Glyph glyph) {
        if (glyph == null) return null;
        // The first mark whose glyph matches wins, in declaration order. POUR maps to null and the
        // glyph here is non-null, so POUR is never returned.
        for (Notation.Articulation a : Notation.Articulation.values()) {
            if (required(a) == glyph) return a;
        }
        return null;
    }

    /**
     * May the performer write {@code mark}, given the glyph names they own? A {@code null}/empty set
     * allows exactly the exempt {@code POUR}.
     */
    public static boolean canWrite(Set<String> knownGlyphNames, Notation.Articulation mark) {
        NoteGrammar.Glyph need = required(mark);
        if (need == null) return true;                                   // POUR is free, always
        // The set is compared against the Glyph constant's name() (e.g. "WARD"), not its
        // displayName.
        return knownGlyphNames != null && knownGlyphNames.contains(need.name());
    }

    /** Why a withheld mark is withheld — or empty if it is not. */
    public static String lockHint(Notation.Articulation mark) {
        NoteGrammar.Glyph need = required(mark);
        // A null mark also yields "", since required(null) is null.
        return need == null ? "" : "Learn " + need.displayName
                + " to write this — a Resonance Shrine teaches it. A Divining Stone points at the next one.";
    }

    /**
     * The first mark in {@code points} the performer is not yet allowed to write, or {@code null} if there
     * is none, so one hint can be given per cue rather than one per denied symbol.
     */
    public static Notation.Articulation firstLocked(Iterable<Notation.Articulation> points, Set<String> known) {
        if (points == null) return null;
        // A null known set fails every marked entry. A null entry in points counts as writable.
        for (Notation.Articulation p : points) {
            if (!canWrite(known, p)) return p;
        }
        return null;
    }
}
