package net.drarerix.sensoryabyss.classes.deafened.score;

import net.drarerix.sensoryabyss.classes.deafened.resonance.Vibrations;

/**
 * Plays a {@link Score} measure by measure, judging each strike against the tick its note falls
 * due at.
 *
 * Three consecutive misses cancel the current measure and restart it with a fresh count-in,
 * unless the performance is unbreakable, in which case the miss count simply starts over.
 */
public final class Performance {

    /** Base ticks either side of the due tick that still grade PERFECT, before scaling. */
    public static final int PERFECT_WINDOW = 2;
    /** …and GOOD. */
    public static final int GOOD_WINDOW = 4;
    /** …and LATE. Past this, the note is a miss. */
    public static final int LATE_WINDOW = 7;
    /** Consecutive misses that cancel a measure. */
    public static final int BREAK_AFTER_MISSES = 3;

    /** Ticks of count-in before the first note. */
    public static final int COUNT_IN_TICKS = 30;

    private final Score score;
    private final int tier;
    /** Vibration level the timing windows are scaled by, fixed at start. */
    private final float vibration;
    /** Steadiness the timing windows are scaled by, fixed at start. */
    private final float steadiness;
    /** When set, three consecutive misses reset the count instead of cancelling the measure. */
    private final boolean unbreakable;

    private int measureIndex;
    private int noteIndex;
    /** Current tick within the present measure. Starts negative when an early strike carries over. */
    private int measureTick;
    /** Ticks of count-in at the start of THIS measure: {@link #COUNT_IN_TICKS} for the first
        measure and after a cancel, zero otherwise. */
    private int measureLead;
    /** The tick within the measure the current note falls due at. */
    private int noteDueTick;
    private boolean noteResolved;
    /** Whether a count-in has already been given. */
    private boolean countInUsed;
    private int consecutiveMisses;

    private int perfects;
    private int goods;
    private int lates;
    private int misses;
    private int measuresBanked;
    private boolean finished;
    /** Whether the latest judgement cancelled its measure; cleared by {@link #onHurt}. */
    private boolean brokeThisJudge;

    public enum Judgement { PERFECT, GOOD, LATE, MISS }

    public record Strike(Judgement judgement, int noteIndex, boolean struckRest) {}

    public Performance(Score score, int tier) {
        // Vibration and steadiness default to 0, and the performance can be broken.
        this(score, tier, 0f, false);
    }

    public Performance(Score score, int tier, float vibration) {
        this(score, tier, vibration, false, 0f);
    }

    public Performance(Score score, int tier, float vibration, boolean unbreakable) {
        this(score, tier, vibration, unbreakable, 0f);
    }

    /**
     * resetMeasure runs with measureIndex 0 and no count-in used yet. So the first note falls due
     * at tick COUNT_IN_TICKS.
     */
    public Performance(Score score, int tier, float vibration, boolean unbreakable, float steadiness) {
        this.score = score;
        this.tier = tier;
        this.vibration = vibration;
        this.steadiness = steadiness;
        this.unbreakable = unbreakable;
        resetMeasure();
    }

    public boolean unbreakable() { return unbreakable; }

    // ── Timing windows ─────────────────────────────────────────────────────────

    /** The PERFECT window at this vibration and steadiness. */
    public int perfectWindow() { return Math.max(1, Math.round(PERFECT_WINDOW * scale())); }
    /**
     * At scale 1 the windows are 2, 4 and 7. At scale 0.2 they would round to 0, 1 and 1, and the
     * floors lift them to 1, 2 and 3.
     */
    public int goodWindow() {
        // Kept strictly wider than PERFECT so the bands stay nested at every scale.
        return Math.max(perfectWindow() + 1, Math.round(GOOD_WINDOW * scale()));
    }
    /** Kept strictly wider than GOOD. */
    public int lateWindow() {
        return Math.max(goodWindow() + 1, Math.round(LATE_WINDOW * scale()));
    }

    /** The combined window multiplier for this vibration and steadiness. */
    private float scale() { return Vibrations.windowScale(vibration, steadiness); }

    public float vibration() { return vibration; }

    // ── Progress ───────────────────────────────────────────────────────────────

    public Score score() { return score; }
    public int measureIndex() { return measureIndex; }
    public int noteIndex() { return noteIndex; }
    public int measureTick() { return measureTick; }

    /** The tick the current measure's first note falls at; see {@link #measureLead}. */
    public int measureLead() { return measureLead; }

    /** The tick at which note {@code index} of the CURRENT measure falls. */
    public int dueTickOf(int index) {
        // With no current measure only the lead is returned. An index past the last note stops at
        // the measure's end.
        Measure m = currentMeasure();
        if (m == null) return measureLead;
        int t = measureLead;
        for (int i = 0; i < index && i < m.noteCount(); i++) {
            t += m.notes().get(i).ticks(m.tempo());
        }
        return t;
    }

    /** Ticks to note ({@code measureIdx}, {@code noteIdx}) relative to the current position.
        Negative for a note already played; zero for a measure outside the score. */
    public int leadTicksTo(int measureIdx, int noteIdx) {
        if (measureIdx < 0 || measureIdx >= score.measureCount()) return 0;
        if (measureIdx == measureIndex) return dueTickOf(noteIdx) - measureTick;
        if (measureIdx > measureIndex) {
            // This measure's remainder plus the full measures between.
            Measure cur = currentMeasure();
            // Measures after the current one are counted at bare length with no count-in. This
            // matches resetMeasure, which gives a lead only at the first measure or after a
            // cancel.
            int t = measureLead + (cur == null ? 0 : cur.ticks()) - measureTick;
            for (int i = measureIndex + 1; i < measureIdx; i++) {
                Measure m = score.measure(i);
                if (m != null) t += m.ticks();
            }
            return t + within(measureIdx, noteIdx);
        }
        // Already played: the negation of everything that lies between, back to the note.
        Measure m = score.measure(measureIdx);
        // measureTick already includes the current measure's lead. The earlier measure's own
        // count-in is not added.
        int back = measureTick + (m == null ? 0 : m.ticks()) - within(measureIdx, noteIdx);
        for (int i = measureIdx + 1; i < measureIndex; i++) {
            Measure b = score.measure(i);
            if (b != null) back += b.ticks();
        }
        return -back;
    }

    /** Ticks to the start of a measure. */
    public int leadTicksToBarStart(int measureIdx) {
        // For the current measure this is tick 0, before any count-in, not the due tick of its
        // first note.
        if (measureIdx == measureIndex) return -measureTick;
        return leadTicksTo(measureIdx, 0);
    }

    private int within(int measureIdx, int noteIdx) {
        Measure m = score.measure(measureIdx);
        if (m == null) return 0;
        int t = 0;
        for (int i = 0; i < noteIdx && i < m.noteCount(); i++) {
            t += m.notes().get(i).ticks(m.tempo());
        }
        return t;
    }

    public int measuresBanked() { return measuresBanked; }
    public boolean finished() { return finished; }

    public Measure currentMeasure() {
        return score.measure(measureIndex);
    }

    public ScoreNote currentNote() {
        Measure m = currentMeasure();
        if (m == null || noteIndex >= m.noteCount()) return null;
        return m.notes().get(noteIndex);
    }

    /** Ticks until the current note falls due. Negative means it is already past due. */
    public int ticksUntilDue() {
        return noteDueTick - measureTick;
    }

    /** True while waiting for the first note of the current measure. */
    public boolean countingIn() {
        // Only note 0 counts. A measure started with a negative carry also reads as counting in
        // until its first note.
        return measureTick < noteDueTick && noteIndex == 0;
    }

    // ── The tick ──────────────────────────────────────────────────────────────

    /**
     * Advance one tick. Returns true once the performance is finished.
     */
    public boolean tick() {
        if (finished) return true;
        Measure m = currentMeasure();
        if (m == null) {
            finished = true;
            return true;
        }

        measureTick++;

        // A note left unstruck past its late window is judged now.
        ScoreNote note = currentNote();
        // The check runs after the increment, so it comes only once the tick has moved past the
        // window. A note due at 30 with a late window of 7 is judged on tick 38, the first tick it
        // can no longer be struck.
        if (note != null && !noteResolved
            && measureTick > noteDueTick + lateWindow()) {
            // A rest left alone was played correctly.
            if (note.isRest()) {
                // Scoring PERFECT here also clears the miss streak.
                judge(Judgement.PERFECT);
            } else {
                judge(Judgement.MISS);
            }
        }

        return finished;
    }

    /**
     * The strike, judged on the tick it lands by its distance from the due tick.
     */
    public Strike strike() {
        if (finished) return new Strike(Judgement.MISS, noteIndex, false);
        ScoreNote note = currentNote();
        if (note == null) return new Strike(Judgement.MISS, noteIndex, false);
        // The rest is consumed like any judged note. struckRest tells the caller why the strike
        // missed.
        if (note.isRest()) {
            // Striking on a rest counts as a miss.
            int idx = noteIndex;
            judge(Judgement.MISS);
            return new Strike(Judgement.MISS, idx, true);
        }

        // Early and late are graded alike. A strike further off than the late window is a MISS and
        // still uses up the note, so striking far too early loses it.
        int off = Math.abs(measureTick - noteDueTick);
        Judgement j = off <= perfectWindow() ? Judgement.PERFECT
            : off <= goodWindow() ? Judgement.GOOD
            : off <= lateWindow() ? Judgement.LATE : Judgement.MISS;
        // Read before judge, which moves on to the next note or, on a cancel, back to note 0.
        int idx = noteIndex;
        judge(j);
        return new Strike(j, idx, false);
    }

    // ── Judging ─────────────────────────────────────────────────────────────────

    private void judge(Judgement j) {
        switch (j) {
            case PERFECT -> { perfects++; consecutiveMisses = 0; }
            case GOOD -> { goods++; consecutiveMisses = 0; }
            case LATE -> { lates++; consecutiveMisses = 0; }
            case MISS -> { misses++; consecutiveMisses++; }
        }
        noteResolved = true;

        // Three in a row cancels the measure, unless the performance is unbreakable.
        if (consecutiveMisses >= BREAK_AFTER_MISSES && !unbreakable) {
            // Only onHurt clears this. After a cancel from strike or tick it stays set until the
            // next blow.
            brokeThisJudge = true;
            // Returning skips advanceNote, so the measure restarts at note 0 and is not banked.
            cancelMeasure();
            return;
        }
        if (consecutiveMisses >= BREAK_AFTER_MISSES) {
            // Forgiven, not cancelled — the count starts over with the next note.
            consecutiveMisses = 0;
        }
        advanceNote();
    }

    private void advanceNote() {
        Measure m = currentMeasure();
        if (m == null) {
            finished = true;
            return;
        }
        // The next note falls due after the length of the one just played, at this measure's tempo.
        ScoreNote played = currentNote();
        // noteDueTick becomes the end of the note just played. After the last note it is the
        // measure's end.
        noteDueTick += played == null ? 0 : played.ticks(m.tempo());
        noteIndex++;
        noteResolved = false;

        if (noteIndex >= m.noteCount()) {
            // Only a measure played through is banked. A cancelled one counts once its replay
            // finishes.
            measuresBanked++;
            measureIndex++;
            if (measureIndex >= score.measureCount()) {
                finished = true;
            } else {
                // Carry the ticks played past the end of this measure into the next one.
                int carry = measureTick - noteDueTick;
                // resetMeasure zeroes measureTick, so the carry is applied after it. Example: a
                // last note due at 80 and 10 ticks long, struck on 78, leaves a carry of -12. The
                // next measure's first note, with no lead, is then still 12 ticks away.
                resetMeasure();
                measureTick = carry;
            }
        }
    }

    /** Resets a measure's state, with the count-in given or not. */
    private void resetMeasure() {
        noteIndex = 0;
        measureTick = 0;
        // Count in only for the first measure or after a cancel.
        measureLead = (!countInUsed || measureIndex == 0) ? COUNT_IN_TICKS : 0;
        noteDueTick = measureLead;
        countInUsed = true;
        noteResolved = false;
        // Zeroing the streak here means misses never run on from one measure into the next.
        consecutiveMisses = 0;
    }

    /**
     * He was struck. Counts against the measure the same as a missed note. Returns true when
     * this blow cancelled the measure.
     */
    public boolean onHurt() {
        if (finished) return false;
        // Cleared first, so the result reflects only this blow. Like any miss, a blow that does
        // not cancel moves past the current note and rules out flawless().
        brokeThisJudge = false;
        judge(Judgement.MISS);
        return brokeThisJudge;
    }

    /**
     * Cancel the current measure and restart it from its first note, with a fresh count-in.
     */
    public void cancelMeasure() {
        consecutiveMisses = 0;
        // Clearing this makes resetMeasure give the full count-in even past the first measure.
        // Notes already judged in this measure stay counted and are judged again on the replay.
        countInUsed = false;
        resetMeasure();
    }

    // ── Results ─────────────────────────────────────────────────────────────────

    public int perfects() { return perfects; }
    public int goods() { return goods; }
    public int lates() { return lates; }
    public int misses() { return misses; }

    /** The whole performance finished without a single miss. */
    public boolean flawless() { return misses == 0 && finished; }

    /**
     * How well the part held together: 1.0 for all perfect, less for a rougher one, never below
     * 0.4 once anything has been judged, and 0 before that.
     */
    public float potency() {
        int total = perfects + goods + lates + misses;
        if (total == 0) return 0f;
        // Weights are 1, 0.85 and 0.6, and 0 for a miss. Two perfects, one good and one miss give
        // (2 + 0.85) / 4 = 0.7125. All misses give 0, which is lifted to the 0.4 floor.
        float raw = (perfects * 1f + goods * 0.85f + lates * 0.6f) / total;
        return Math.max(0.4f, raw);
    }

    /** The tempo potency of a measure, or 1 if there is no such measure. */
    public float measurePotency(int index) {
        Measure m = score.measure(index);
        return m == null ? 1f : m.tempo().potency();
    }

    public boolean playable() { return score.playableAtTier(tier); }
}
