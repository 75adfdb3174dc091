package net.drarerix.sensoryabyss.classes.deafened.shrine;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.drarerix.sensoryabyss.classes.deafened.ArticulationVocabulary;
import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;
import net.drarerix.sensoryabyss.classes.deafened.pitch.PitchSpectrum;
import net.drarerix.sensoryabyss.classes.deafened.score.Notation;
import net.drarerix.sensoryabyss.classes.deafened.spell.SpellForm;

/**
 * What a shrine wants her to sing, and what it gives her back.
 *
 * <p>The call is matched by its intervals, not its absolute pitches: a performance
 * passes when it has the same number of notes and every note-to-note step equals the
 * call's, wherever she starts.
 */
public record ShrinePuzzle(
        /** The called pitches, in order. */
        List<Integer> call,
        /** What else the answer has to be, beyond the tune. */
        Ask ask,
        /** What she is taught on finishing it. */
        String teaches
) {
    public enum Ask { NONE, INWARD, GENTLE }

    /** Did she perform the shape the shrine asks for, per {@code form}? */
    public boolean matches(SpellForm form) {
        if (form == null) return false;
        // This is checked before the interval walk because that walk stops at the shorter list.
        // Without it, a longer song that opens correctly would pass.
        if (pitchesOf(form).size() != call.size()) return false;
        if (matchedNotes(form) < call.size()) return false;
        return switch (ask) {
            case NONE -> true;
            case INWARD -> form.inward();
            case GENTLE -> allGentle(form);
        };
    }

    /**
     * How much of the call she has sung so far — the leading run of notes whose
     * note-to-note intervals match the call's. {@link #matches} is the completion.
     */
    public int matchedNotes(SpellForm form) {
        if (form == null) return 0;
        List<Integer> played = pitchesOf(form);
        // Any non-empty song against a non-empty call scores at least 1, even when its first
        // interval is wrong.
        if (played.isEmpty() || call.isEmpty()) return 0;
        int matched = 1;                  // the first note is the key; only the intervals are compared
        // Example: the call 14, 18, 21 has steps +4, +3. Playing 10, 14, 17 matches 3; playing 10,
        // 14, 16 matches 2.
        for (int i = 1; i < call.size() && i < played.size(); i++) {
            int wanted = call.get(i) - call.get(i - 1);
            int given = played.get(i) - played.get(i - 1);
            if (wanted != given) break;
            matched++;
        }
        return matched;
    }

    /** The pitches she sang, in order — what {@code matches} actually compares. */
    public static List<Integer> pitchesOf(SpellForm form) {
        List<Integer> out = new ArrayList<>();
        if (form == null) return out;
        for (SpellForm.Segment s : form.segments()) out.add(s.pitch());
        return out;
    }

    private static boolean allGentle(SpellForm form) {
        // An empty form is not gentle, so GENTLE cannot pass on an empty loop.
        if (form.segments().isEmpty()) return false;
        for (SpellForm.Segment s : form.segments()) if (!s.gentle()) return false;
        return true;
    }

    /** The reward glyph's player-facing name. */
    public String rewardName() {
        // Glyphs are looked up before openings, so a name present in both resolves as a glyph. An
        // unknown name is shown as is.
        NoteGrammar.Glyph g = NoteGrammar.Glyph.byName(teaches);
        if (g != null) return g.displayName;
        NoteGrammar.Opening o = NoteGrammar.Opening.byName(teaches);
        return o != null ? o.displayName : teaches;
    }

    /** What the reward means on a staff. */
    public String rewardDescription() {
        NoteGrammar.Glyph g = NoteGrammar.Glyph.byName(teaches);
        if (g != null) return NoteGrammar.describe(g);
        NoteGrammar.Opening o = NoteGrammar.Opening.byName(teaches);
        return o != null ? NoteGrammar.describe(o) : "";
    }

    /**
     * The articulation she can now write, if the reward is a glyph that grants one;
     * empty otherwise.
     */
    public String rewardMark() {
        NoteGrammar.Glyph g = NoteGrammar.Glyph.byName(teaches);
        Notation.Articulation mark = g == null ? null : ArticulationVocabulary.grantedBy(g);
        return mark == null ? "" : mark.id();
    }

    // ---- A staff drawn in glyphs ----

    /** The tallest the drawn figure may be, in text rows. */
    private static final int MAX_ROWS = 6;

    /** The depth from which a puzzle may also carry an {@link Ask}. */
    private static final int ASK_FROM_DEPTH = 6;

    /**
     * Draw the whole tune at once, one column per note, highest pitch on the top row.
     *
     * <p>At most {@link #MAX_ROWS} high: wider ranges are squeezed by putting several
     * semitones on each row.
     */
    public static List<String> figureOf(List<Integer> pitches) {
        List<String> out = new ArrayList<>();
        // An empty tune draws no rows, and a tune on one pitch draws a single row.
        if (pitches.isEmpty()) return out;
        int min = pitches.get(0), max = pitches.get(0);
        for (int p : pitches) { min = Math.min(min, p); max = Math.max(max, p); }
        int scale = 1;                                   // semitones per row
        while (((max - min) / scale) + 1 > MAX_ROWS) scale++;
        int rows = ((max - min) / scale) + 1;
        for (int r = 0; r < rows; r++) {
            StringBuilder sb = new StringBuilder();
            for (int p : pitches) {
                int row = rows - 1 - (p - min) / scale;
                sb.append(row == r ? "§d■" : "§8□");
            }
            out.add(sb.toString());
        }
        return out;
    }

    // ---- Generation ----

    private static final int[] SCALE = {0, 2, 4, 5, 7, 9, 11, 12};   // major, one octave
    private static final int ROOT = 14;

    private static final int MIN_NOTES = 3;
    private static final int MAX_NOTES = 6;

    /**
     * A random call for the given reward, walking the scale by degree.
     *
     * <p>From {@link #ASK_FROM_DEPTH} on, one call in three also carries an {@link Ask}.
     */
    public static ShrinePuzzle forReward(String teaches, int depth, Random rng) {
        // Longer and wider-ranging as depth grows.
        int notes = Math.min(MAX_NOTES, MIN_NOTES + depth / 2);
        // Depth 0 gives 3 notes with steps of up to 2 degrees. Notes cap at 6 from depth 6, and
        // reach caps at 7 from depth 5.
        int reach = Math.min(SCALE.length - 1, 2 + depth); // how far one step may roam

        List<Integer> call = new ArrayList<>(notes);
        int top = SCALE.length - 1;

        int degree = 2 + rng.nextInt(3);              // start in the middle of the range
        call.add(ROOT + SCALE[degree]);
        for (int i = 1; i < notes; i++) {
            int step = 1 + rng.nextInt(reach);        // always moving, never a repeated note
            if (rng.nextBoolean()) step = -step;
            int next = degree + step;
            // Out-of-range degrees reflect off the ends. With top 7, -3 becomes 3 and 10 becomes
            // 4.
            while (next < 0 || next > top) {          // fold it back inside the range
                if (next < 0) next = -next;
                if (next > top) next = 2 * top - next;
            }
            // Folding can land back on the start: degree 4 plus 6 is 10, which folds to 4. This
            // moves it one degree so that consecutive notes always differ.
            if (next == degree) next = degree < top ? degree + 1 : degree - 1;
            degree = next;
            call.add(PitchSpectrum.clamp(ROOT + SCALE[degree]));
        }

        // The Ask is drawn after all pitches, so reordering rng calls changes which puzzle a given
        // Random state yields.
        Ask ask = depth >= ASK_FROM_DEPTH && rng.nextInt(3) == 0
                ? (rng.nextBoolean() ? Ask.INWARD : Ask.GENTLE) : Ask.NONE;
        return new ShrinePuzzle(List.copyOf(call), ask, teaches);
    }

    /**
     * The shrine's line for what it asks beyond the tune; empty if nothing.
     */
    public String askLine() {
        return switch (ask) {
            case NONE -> "";
            case INWARD -> "It wants the song to come home to where it started.";
            case GENTLE -> "It wants to be mended, not broken.";
        };
    }
}
