package net.drarerix.sensoryabyss.classes.deafened.spell;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.score.Interval;
import net.drarerix.sensoryabyss.classes.deafened.score.Measure;
import net.drarerix.sensoryabyss.classes.deafened.score.Notation;
import net.drarerix.sensoryabyss.classes.deafened.score.Score;
import net.drarerix.sensoryabyss.classes.deafened.score.ScoreNote;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads an authored {@link Score} and compiles it into a {@link SpellForm}.
 *
 * <p>This is a pure function of its inputs: it walks the notes, skips rests, weights each segment by
 * its beats, dynamic, tempo, key and approach interval, and derives the {@link SpellForm.Shape} from
 * the geometric character of the melody. Because it depends only on logical note data, composing the
 * same melody always yields the same spell.
 *
 * <p>The shape heuristic is deliberately simple and easy to tune (see the constants below):
 * <ul>
 *   <li>no movement → {@code POINT}</li>
 *   <li>runs only one way across an octave or more → {@code LINE}; otherwise only up →
 *       {@code COLUMN_UP}, only down → {@code SHAFT_DOWN}</li>
 *   <li>turns within a small range → {@code CUBE}; a single turn → {@code ARC}</li>
 *   <li>leaps a fourth or more on at least half its steps → {@code SCATTER}</li>
 *   <li>steps by chord tones on at least half its steps → {@code SPHERE}</li>
 *   <li>otherwise → {@code CUBE}</li>
 * </ul>
 */
public final class SpellCompiler {

    private SpellCompiler() { }

    /**
     * Compiles a score at {@code volume}, ignoring which instrument plays it. Equivalent to a
     * {@link InstrumentRole.Voicing#STRUCK} voice at {@code octaveShift}.
     */
    @Deprecated public static SpellForm compile(final @NotNull Score score, final @NotNull VolumeStep volume,
                                     final int octaveShift) {
        // Forwards with a null instrument, which the full overload voices as STRUCK.
        return compile(score, volume, octaveShift, null);
    }

    /**
     * Compiles a score into a {@link SpellForm} at the given {@code volume}, with {@code octaveShift},
     * spoken by {@code instrument}. The instrument only sets the form's
     * {@linkplain SpellForm#voicing() voicing}; a {@code null} instrument voices as
     * {@link InstrumentRole.Voicing#STRUCK}.
     *
     * @param score the authored score
     * @param volume the chosen volume step
     * @param octaveShift octave shift carried by the form
     * @param instrument what is playing the score — or {@code null} for a generic one
     * @return the compiled spell form
     */
    public static @NotNull SpellForm compile(
            final @NotNull Score score,
            final @NotNull VolumeStep volume,
            final int octaveShift,
            @Nullable final InstrumentRole instrument) {
        final InstrumentRole.Voicing voicing = instrument == null
                ? InstrumentRole.Voicing.STRUCK : instrument.voicing();
        // Counts only non-rest notes across all measures, so segment orders run 0..n-1 with no
        // gaps for rests or skipped measures.
        int order = 0;
        final List<SpellForm.Segment> segments = new ArrayList<>();
        final List<Integer> pitchSeq = new ArrayList<>();

        for (int mi = 0; mi < score.measureCount(); mi++) {
            final Measure m = score.measure(mi);
            // A null measure adds no segments, no pitches and no time.
            if (m == null) {
                continue;
            }
            // Onsets restart at zero in each measure. For example, notes of 1, 0.5 and 1 beats
            // start at 0, 1 and 1.5.
            float time = 0.0f;
            for (int ni = 0; ni < m.noteCount(); ni++) {
                final ScoreNote note = m.notes().get(ni);
                // The onset is taken before adding this note's beats, and rests still advance
                // time. A note after a half-beat rest starts at 0.5.
                final float onset = time;
                time += note.beats();
                if (note.isRest()) {
                    continue;
                }
                // The previous non-rest pitch sets this segment's interval.
                int prev = -1;
                // Looks back only within this measure, so the first sounding note of a measure
                // keeps prev at -1 even if the previous measure ended on a note.
                for (int j = ni - 1; j >= 0; j--) {
                    if (!m.notes().get(j).isRest()) {
                        prev = m.notes().get(j).pitch();
                        break;
                    }
                }
                final Interval approach = Interval.between(prev, note.pitch());
                segments.add(new SpellForm.Segment(
                        order++,
                        note.articulation(),
                        note.pitch(),
                        weightOf(note, m.tempo(), score.scale(), approach),
                        volume.knitsAt(note.dynamic().shade()),
                        approach.rider(), note.ticks(m.tempo()),
                        note.dynamic().shade(), onset));
                // Unlike the approach lookup, this sequence runs across measure boundaries, so
                // shape and resolution see the whole melody.
                pitchSeq.add(note.pitch());
            }
        }

        // An empty or all-rest score yields POINT and does not resolve home.
        return new SpellForm(shapeOf(pitchSeq), voicing, volume, octaveShift, List.copyOf(segments), score.scale(),
                resolvesHome(pitchSeq), score.ticks());
    }

    /**
     * How much one note costs to cast. Starts from the beats it sustains, scaled by its dynamic, and
     * then multiplies in a few modifiers, each defaulting to "no extra cost" when absent:
     * <ul>
     *   <li>the tempo it is sung in ({@link Notation.Tempo#potency()})</li>
     *   <li>the key it is sung in ({@link Notation.Scale#bodyCost()})</li>
     *   <li>the melodic {@link Interval} it is approached by</li>
     * </ul>
     *
     * @return the note's weight
     */
    private static float weightOf(
            final ScoreNote note,
            final @Nullable Notation.Tempo tempo,
            final @Nullable Notation.Scale scale,
            final Interval interval) {
        final float tempoPayment = tempo == null ? 1.0f : tempo.potency();
        final float keyPayment = scale == null ? 1.0f : scale.bodyCost();
        // A missing tempo or key multiplies by 1. For example, 2 beats at shade 0.5 with the other
        // factors at 1 gives 1.0, and zero beats give zero weight.
        return note.beats() * note.dynamic().shade() * tempoPayment * interval.potency() * keyPayment;
    }

    /** Derives a spell shape from the ordered pitch sequence. */
    public static SpellForm.@NotNull Shape shapeOf(final @NotNull List<Integer> pitchSeq) {
        final int n = pitchSeq.size();
        if (n <= 1) {
            return SpellForm.Shape.POINT;
        }
        int min = pitchSeq.get(0), max = pitchSeq.get(0);
        for (final int p : pitchSeq) {
            min = Math.min(min, p);
            max = Math.max(max, p);
        }
        final int range = max - min;
        if (range == 0) {
            return SpellForm.Shape.POINT;
        }

        int turns = 0;
        int lastDir = 0;
        int bigLeaps = 0;
        int totalSteps = 0;
        int chordTones = 0;
        for (int i = 1; i < n; i++) {
            final int delta = pitchSeq.get(i) - pitchSeq.get(i - 1);
            // Repeated pitches are neither steps nor turns, so 60, 62, 62, 64 stays monotone with
            // 2 steps.
            if (delta == 0) {
                continue;
            }
            final int dir = delta > 0 ? 1 : -1;
            // The first real step only sets the direction and is never counted as a turn.
            if (lastDir != 0 && dir != lastDir) {
                turns++;
            }
            lastDir = dir;
            totalSteps++;
            final int abs = Math.abs(delta);
            if (abs >= WIDE_LEAP) {
                bigLeaps++;
            }
            // Folds compound intervals into one octave, so 15 semitones counts like 3. An exact
            // octave (0) is not a chord tone.
            final int step = Math.abs(delta) % 12;
            if (step == 3 || step == 4 || step == 5 || step == 7) {
                chordTones++;
            }
        }

        if (totalSteps == 0) {
            return SpellForm.Shape.POINT;
        }
        final boolean monotone = turns == 0;
        if (monotone) {
            // For example, 60→72 is LINE and 60→71 is COLUMN_UP.
            if (range >= LINE_SPAN) {
                return SpellForm.Shape.LINE;
            }
            return lastDir > 0 ? SpellForm.Shape.COLUMN_UP : SpellForm.Shape.SHAFT_DOWN;
        }
        // This check comes before ARC, so a single turn inside 3 semitones is CUBE. For example,
        // 60, 62, 61 has range 2 and 1 turn.
        if (range <= CLUSTER_SPAN) {
            return SpellForm.Shape.CUBE;
        }
        if (turns == 1) {
            return SpellForm.Shape.ARC;
        }
        // Ties count: 2 wide leaps in 4 steps is SCATTER. Leaps of 5 or 7 are also chord tones,
        // and this check wins because it comes first.
        if (bigLeaps * 2 >= totalSteps) {
            return SpellForm.Shape.SCATTER;
        }
        if (chordTones * 2 >= totalSteps) {
            return SpellForm.Shape.SPHERE;
        }
        return SpellForm.Shape.CUBE;
    }

    /** A leap of a perfect fourth (five semitones) or more, treated as a wide interval. */
    private static final int WIDE_LEAP = 5;
    /** Pitch span (semitones) at or under which turning movement reads as a tight cluster. */
    private static final int CLUSTER_SPAN = 3;
    /** Span at or over which a monotone line reads as a traveling line rather than a column or shaft. */
    private static final int LINE_SPAN = 12;

    /**
     * Whether the melody sets out from one note and comes back to it — some pitch departs from the
     * first's pitch class and the last lands on the first's pitch class modulo an octave (the landing
     * need not match pitch-for-pitch: a line opening and closing four octaves apart still resolves).
     *
     * @param pitches the melody in the score's own frame
     * @return {@code true} when the line leaves its first note and resolves back onto it
     */
    public static boolean resolvesHome(final @NotNull List<Integer> pitches) {
        if (pitches.size() < 3) {
            // A two-note gesture is an interval, not a theme with a "resolution" to speak of.
            return false;
        }
        final int start = pitches.get(0);
        final int end = pitches.get(pitches.size() - 1);
        boolean departed = false;
        for (final int p : pitches) {
            // floorMod keeps negative differences in 0..11. For example, 55 against 60 gives 7, so
            // a dip below the start still departs.
            if (Math.floorMod(p - start, 12) != 0) {
                departed = true;
                break;
            }
        }
        // For example, 60, 64, 72 resolves, while 60, 72, 60 never leaves the start's pitch class
        // and does not.
        return departed && Math.floorMod(start - end, 12) == 0;
    }
}
