package net.drarerix.sensoryabyss.classes.deafened.score;

import java.util.ArrayList;
import java.util.List;

/**
 * Worked example scores for the Composer. Each is a short figure composed by hand, with the shape it
 * draws and the point it teaches.
 */
public final class DeafenedPresets {

    private static final int MID = 18;

    private DeafenedPresets() {}

    /**
     * A composed example, with what a player should come away understanding.
     *
     * @param draws   the shape it describes, plainly
     * @param teaches the general point it demonstrates — phrased so one piece can stand in for a family
     */
    public record Preset(String id, String draws, String teaches, Score score) {
    }

    /** The full set, in the order a player should meet them. */
    public static List<Preset> all() {
        // Every call builds fresh Preset and Score objects, so callers may edit what they get.
        // byId rebuilds the whole list for each lookup.
        List<Preset> out = new ArrayList<>();
        out.add(new Preset("bore", "a line along your aim",
                "A scale run spanning an octave. The melody leaves its register, so the shape runs "
                        + "out in front of you — a tunnel, chipped forward one note at a time as you play.",
                bore()));
        out.add(new Preset("chimney", "a column upward",
                "The same idea climbing inside one register: a rising run lifts, so the hole goes "
                        + "up. Play it under a ceiling.",
                chimney()));
        out.add(new Preset("sink", "a shaft downward",
                "The chimney written backwards. Identical notes, opposite direction, opposite hole — "
                        + "which is the clearest proof that the melody is what decides the shape.",
                sink()));
        out.add(new Preset("hollow", "a room around it",
                "Notes packed into a narrow range. The melody stays put and busies itself, so the "
                        + "shape does too: it opens a space rather than reaching anywhere.",
                hollow()));
        out.add(new Preset("bloom", "a sphere radiating out",
                "An arpeggio — thirds and fifths outlining a chord. Chord tones radiate, so the shape does.",
                bloom()));
        out.add(new Preset("volley", "scattered points",
                "Wide alternating leaps. The melody refuses to settle, so the shape lands in separate "
                        + "places instead of one.",
                volley()));
        out.add(new Preset("vault", "an arc thrown over it",
                "Low to high and back down. The line goes over the thing in front of you and comes "
                        + "down behind it.",
                vault()));
        out.add(new Preset("toll", "one place, worked over",
                "One pitch, struck again and again. No movement means no geometry: everything lands in "
                        + "the same spot. The heaviest thing you can do to a single target.",
                toll()));
        out.add(new Preset("lull", "a line, turned inward",
                "Played under the knit threshold so the same verb MENDS, and it climbs a full octave "
                        + "— which arrives home in a higher register, so it resolves and turns inward. It mends along the line rather "
                        + "than tearing it.",
                lull()));
        out.add(new Preset("rout", "scattered points, staggered",
                "The BEAT verb over tritone leaps. The leaps refuse to settle so it lands in separate "
                        + "places, it disrupts rather than damages, and the tritones frighten — a piece for scattering a "
                        + "group you would rather not fight.",
                rout()));
        return out;
    }

    /**
     * The lowest class tier, from 0 to 2, that can play {@code s}; 2 if none of them can.
     */
    public static int minTier(Score s) {
        for (int t = 0; t <= 2; t++) {
            // Tiers are tried lowest first. A return of 2 covers both "tier 2 only" and "no tier
            // can play it".
            if (s.playableAtTier(t)) return t;
        }
        return 2;
    }

    public static Preset byId(String id) {
        for (Preset p : all()) {
            // A null id matches nothing, since equalsIgnoreCase(null) is false, so the result is
            // null.
            if (p.id().equalsIgnoreCase(id)) return p;
        }
        return null;
    }

    // ---------------------------------------------------------------- building

    private static ScoreNote n(int pitch, Notation.Articulation a,
                               Notation.Value v, Notation.Dynamic d) {
        return new ScoreNote(pitch, a, v, false, d);
    }

    private static Score score(String name, Notation.Scale scale) {
        Score s = new Score(name);
        s.setScale(scale);
        while (s.measureCount() > 0) s.removeMeasure(0); // a score opens with one; pieces should not inherit it
        return s;
    }

    /** A piece of uniform quarter notes under one tempo and dynamic, in 4/4, four to the bar. */
    private static Score piece(String name, Notation.Scale scale, Notation.Tempo tempo,
                               Notation.Articulation mark, Notation.Dynamic dyn, int... pitches) {
        Score s = score(name, scale);
        Measure m = null;
        for (int i = 0; i < pitches.length; i++) {
            // A new measure starts at every fourth pitch, so six pitches make bars of 4 and 2 and
            // the last bar may be under-filled. No pitches leave m null and give a score with no
            // measures.
            if (i % 4 == 0) {
                m = s.addMeasure();
                m.setTempo(tempo);
                m.setTime(Notation.TimeSignature.FOUR_FOUR);
            }
            m.add(n(pitches[i], mark, Notation.Value.QUARTER, dyn));
        }
        return s;
    }

    // ------------------------------------------------------------------ pieces

    private static Score bore() {
        // A rising run of quarters in even steps, spanning well past an octave, so the line extends along the aim.
        return piece("Bore", Notation.Scale.PENTATONIC, Notation.Tempo.FAST,
                Notation.Articulation.POUR, Notation.Dynamic.MF,
                6, 9, 12, 15, 18, 21, 24, 27);
    }

    private static Score chimney() {
        // Climbing inside the register, ending on the peak.
        return piece("Chimney", Notation.Scale.PENTATONIC, Notation.Tempo.FAST,
                Notation.Articulation.POUR, Notation.Dynamic.MF,
                18, 20, 22, 23, 25, 27);
    }

    private static Score sink() {
        // The same notes, descending.
        return piece("Sink", Notation.Scale.PENTATONIC, Notation.Tempo.FAST,
                Notation.Articulation.POUR, Notation.Dynamic.MF,
                27, 25, 23, 22, 20, 18);
    }

    private static Score hollow() {
        // Notes kept within two semitones of each other. The melody turns back on itself immediately, so
        // geometry accumulates inward rather than out.
        return piece("Hollow", Notation.Scale.PENTATONIC, Notation.Tempo.FAST,
                Notation.Articulation.POUR, Notation.Dynamic.MF,
                18, 19, 18, 20, 19, 20, 18, 19);
    }

    private static Score bloom() {
        // An arpeggio: a chord outlined in time.
        return piece("Bloom", Notation.Scale.MAJOR, Notation.Tempo.FAST,
                Notation.Articulation.POUR, Notation.Dynamic.MF,
                18, 22, 25, 22, 25, 29, 25, 22);
    }

    private static Score volley() {
        // Wide leaps, alternating low and high.
        return piece("Volley", Notation.Scale.CHROMATIC, Notation.Tempo.FAST,
                Notation.Articulation.POUR, Notation.Dynamic.MF,
                6, 22, 8, 25, 10, 27);
    }

    private static Score vault() {
        // Up past the target and back down again.
        return piece("Vault", Notation.Scale.MINOR, Notation.Tempo.FAST,
                Notation.Articulation.POUR, Notation.Dynamic.MF,
                10, 16, 22, 28, 22, 16, 10);
    }

    private static Score toll() {
        // One target: the same note, struck six times, louder than the rest.
        return piece("Toll", Notation.Scale.PENTATONIC, Notation.Tempo.FAST,
                Notation.Articulation.POUR, Notation.Dynamic.F,
                18, 18, 18, 18, 18, 18);
    }

    private static Score lull() {
        // The same verb, played slow and at PP, rising a full octave.
        return piece("Lull", Notation.Scale.MAJOR, Notation.Tempo.SLOW,
                Notation.Articulation.POUR, Notation.Dynamic.PP,
                18, 22, 25, 27, 30);
    }

    private static Score rout() {
        // The BEAT verb — disrupt, not damage — over five leaping notes.
        return piece("Rout", Notation.Scale.WHOLE_TONE, Notation.Tempo.MEDIUM,
                Notation.Articulation.BEAT, Notation.Dynamic.MF,
                18, 24, 19, 25, 20);
    }
}
