package net.drarerix.sensoryabyss.classes.deafened.score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A bar and its metadata — a measure of a score.
 *
 * <p>Tempo and time signature are held <b>per measure</b>, so a change to one note cannot move the
 * bar's own values.</p>
 *
 * <p>Tick and strain arithmetic is exposed on the measure itself.</p>
 */
public final class Measure {

    private final List<ScoreNote> notes = new ArrayList<>();
    private Notation.Tempo tempo = Notation.Tempo.MEDIUM;
    private Notation.TimeSignature time = Notation.TimeSignature.FOUR_FOUR;

    public Measure() {
    }

    public Measure(Notation.Tempo tempo, Notation.TimeSignature time) {
        // Null falls back to the defaults, and the setters ignore null, so tempo and time are
        // never null.
        this.tempo = tempo == null ? Notation.Tempo.MEDIUM : tempo;
        this.time = time == null ? Notation.TimeSignature.FOUR_FOUR : time;
    }

    public Notation.Tempo tempo() {
        return tempo;
    }

    public void setTempo(Notation.Tempo t) {
        if (t != null) tempo = t;
    }

    public Notation.TimeSignature time() {
        return time;
    }

    public void setTime(Notation.TimeSignature t) {
        if (t != null) time = t;
    }

    public List<ScoreNote> notes() {
        // The view is read-only but live, so it shows later edits to this measure.
        return Collections.unmodifiableList(notes);
    }

    public int noteCount() {
        return notes.size();
    }

    public boolean isEmpty() {
        return notes.isEmpty();
    }

    // Editing

    public void add(ScoreNote note) {
        // Nulls are dropped. No fit check is made here, so a bar can run past its time signature,
        // and remainingBeats then reports 0.
        if (note != null) notes.add(note);
    }

    public void set(int index, ScoreNote note) {
        if (note != null && index >= 0 && index < notes.size()) notes.set(index, note);
    }

    public void remove(int index) {
        if (index >= 0 && index < notes.size()) notes.remove(index);
    }

    public void clear() {
        notes.clear();
    }

    // Arithmetic

    /**
     * Total length in beats. A measure may be under-filled; {@link #remainingBeats()} reports the gap.
     */
    public float beats() {
        float total = 0f;
        for (ScoreNote n : notes) total += n.beats();
        return total;
    }

    public float remainingBeats() {
        return Math.max(0f, time.beatsPerMeasure() - beats());
    }

    public boolean canFit(ScoreNote note) {
        // The 1e-4 slack lets float sums that land a hair over the bar, such as three thirds of a
        // beat, still fit.
        return note != null && note.beats() <= remainingBeats() + 1e-4f;
    }

    /** Ticks this bar occupies at its own tempo. */
    public int ticks() {
        int total = 0;
        for (ScoreNote n : notes) total += n.ticks(tempo);
        return total;
    }

    /** Strain this bar's notes cost at its own tempo under {@code scale}. */
    public float strainCost(Notation.Scale scale) {
        float total = 0f;
        for (ScoreNote n : notes) total += n.strainCost(tempo, scale);
        return total;
    }

    /** A copy of this measure with its own note list, sharing the note objects. */
    public Measure copy() {
        Measure m = new Measure(tempo, time);
        // The lists are independent, but both measures hold the same ScoreNote instances.
        m.notes.addAll(notes);
        return m;
    }
}
