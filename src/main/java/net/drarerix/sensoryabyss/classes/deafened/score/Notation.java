/*
 * Collects the notation's fixed vocabulary as nested enums for tempo, scale, note value, dynamic,
 * time signature and articulation, each constant carrying a short id plus its tuning numbers.
 * Every enum builds player-facing text in description() from those numbers and a per-constant
 * switch. Every enum also offers a static byId that matches either the short id or the constant
 * name, ignoring case, and falls back to a fixed default on null or unknown input. Tempo adds tier
 * gating, and Dynamic maps marks that are not offered onto the nearest offered one.
 */
package net.drarerix.sensoryabyss.classes.deafened.score;

/**
 * The reference for the notation: tempo, scale, note value, dynamic, time signature and
 * articulation marks, with their meanings, in one place.
 */
public final class Notation {

    /**
     * The private constructor keeps the class from being instantiated, so it serves only as a
     * namespace for the enums.
     */
    private Notation() {}

    /** Tempo marks. Slower plays harder; faster is weaker per beat and harder to land cleanly. */
    public enum Tempo {
        /**
         * Arguments are id, mark, ticks per beat, potency and strain. Fewer ticks per beat means a
         * faster beat, so FAST has the smallest count.
         */
        SLOW("slow",   "Largo",   24, 1.45f, 1.30f),
        MEDIUM("medium","Andante",15, 1.00f, 1.00f),
        FAST("fast",   "Allegro", 10, 0.72f, 0.75f);

        private final String id;
        private final String mark;
        private final int ticksPerBeat;
        /** Pour multiplier. Slow plays harder; fast plays weaker. */
        private final float potency;
        /** Cost multiplier — fast tempo also tires you less. */
        private final float strain;

        Tempo(String id, String mark, int ticksPerBeat, float potency, float strain) {
            this.id = id; this.mark = mark; this.ticksPerBeat = ticksPerBeat;
            this.potency = potency; this.strain = strain;
        }

        public String id() { return id; }
        public String mark() { return mark; }
        public int ticksPerBeat() { return ticksPerBeat; }
        public float potency() { return potency; }
        public float strainFactor() { return strain; }

        /** Beats per minute, rounded. */
        public int bpm() { return Math.round(1200f / ticksPerBeat); }

        /** Sustaining is only on offer at slow tempo. */
        public boolean canSustain() { return this == SLOW; }

        public String description() {
            // The switch expression has no default, so adding a Tempo constant without its own
            // case fails to compile.
            String tradeoff = switch (this) {
                case SLOW   -> "Broad and slow. Hits hardest and is the ONLY tempo that can sustain a note "
                    + "— but a Largo bar is a long window to be knocked out of, and being hurt three times "
                    + "cancels it.";
                case MEDIUM -> "Walking pace. The even trade: no bonus, no penalty.";
                case FAST   -> "Quick and lively. Weakest per beat and hardest to strike clean, but it is "
                    + "over quickly and costs your body the least.";
            };
            // bpm() divides 1200 by ticks per beat and rounds: Largo gives 1200/24 = 50, Andante
            // gives 1200/15 = 80 and Allegro gives 1200/10 = 120.
            return "" + mark + ", " + bpm() + " bpm. " + tradeoff;
        }

        /** Medium if the tier allows it, otherwise fast. */
        public static Tempo bestAtTier(int tier) {
            // Tier 0 yields FAST and any higher tier yields MEDIUM, so this never returns SLOW,
            // even where SLOW is allowed.
            return allowedAtTier(MEDIUM, tier) ? MEDIUM : FAST;
        }

        /** Tier 0 allows only fast, tier 1 adds medium, tier 2 and up allows all three. */
        public static boolean allowedAtTier(Tempo t, int tier) {
            // The tier is clamped into 0..2 first, so tier -3 behaves as 0 (only FAST) and tier 7
            // behaves as 2 (all three).
            return switch (Math.max(0, Math.min(2, tier))) {
                case 0  -> t == FAST;
                case 1  -> t != SLOW;
                default -> true;
            };
        }

        public static Tempo byId(String id) {
            // A null id skips the loop. The display mark does not match, so "Largo" finds nothing
            // and falls through to MEDIUM, while "slow" and "SLOW" both find SLOW.
            if (id != null) for (Tempo t : values()) {
                if (t.id.equalsIgnoreCase(id) || t.name().equalsIgnoreCase(id)) return t;
            }
            // Unknown ids get the neutral tempo rather than an exception.
            return MEDIUM;
        }
    }

    /** Scales. Each one is a different way of speaking to a thing. */
    public enum Scale {
        /**
         * Arguments are id, body-cost multiplier and the semitone degrees within one octave,
         * counted from 0 and kept ascending.
         */
        MAJOR("major", 1.00f, new int[]{0,2,4,5,7,9,11}),
        MINOR("minor", 1.05f, new int[]{0,2,3,5,7,8,10}),
        PENTATONIC("pentatonic", 0.72f, new int[]{0,2,4,7,9}),
        CHROMATIC("chromatic", 1.45f, new int[]{0,1,2,3,4,5,6,7,8,9,10,11}),
        WHOLE_TONE("whole_tone", 1.30f, new int[]{0,2,4,6,8,10}),
        DIMINISHED("diminished", 1.35f, new int[]{0,3,6,9});

        private final String id;
        /** Body cost multiplier. */
        private final float bodyCost;
        private final int[] degrees;

        Scale(String id, float bodyCost, int[] degrees) {
            this.id = id; this.bodyCost = bodyCost; this.degrees = degrees;
        }

        public String id() { return id; }
        public float bodyCost() { return bodyCost; }
        /**
         * Returns a copy, so a caller editing the array cannot change the shared constant that
         * contains() reads.
         */
        public int[] degrees() { return degrees.clone(); }

        public String description() {
            // Only PENTATONIC (0.72) is below 1 and gets the "least" sentence. CHROMATIC,
            // WHOLE_TONE and DIMINISHED (all above 1.2) get the "fastest" sentence. MAJOR (1.00)
            // and MINOR (1.05) get neither.
            String cost = bodyCost() < 1f ? " It also tires YOU least — you feel everything "
                + "through the floor." : bodyCost() > 1.2f ? " It spikes YOU too, so it tires you fastest." : "";
            return switch (this) {
                case MAJOR      -> "Bright and settling. Lowers what hears it: pacifies, calms, takes the "
                    + "fight out of things." + cost;
                case MINOR      -> "Heavy and inward. Sorrow, weakness, lethargy — it drains the WILL to "
                    + "fight rather than the body." + cost;
                case PENTATONIC -> "Grounded, with no jarring intervals. Steadies whatever hears it." + cost;
                case CHROMATIC  -> "Every note there is. Panic, disorientation, flight." + cost;
                case WHOLE_TONE -> "Unresolved and circling. Dread that never lands." + cost;
                case DIMINISHED -> "Tension with no release. The horror register." + cost;
            };
        }

        public boolean contains(int degree) {
            // floorMod wraps any integer, negatives included, into 0..11. For example, 14 becomes
            // 2, and -1 becomes 11, which MAJOR contains and MINOR does not.
            int d = Math.floorMod(degree, 12);
            for (int i : degrees) if (i == d) return true;
            return false;
        }

        public static Scale byId(String id) {
            if (id != null) for (Scale s : values()) {
                if (s.id.equalsIgnoreCase(id) || s.name().equalsIgnoreCase(id)) return s;
            }
            // Null or unknown ids fall back to MAJOR.
            return MAJOR;
        }
    }

    /** How long a note is played. */
    public enum Value {
        /**
         * Arguments are id, label, British name and length in beats, where a quarter note is one
         * beat.
         */
        SIXTEENTH("16th","sixteenth","semiquaver", 0.25f),
        EIGHTH("8th","eighth","quaver", 0.5f),
        QUARTER("quarter","quarter","crotchet", 1f),
        HALF("half","half","minim", 2f),
        WHOLE("whole","whole","semibreve", 4f);

        private final String id;
        private final String label;
        private final String british;
        private final float beats;

        Value(String id, String label, String british, float beats) {
            this.id = id; this.label = label; this.british = british; this.beats = beats;
        }

        public String id() { return id; }
        public String label() { return label; }
        /** The British name of the value. */
        public String britishName() { return british; }

        /** How many flags the stem carries. */
        public int flags() {
            // Only the two shortest values carry flags; quarter and longer fall to the default of
            // zero.
            return switch (this) { case SIXTEENTH -> 2; case EIGHTH -> 1; default -> 0; };
        }

        /** Open (hollow) head for the longer values. */
        public boolean hollowHead() { return this == HALF || this == WHOLE; }

        /** Whether the stem is drawn at all. A semibreve has none. */
        public boolean hasStem() { return this != WHOLE; }

        public String description() {
            return switch (this) {
                case SIXTEENTH -> "A semiquaver — a quarter of a beat, two flags on the stem. Barely a touch: "
                    + "cheap, fast, and it pours almost nothing.";
                case EIGHTH    -> "A quaver — half a beat, one flag on the stem. A quick stab: little strain, "
                    + "little effect.";
                case QUARTER   -> "A crotchet — one beat, a filled head on a plain stem. The ordinary note, "
                    + "and what most bars are counted in.";
                case HALF      -> "A minim — two beats, an OPEN head on a stem. Held long enough to pour real "
                    + "weight into something.";
                case WHOLE     -> "A semibreve — four beats, an open head and no stem at all. The longest note "
                    + "there is: it pours the most and leaves you exposed the longest.";
            };
        }

        /** Length in beats, with the dot applied where it matters. */
        public float beats(boolean dotted) { return dotted ? beats * 1.5f : beats; }

        /**
         * This is the undotted length. The dotted overload multiplies by 1.5, so a dotted half
         * lasts 3 beats and a dotted quarter 1.5.
         */
        public float beats() { return beats; }

        /**
         * Matching checks the id and constant name only, so "sixteenth" matches through the name,
         * but the British "semiquaver" falls through to QUARTER.
         */
        public static Value byId(String id) {
            if (id != null) for (Value v : values()) {
                if (v.id.equalsIgnoreCase(id) || v.name().equalsIgnoreCase(id)) return v;
            }
            return QUARTER;
        }
    }

    /**
     * Dynamics. These are RELATIVE, exactly as they are on paper: they shade one note against
     * another and never set the level. The player's volume dial sets the level.
     */
    public enum Dynamic {
        /**
         * Arguments are id, Italian name, plain meaning, shade and offered flag. ppp shares pp's
         * 0.70, fff shares ff's 1.30 and mp shares mf's 1.00, so the three unoffered marks
         * duplicate an offered weight.
         */
        PPP("ppp","pianississimo","as quietly as you can", 0.70f, false),
        PP("pp","pianissimo","very quiet", 0.70f,  true),
        P("p","piano","quiet", 0.85f,              true),
        MP("mp","mezzo-piano","moderately quiet", 1.00f, false),
        MF("mf","mezzo-forte","moderately loud — the neutral mark", 1.00f, true),
        F("f","forte","loud", 1.15f,               true),
        FF("ff","fortissimo","very loud", 1.30f,    true),
        FFF("fff","fortississimo","as loudly as you can", 1.30f, false);

        private final String id;
        private final String italian;
        private final String plain;
        /** Relative weight against the neutral mark (mf = 1). */
        private final float shade;
        private final boolean offered;

        /**
         * The offered flag must agree with membership in SHADES, because nearest() returns early
         * on the flag without checking the array.
         */
        Dynamic(String id, String italian, String plain, float shade, boolean offered) {
            this.id = id; this.italian = italian; this.plain = plain;
            this.shade = shade; this.offered = offered;
        }

        /** The offered marks, quietest to loudest. */
        public static final Dynamic[] SHADES = { PP, P, MF, F, FF };

        public String id() { return id; }
        /**
         * The label is the short id itself, so this returns the same string as id().
         */
        public String label() { return id; }
        public String italian() { return italian; }

        /** What this mark means, spelled out. */
        public String plainMeaning() { return plain; }

        /** The relative weight (see {@link #shade}). */
        public float shade() { return shade; }

        /** Whether this mark is one of the offered {@link #SHADES}. */
        public boolean offered() { return offered; }

        /** The offered mark nearest this one's shade; ties keep the earlier candidate, starting from mf. */
        public Dynamic nearest() {
            // Offered marks map to themselves. For an unoffered mark, the candidate changes only
            // on a strictly smaller gap. PPP (0.70) moves from MF (gap 0.30) to PP (gap 0). MP
            // (1.00) stays on MF because no shade is strictly closer. FFF lands on FF.
            if (offered) return this;
            Dynamic best = MF;
            for (Dynamic d : SHADES) {
                if (Math.abs(d.shade - shade) < Math.abs(best.shade - shade)) best = d;
            }
            return best;
        }

        public String description() {
            // Percentage leaned on or held back against the neutral mark.
            int pct = Math.round((shade - 1f) * 100f);
            // The percentage comes from shade minus 1, so F (1.15) gives 15 and P (0.85) gives
            // -15. Both MP and MF round to 0.
            String head = italian + " (" + plain + "). ";
            // Both MP and MF take this neutral text, since their shade is exactly 1.
            if (pct == 0) {
                return head + "The neutral mark: played exactly as set. The volume dial decides "
                    + "how loud that is — a piece written all the way through in mf plays at "
                    + "precisely the level you set before you started.";
            }
            // Negative percentages already carry their own minus sign, so P reads "Held back:
            // -15%" and F reads "Leaned on: +15%".
            return head + (pct > 0 ? "Leaned on: +" : "Held back: ") + pct + "% against the rest of "
                + "the piece. Dynamics are RELATIVE, exactly as they are on paper — they shade one "
                + "note against another and do not set the level. Held far enough back at a quiet "
                + "step, resonance KNITS instead of tearing, and that is how you mend.";
        }

        public static Dynamic byId(String id) {
            if (id != null) for (Dynamic d : values()) {
                if (d.id.equalsIgnoreCase(id) || d.name().equalsIgnoreCase(id)) return d;
            }
            // Null or unknown ids fall back to the neutral mark, mf.
            return MF;
        }
    }

    /** Time signature. */
    public enum TimeSignature {
        /**
         * Arguments are id, beats per measure and whether the metre is irregular.
         */
        FOUR_FOUR("4/4", 4, false),
        THREE_FOUR("3/4", 3, false),
        SIX_EIGHT("6/8", 6, false),
        FIVE_FOUR("5/4", 5, true),   // irregular
        SEVEN_EIGHT("7/8", 7, true); // irregular

        private final String id;
        private final int beatsPerMeasure;
        /** Odd meters deny the anticipation that would otherwise let something time you. */
        private final boolean odd;

        /**
         * The beats parameter is stored as beatsPerMeasure; no check ties it to the id text.
         */
        TimeSignature(String id, int beats, boolean odd) {
            this.id = id; this.beatsPerMeasure = beats; this.odd = odd;
        }

        public String id() { return id; }
        public int beatsPerMeasure() { return beatsPerMeasure; }
        public boolean isOdd() { return odd; }

        public String mark() {
            // The switch lists every constant without a default, so a new signature must add its
            // own name here or compilation fails.
            return switch (this) {
                case FOUR_FOUR -> "common time";
                case THREE_FOUR -> "waltz time";
                case SIX_EIGHT -> "compound duple";
                case FIVE_FOUR -> "quintuple";
                case SEVEN_EIGHT -> "septuple";
            };
        }

        public String description() {
            // For example, FIVE_FOUR produces "5/4, quintuple — 5 beats to the bar." followed by
            // the irregular-metre sentence.
            return id + ", " + mark() + " — " + beatsPerMeasure + " beats to the bar."
                + (odd ? " An IRREGULAR metre: nothing can anticipate it, so nothing can learn "
                    + "your rhythm or time you. Harder to play, harder to read."
                    : " A regular metre — comfortable to play, and predictable.");
        }

        /**
         * The slash form "4/4" or the name "FOUR_FOUR" both match, and anything else falls back to
         * FOUR_FOUR.
         */
        public static TimeSignature byId(String id) {
            if (id != null) for (TimeSignature t : values()) {
                if (t.id.equalsIgnoreCase(id) || t.name().equalsIgnoreCase(id)) return t;
            }
            return FOUR_FOUR;
        }
    }

    /** Articulations — how the note is delivered. Each is a different physics. */
    public enum Articulation {
        /**
         * Arguments are id and a single-character mark. BEAT uses U+2248, the almost-equal sign.
         */
        POUR("pour", '>'),
        DETUNE("detune", '~'),
        CANCEL("cancel", 'x'),
        BEAT("beat", '\u2248'),
        RELEASE("release", '!'),
        SYMPATHY("sympathy", '&'),
        /** Ask instead of tell: everything in reach sings its own pitch back. */
        ANSWER("answer", '?');

        private final String id;
        private final char mark;

        Articulation(String id, char mark) { this.id = id; this.mark = mark; }

        public String id() { return id; }
        public char mark() { return mark; }

        public String description() {
            // The switch covers each articulation with no default, so a new constant needs its own
            // description case.
            return switch (this) {
                case POUR     -> "Pour resonance into what you are aimed at. On its own pitch "
                    + "it loads until it fails: stone shatters, a body tears. This is your "
                    + "damage and your mining, and they are the same act.";
                case DETUNE   -> "Shove a target off the pitch that is hitting it, so incoming "
                    + "force stops coupling. Defence, by making them the wrong shape to hit.";
                case CANCEL   -> "Phase inversion — subtract sound. Silences a thing, kills a "
                    + "song mid-play, and on a creature takes its hearing. Your own affliction, "
                    + "handed over.";
                case BEAT     -> "Play deliberately NEXT to a thing's pitch. It does not load, it "
                    + "interferes: stagger, disorientation, panic. Wrong on purpose.";
                case RELEASE  -> "Let a loaded charge go early, wherever it is standing, instead "
                    + "of waiting for it to fail.";
                case SYMPATHY -> "Hand this charge to everything of the same kind. One ore, then "
                    + "the vein; one of a pack, then the pack.";
                case ANSWER   -> "Ask instead of tell. Everything in reach sings its own pitch "
                    + "back, which is how you learn what things are tuned to.";
            };
        }

        /**
         * Only the id and constant name are matched, not the mark character, so "?" resolves to
         * the POUR default rather than ANSWER.
         */
        public static Articulation byId(String id) {
            if (id != null) for (Articulation a : values()) {
                if (a.id.equalsIgnoreCase(id) || a.name().equalsIgnoreCase(id)) return a;
            }
            return POUR;
        }
    }
}
