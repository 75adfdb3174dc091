package net.drarerix.sensoryabyss.classes.deafened.score;

/**
 * The interval between two consecutive notes of a figure. It is read from how far, and which way, the melody
 * moved between them, so where the figure sits never matters, only how it moved.
 *
 * <p>The distance is measured in semitones. Each interval has a potency multiplier and a {@link Rider} it carries.</p>
 */
public enum Interval {

	/**
	 * No previous note.
	 */
	OPENING("opening", 1.00f),

	/**
	 * 0 semitones: the same pitch again.
	 */
	UNISON("unison", 1.35f),

	/**
	 * 1 or 11 semitones within the octave.
	 */
	SEMITONE("semitone", 0.85f),

	/**
	 * 3 or 4 semitones: a minor or major third.
	 */
	THIRD("third", 1.10f),

	/**
	 * 7 semitones: a perfect fifth, the most potent interval.
	 */
	FIFTH("fifth", 1.45f),

	/**
	 * 6 semitones: the tritone.
	 */
	TRITONE("tritone", 1.15f),

	/**
	 * A whole number of octaves.
	 */
	OCTAVE("octave", 1.25f),

	/**
	 * Any other upward step.
	 */
	RISING("rising", 1.15f),

	/**
	 * Any other downward step.
	 */
	FALLING("falling", 1.20f);

	private final String id;
	private final float potency;

    Interval(String id, float potency) {
        this.id = id;
        this.potency = potency;
    }

    public String id() { return id; }

    /**
     * The potency multiplier this interval applies.
     */
    public float potency() { return potency; }

	/**
	 * The conventional name of an interval of {@code semitones}, ignoring direction. Whole octaves are named as
	 * such ("octave", "2 octaves").
	 */
	public static String properName(int semitones) {
		int s = Math.abs(semitones);
		int within = s % 12;
		// 12 gives "octave" and 24 gives "2 octaves". Zero skips this line and is named "unison".
		if (s > 0 && within == 0) return s == 12 ? "octave" : (s / 12) + " octaves";
		return switch (within) {
			case 0 -> "unison";
			case 1 -> "minor 2nd";
			case 2 -> "major 2nd";
			case 3 -> "minor 3rd";
			case 4 -> "major 3rd";
			case 5 -> "perfect 4th";
			case 6 -> "tritone";
			case 7 -> "perfect 5th";
			case 8 -> "minor 6th";
			case 9 -> "major 6th";
			case 10 -> "minor 7th";
			default -> "major 7th"; // 11
		};
	}

	/** A readable description of the step between two pitches: its name and, unless it is a unison, "up" or "down". */
	public static String describe(int from, int to) {
		// Only a negative from means an opening note, in which case to is ignored.
		if (from < 0) return "the opening note";
		int semis = to - from;
		String name = properName(semis);
		if (semis == 0) return name;
		return name + (semis > 0 ? " up" : " down");
	}

	/**
	 * The rider this interval carries.
	 */
	public Rider rider() {
		// The switch has no default, so a new Interval constant will not compile until it gets a
		// rider.
		return switch (this) {
			case UNISON -> Rider.DRIVE;
			case SEMITONE -> Rider.GRIND;
			case THIRD -> Rider.CARRY;
			case FIFTH -> Rider.AMPLIFY;
			case TRITONE -> Rider.FEAR;
			case OCTAVE -> Rider.KIN;
			case RISING -> Rider.SHATTER;
			case FALLING -> Rider.CRUSH;
			// The opening note has no step before it, so it carries nothing.
			case OPENING -> Rider.NONE;
		};
	}

	public enum Rider {
		NONE,
		DRIVE,
		GRIND,
		CARRY,
		AMPLIFY,
		FEAR,
		KIN,
		SHATTER,
		CRUSH,
	}

	/** The interval between two pitches; a negative {@code from} means there was no previous note. */
	public static Interval between(int from, int to) {
		if (from < 0) return OPENING;
		// Direction is dropped and compound intervals fold into one octave, so 15 semitones is a
		// THIRD. Direction survives only in RISING versus FALLING.
		int semis = Math.abs(to - from);
		if (semis == 0) return UNISON;
		int within = semis % 12;
		if (within == 0) return OCTAVE;
		return switch (within) {
			// 11 semitones counts as SEMITONE, and 5 (a fourth) falls to RISING or FALLING.
			case 1, 11 -> SEMITONE;
			case 3, 4 -> THIRD;
			case 6 -> TRITONE;
			case 7 -> FIFTH;
			default -> to > from ? RISING : FALLING; // 2 5 8 9 10
		};
	}
}
