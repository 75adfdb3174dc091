package net.drarerix.sensoryabyss.classes.deafened.score;

import net.drarerix.sensoryabyss.classes.deafened.pitch.PitchSpectrum;

/**
 * One cell of an arrangement: a pitch wearing an articulation, sitting for a duration with a
 * dynamic. Pure data.
 *
 * <p>Pitch is a clamped semitone, or {@link #REST} for silence (a rest still occupies its
 * value's beats).
 */
public record ScoreNote(int pitch, Notation.Articulation articulation,
						Notation.Value value, boolean dotted, Notation.Dynamic dynamic) {

	public static final int REST = -1;

	public ScoreNote {
		// REST is skipped so that clamping can never move it onto a real pitch.
		if (pitch != REST) pitch = PitchSpectrum.clamp(pitch);
		if (articulation == null) articulation = Notation.Articulation.POUR;
		if (value == null) value = Notation.Value.QUARTER;
		if (dynamic == null) dynamic = Notation.Dynamic.MF;
	}

	/** A rest — {@code pitch} set to {@link #REST}, articulation/dynamic don't apply. */
	public static ScoreNote rest(Notation.Value value) {
		return new ScoreNote(REST, Notation.Articulation.POUR, value, false, Notation.Dynamic.MF);
	}

	/** A plain undotted note at {@code mf} dynamic. */
	public static ScoreNote of(int pitch, Notation.Articulation a, Notation.Value v) {
		return new ScoreNote(pitch, a, v, false, Notation.Dynamic.MF);
	}

	public boolean isRest() {
		return pitch == REST;
	}

	/** Length in beats, dot included. */
	public float beats() {
		return value.beats(dotted);
	}

	/** Length in ticks at {@code tempo}, at least one. */
	public int ticks(Notation.Tempo tempo) {
		// Rounds to the nearest tick but never below one. For example, 0.25 beats at 1 tick per
		// beat rounds to 0, then becomes 1.
		return Math.max(1, Math.round(beats() * tempo.ticksPerBeat()));
	}

	/** Whether this note is in {@code scale} (a rest is in any key). */
	public boolean inKey(Notation.Scale scale) {
		// A null scale counts every pitch as in key.
		return isRest() || scale == null || scale.contains(PitchSpectrum.degreeOf(pitch));
	}

	/**
	 * The same cell transposed {@code semitones}, clamped. A rest or a zero shift hands back
	 * the same object.
	 */
	public ScoreNote transposed(int semitones) {
		if (isRest() || semitones == 0) return this;
		// The pitch is clamped here and again by the constructor, so a large shift stops at the
		// range edge. Values, dot and dynamic carry over unchanged.
		return new ScoreNote(PitchSpectrum.clamp(pitch + semitones), articulation, value, dotted, dynamic);
	}

	/**
	 * This cell's strain: beats × dynamic shade × tempo factor × scale body cost. A missing
	 * tempo or scale counts as 1; a rest costs nothing.
	 */
	public float strainCost(Notation.Tempo tempo, Notation.Scale scale) {
		if (isRest()) return 0f;
		float base = beats() * dynamic.shade();
		float t = tempo == null ? 1f : tempo.strainFactor();
		float s = scale == null ? 1f : scale.bodyCost();
		// For example, 2 beats × shade 0.5 × tempo 1.5 × body 1 gives a strain of 1.5.
		return base * t * s;
	}

	/** One-line description: pitch name, articulation mark, value, dot and dynamic label. */
	public String describe() {
		if (isRest()) return "rest " + value.id() + (dotted ? "." : "");
		return PitchSpectrum.name(pitch) + " " + articulation.mark() + " "
				+ value.id() + (dotted ? "." : "") + " " + dynamic.label();
	}
}
