package net.drarerix.sensoryabyss.classes.deafened;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The song's grammar, in one place: the four keys (W/A/S/D) read as a
 * finger mask, the openings ({@link Opening}), the glyph vocabulary
 * ({@link Glyph}), and the costing and notation of composing them.
 */
public final class NoteGrammar {
    private NoteGrammar() {
    }

    // ------------------------------------------------------------------ keys

    public static final int W = 1;
    /**
     * W, A, S and D are single bits: W=1, A=2, S=4, D=8. Any set of keys is their OR, from 0 to
     * 15.
     */
    public static final int A = 2;
    public static final int S = 4;
    public static final int D = 8;

    /** One beat: a key mask over W/A/S/D with an optional pedal tap
     *  ({@code P}). */
    public record Beat(int keys, boolean pedal) {
        /**
         * Only the key mask counts here. A pedalled beat with no keys is still empty.
         */
        public boolean isEmpty() {
            return keys == 0;
        }

        /**
         * Counts every set bit, including any above D. tokenString and arrows never render those
         * bits.
         */
        public int fingers() {
            return Integer.bitCount(keys);
        }

        /** Compact internal token, e.g. {@code W+A} or {@code P+D}. */
        public String tokenString() {
            // Keys always come out in W, A, S, D order, whatever order the mask was built in.
            // Beat.of(S | A | D) gives "A+S+D", and Beat.pedalled(W | A) gives "P+W+A".
            StringBuilder sb = new StringBuilder();
            if (pedal) sb.append("P+");
            boolean first = true;
            for (int i = 0; i < 4; i++) {
                int bit = 1 << i;
                if ((keys & bit) != 0) {
                    if (!first) sb.append('+');
                    sb.append(KEY_CHARS[i]);
                    first = false;
                }
            }
            return sb.toString();
        }

        /** The on-screen rendering of the beat — arrows only, never the key
         *  letters; a pedalled beat is bracketed. */
        public String arrows() {
            // Uses the same fixed bit order as tokenString. W | A gives "↑←", its pedalled form
            // gives "[↑←]", and an unpedalled empty mask gives "".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                if ((keys & (1 << i)) != 0) sb.append(KEY_ARROWS[i]);
            }
            return pedal ? "[" + sb + "]" : sb.toString();
        }

        public static Beat of(int keys) {
            return new Beat(keys, false);
        }

        public static Beat pedalled(int keys) {
            return new Beat(keys, true);
        }
    }

    /**
     * Index i stands for bit 1 << i. Both arrays must keep the W, A, S, D order of the bit values,
     * and KEY_ARROWS must agree with glyph(char).
     */
    private static final char[] KEY_CHARS = {'W', 'A', 'S', 'D'};
    private static final char[] KEY_ARROWS = {'↑', '←', '↓', '→'};

    /** W →↑, A →←, S →↓, D →→; anything else is '?'. */
    public static char glyph(char key) {
        // Upper-casing first, so lowercase keys map the same way.
        return switch (Character.toUpperCase(key)) {
            case 'W' -> '↑';
            case 'A' -> '←';
            case 'S' -> '↓';
            case 'D' -> '→';
            default -> '?';
        };
    }

    // --------------------------------------------------------------- tuning

    /** Forte: everything after it projects 35% bigger. */
    public static final float FORTE_POTENCY = 1.35f;
    /**
     * This is kept apart from FORTE_POTENCY, so size and power can be tuned separately.
     */
    public static final float FORTE_RADIUS = 1.35f;
    /** Legato: everything after it sustains twice as long. */
    public static final float LEGATO_DURATION = 2.0f;
    /** Staccato: everything after it plays half again as fast. */
    public static final float STACCATO_SPEED = 1.5f;
    /** Sotto: the whole song plays this quiet to the things that hunt by
     *  ear. */
    public static final float SOTTO_LOUDNESS = 0.3f;
    /** Fermata: everything after it sustains three times as long. */
    public static final float FERMATA_DURATION = 3.0f;
    /** Echo: everything after it sounds once more, softer, one beat later. */
    public static final float ECHO_POTENCY = 0.5f;
    /**
     * One beat is 20 ticks in these tunings, and SYNCO_DELAY_TICKS waits two beats.
     */
    public static final int ECHO_DELAY_TICKS = 20;
    /** Interval: a split delivery angled apart (degrees). */
    public static final float INTERVAL_POTENCY = 0.65f;
    public static final float INTERVAL_ANGLE_DEG = 15f;
    /** Syncopation: hits harder for waiting. */
    public static final float SYNCO_BUFF = 1.3f;
    public static final int SYNCO_DELAY_TICKS = 40;
    /** Overdrive: more power, paid in armor. */
    public static final float OVERDRIVE_POTENCY = 1.6f;
    public static final int OVERDRIVE_ARMOR = 8;
    /** Swell: everything after it bursts over this radius around the landing
     *  point instead of striking the single thing (entities) or voxel
     *  (blocks). */
    public static final float SWELL_ENTITY_RADIUS = 4.5f;
    public static final int SWELL_BLOCK_RADIUS = 1;
    /** Glissando: everything strikes along the line it carves, up to this
     *  many blocks ahead. */
    public static final int GLISS_LENGTH = 6;
    public static final float GLISS_CORRIDOR = 1.6f;
    /** Cascade: after its normal strike, the song jumps — block to matching
     *  block, body to nearby body — each hop weaker by the falloff. */
    public static final int CASCADE_HOPS = 8;
    public static final int CASCADE_VEIN = 24;
    public static final float CASCADE_FALLOFF = 0.75f;
    public static final float CASCADE_ENTITY_JUMP = 6f;
    /** Break: blocks mined per song. */
    public static final int BREAK_BLOCK_BUDGET = 64;

    /** Crescendo: each note after it plays harder than the one before it. */
    public static final float CRESCENDO_STEP = 0.25f;

    // -------------------------------------------------- opening vocabulary

    /** How a song attaches to the world: where it lands and how it is
     *  delivered. */
    public enum Opening {
        /**
         * Opening masks coincide with glyph masks. PROJECTILE, SELF, GROUND and WAVE share W, S, A
         * and D with FORTE, LEGATO, SOTTO and STACCATO. TOUCH shares W | S with MEND. A beat acts
         * as an opening only in first place in beats().
         */
        PROJECTILE(Beat.of(W), "Projectile", 10),
        SELF(Beat.of(S), "Self", 15),
        GROUND(Beat.of(A), "Ground", 20),
        WAVE(Beat.of(D), "Wave", 15),
        TOUCH(Beat.of(W | S), "Touch", 10);

        public final Beat beat;
        public final String displayName;
        /** The opening's own cost, added to the chain's in {@link #cost}. */
        public final int baseCost;

        Opening(Beat beat, String displayName, int baseCost) {
            this.beat = beat;
            this.displayName = displayName;
            this.baseCost = baseCost;
        }

        /**
         * Matches the constant name, ignoring case, not displayName. An unknown or null name gives
         * null.
         */
        public static Opening byName(String name) {
            for (Opening o : values()) {
                if (o.name().equalsIgnoreCase(name)) return o;
            }
            return null;
        }
    }

    // ------------------------------------------------ glyph vocabulary

    /** NOTE: a discrete effect unit. CHORD: an adverb — transforms the
     *  notes AFTER it. */
    public enum GlyphKind {NOTE, CHORD}

    /** Which vocabulary a glyph belongs to: BASE, or one of the subclass
     *  vocabularies HARMONIC and DISSONANT. */
    public enum GlyphOwner {BASE, HARMONIC, DISSONANT}

    /** Song-type tag a NOTE plays to; CHORDs carry none. */
    public enum NoteTheme {AGGRESSIVE, WARDING, SLY}

    /** The vocabulary. NOTEs are effects; CHORDs are adverbs. The glyph's
     *  arrows live in its {@code beat}. */
    public enum Glyph {
        /**
         * unlockIndex runs 0 to 10 without gaps across the base notes. invertedName is a plain
         * string, not a Glyph. HUSH's S | A | D is the same mask as A | S | D.
         */
        HARM(Beat.of(W | A), "Harm", NoteTheme.AGGRESSIVE, 20, 0, "Siphon"),
        BREAK(Beat.of(W | D), "Break", NoteTheme.AGGRESSIVE, 20, 1, "Fuse"),
        MEND(Beat.of(W | S), "Mend", NoteTheme.WARDING, 25, 2, "Blight"),
        LEAP(Beat.of(A | S), "Leap", NoteTheme.SLY, 15, 3, "Slam"),
        WARD(Beat.of(A | D), "Ward", NoteTheme.WARDING, 25, 4, "Crack"),
        HASTE(Beat.of(S | D), "Haste", NoteTheme.SLY, 15, 5, "Slow"),
        REVEAL(Beat.of(W | A | S), "Reveal", NoteTheme.SLY, 15, 6, "Shroud"),
        DRIVE(Beat.of(W | A | D), "Drive", NoteTheme.AGGRESSIVE, 15, 7, "Pull"),
        REFRAIN(Beat.of(W | S | D), "Refrain", NoteTheme.SLY, 20, 8, "Solace"),
        HUSH(Beat.of(S | A | D), "Hush", NoteTheme.SLY, 20, 9, "Screech"),
        DIN(Beat.of(W | S | A | D), "Din", NoteTheme.AGGRESSIVE, 25, 10, "Still"),

        // ---- chords: adverbs
        // (beat, display, costMult[, minTier]). minTier 0 = open from the
        // start.
        FORTE(Beat.of(W), "Forte", 1.4f),
        SOTTO(Beat.of(A), "Sotto", 1.3f),
        LEGATO(Beat.of(S), "Legato", 1.4f),
        STACCATO(Beat.of(D), "Staccato", 1.25f),
        // Pedalled: the shaping chords.
        SWELL(Beat.pedalled(W), "Swell", 1.8f, 1),
        CASCADE(Beat.pedalled(A), "Cascade", 1.7f, 1),
        COUNTERPOINT(Beat.pedalled(S), "Counterpoint", 1.5f, 1),
        GLISSANDO(Beat.pedalled(D), "Glissando", 1.6f, 1),
        CRESCENDO(Beat.pedalled(W | A | S | D), "Crescendo", 1.35f, 2),

        // ---- HARMONIC
        ECHO(GlyphOwner.HARMONIC, Beat.pedalled(W | A), "Echo", 1.5f),
        INTERVAL(GlyphOwner.HARMONIC, Beat.pedalled(W | S), "Interval", 1.4f),
        ROUND(GlyphOwner.HARMONIC, Beat.pedalled(W | D), "Round", 1.4f),
        FERMATA(GlyphOwner.HARMONIC, Beat.pedalled(A | S), "Fermata", 1.6f),
        RESONATE(GlyphOwner.HARMONIC, Beat.pedalled(A | D), "Resonate", NoteTheme.SLY, 25),
        DAMPEN(GlyphOwner.HARMONIC, Beat.pedalled(S | D), "Dampen", NoteTheme.SLY, 25),
        CHORALE(GlyphOwner.HARMONIC, Beat.pedalled(W | A | S), "Chorale", NoteTheme.WARDING, 25),
        LULLABY(GlyphOwner.HARMONIC, Beat.pedalled(W | A | D), "Lullaby", NoteTheme.SLY, 25),

        // ---- DISSONANT
        INVERT(GlyphOwner.DISSONANT, Beat.pedalled(W | A), "Invert", 1.3f),
        SYNCOPATION(GlyphOwner.DISSONANT, Beat.pedalled(W | S), "Syncopation", 1.4f),
        OVERDRIVE(GlyphOwner.DISSONANT, Beat.pedalled(W | D), "Overdrive", 1.5f),
        FREQ_SHIFT(GlyphOwner.DISSONANT, Beat.pedalled(A | S), "Frequency Shift", 1.4f),
        TRITONE(GlyphOwner.DISSONANT, Beat.pedalled(A | D), "Tritone", NoteTheme.AGGRESSIVE, 25),
        DISCORD(GlyphOwner.DISSONANT, Beat.pedalled(S | D), "Discord", NoteTheme.AGGRESSIVE, 25),
        WAIL(GlyphOwner.DISSONANT, Beat.pedalled(W | A | S), "Wail", NoteTheme.AGGRESSIVE, 25),
        FEEDBACK(GlyphOwner.DISSONANT, Beat.pedalled(W | A | D), "Feedback", NoteTheme.WARDING, 25);

        public final GlyphKind kind;
        public final GlyphOwner owner;
        public final Beat beat;
        public final String displayName;
        /** null for CHORDs. */
        public final NoteTheme theme;
        public final int baseCost;
        /** For CHORDs: the multiplier they apply to the tail. NOTEs: 1. */
        public final float costMult;
        /** Position in the base-note unlock order; -1 for glyphs outside it. */
        public final int unlockIndex;
        /** Minimum tier for a chord; 0 = open from the start. */
        public final int minTier;
        /** The name of this glyph's dark twin; null = not invertible. */
        public final String invertedName;

        Glyph(Beat beat, String displayName, NoteTheme theme, int baseCost,
              int unlockIndex, String invertedName) {
            // Base NOTE: owner BASE, costMult 1 so cost() only adds it, minTier 0.
            this(GlyphKind.NOTE, GlyphOwner.BASE, beat, displayName, theme,
                    baseCost, 1f, unlockIndex, 0, invertedName);
        }

        /** BASE chord, open from the start. */
        Glyph(Beat beat, String displayName, float costMult) {
            // Chords carry baseCost 0, theme null and unlockIndex -1. cost() uses only their
            // costMult.
            this(GlyphKind.CHORD, GlyphOwner.BASE, beat, displayName, null, 0, costMult, -1, 0, null);
        }

        /** BASE chord, tier-locked. */
        Glyph(Beat beat, String displayName, float costMult, int minTier) {
            // Told apart from the three-argument chord form only by the trailing int minTier.
            this(GlyphKind.CHORD, GlyphOwner.BASE, beat, displayName, null, 0, costMult, -1, minTier, null);
        }

        /** HARMONIC/DISSONANT chord. */
        Glyph(GlyphOwner owner, Beat beat, String displayName, float costMult) {
            this(GlyphKind.CHORD, owner, beat, displayName, null, 0, costMult, -1, 0, null);
        }

        /** HARMONIC/DISSONANT NOTE — not invertible. */
        Glyph(GlyphOwner owner, Beat beat, String displayName, NoteTheme theme, int baseCost) {
            // unlockIndex -1 keeps these out of baseNotes(). invertedName null makes invertible()
            // false.
            this(GlyphKind.NOTE, owner, beat, displayName, theme, baseCost, 1f, -1, 0, null);
        }

        Glyph(GlyphKind kind, GlyphOwner owner, Beat beat, String displayName,
              NoteTheme theme, int baseCost, float costMult, int unlockIndex,
              int minTier, String invertedName) {
            this.kind = kind;
            this.owner = owner;
            this.beat = beat;
            this.displayName = displayName;
            this.theme = theme;
            this.baseCost = baseCost;
            this.costMult = costMult;
            this.unlockIndex = unlockIndex;
            this.minTier = minTier;
            this.invertedName = invertedName;
        }

        public boolean isNote() {
            return kind == GlyphKind.NOTE;
        }

        public boolean isChord() {
            return kind == GlyphKind.CHORD;
        }

        /** Whether this glyph has a dark twin. */
        public boolean invertible() {
            return invertedName != null;
        }

        /** Whether this is a SHAPING chord (swell, cascade, ...): a pedalled
         *  chord of the BASE vocabulary. */
        public boolean isShaping() {
            // The owner check is needed because every HARMONIC and DISSONANT chord is pedalled
            // too.
            return owner == GlyphOwner.BASE && isChord() && beat.pedal();
        }

        /**
         * Matches the constant name, so "FREQ_SHIFT" resolves but "Frequency Shift" does not.
         */
        public static Glyph byName(String name) {
            if (name == null) return null;
            for (Glyph g : values()) {
                if (g.name().equalsIgnoreCase(name)) return g;
            }
            return null;
        }
    }

    // --------------------------------------------------------- vocabulary

    /**
     * What a Resonance Shrine teaches, in teaching order: the names of the glyphs the marked
     * articulations are written as ({@link ArticulationVocabulary#required}).
     */
    public static List<String> teachableVocabulary() {
        List<String> out = new ArrayList<>();
        for (net.drarerix.sensoryabyss.classes.deafened.score.Notation.Articulation a
                : net.drarerix.sensoryabyss.classes.deafened.score.Notation.Articulation.values()) {
            Glyph g = ArticulationVocabulary.required(a);
            if (g != null && !out.contains(g.name())) out.add(g.name());
        }
        return out;
    }

    /** The base NOTEs in unlock order. */
    public static List<Glyph> baseNotes() {
        // The initial capacities here and below match the current counts but are only size hints.
        List<Glyph> out = new ArrayList<>(11);
        for (Glyph g : Glyph.values())
            if (g.owner == GlyphOwner.BASE && g.isNote()) out.add(g);
        // Order comes from unlockIndex, not declaration order. The sort is stable, so equal
        // indexes keep declaration order.
        out.sort((a, b) -> Integer.compare(a.unlockIndex, b.unlockIndex));
        return out;
    }

    /** The base chords without pedal; shaping chords are excluded. */
    public static List<Glyph> baseChords() {
        List<Glyph> out = new ArrayList<>(4);
        for (Glyph g : Glyph.values())
            if (g.owner == GlyphOwner.BASE && g.isChord() && !g.beat.pedal()) out.add(g);
        return out;
    }

    /** The SHAPING chords. */
    public static List<Glyph> shapingChords() {
        List<Glyph> out = new ArrayList<>(5);
        for (Glyph g : Glyph.values())
            if (g.isShaping()) out.add(g);
        return out;
    }

    /** Every glyph of one owner. */
    public static List<Glyph> subclassGlyphs(GlyphOwner owner) {
        // For BASE this returns notes and chords together.
        List<Glyph> out = new ArrayList<>(8);
        for (Glyph g : Glyph.values())
            if (g.owner == owner) out.add(g);
        return out;
    }

    // ----------------------------------------------------------- cost

    /** The song's whole cost: the opening's base cost plus the chain read
     *  tail-first — each NOTE adds its base cost, each CHORD multiplies
     *  everything after it. Never less than 1; 0 without an opening. */
    public static int cost(Opening opening, List<Glyph> chain) {
        // A null opening returns before the chain is read, so the chain may be null only then.
        if (opening == null) {
            return 0;
        }
        float acc = 0f;
        // Walking from the tail lets each chord scale only what follows it. Example: PROJECTILE
        // with [FORTE, HARM, SOTTO, DRIVE]. DRIVE gives 15, SOTTO makes 15 × 1.3 = 19.5, HARM adds
        // 20 for 39.5, FORTE makes 39.5 × 1.4 = 55.3. Adding the opening's 10 gives 65.3, which
        // rounds to 65.
        for (int i = chain.size() - 1; i >= 0; i--) {
            Glyph g = chain.get(i);
            if (g.isNote()) {
                acc += g.baseCost;
            } else {
                // A trailing chord multiplies 0 and adds nothing. Chords never scale the opening's
                // base cost.
                acc *= g.costMult;
            }
        }
        // Math.round rounds .5 up. An empty chain costs exactly the opening's baseCost.
        return Math.max(1, Math.round(opening.baseCost + acc));
    }

    // ----------------------------------------------------------- notation

    /** The full beat sequence a song plays, read-time order: its opening
     *  fingering first, then each glyph's. */
    public static List<Beat> beats(Opening opening, List<Glyph> chain) {
        // Unlike cost, this requires a non-null opening.
        List<Beat> out = new ArrayList<>(1 + chain.size());
        out.add(opening.beat);
        for (Glyph g : chain) {
            out.add(g.beat);
        }
        return out;
    }

    /** Total musical length: the opening beat plus every chain beat. */
    public static int totalBeats(Opening opening, List<Glyph> chain) {
        // Does not read the opening. It equals beats(opening, chain).size() whenever the opening
        // is non-null.
        return 1 + chain.size();
    }

    /** The song's internal token form, e.g. {@code W+A  S  D  W}. */
    public static String sequenceString(Opening opening, List<Glyph> chain) {
        StringBuilder sb = new StringBuilder();
        for (Beat b : beats(opening, chain)) {
            // Two spaces separate beats, because '+' already joins keys within one beat.
            if (sb.length() > 0) sb.append("  ");
            sb.append(b.tokenString());
        }
        return sb.toString();
    }

    /** The displayed song: arrow glyphs only — never key letters. */
    public static String glyphString(Opening opening, List<Glyph> chain) {
        StringBuilder sb = new StringBuilder();
        for (Beat b : beats(opening, chain)) {
            // A beat's arrows run together, so the single space is the only beat boundary.
            // PROJECTILE with [FORTE, HARM] shows "↑ ↑ ↑←" and tokens "W  W  W+A".
            if (sb.length() > 0) sb.append(' ');
            sb.append(b.arrows());
        }
        return sb.toString();
    }

    // --------------------------------------------------------- descriptions

    private static final Map<Opening, String> OPENING_DESC = new EnumMap<>(Opening.class);
    private static final Map<Glyph, String> GLYPH_DESC = new EnumMap<>(Glyph.class);
    private static final Map<Glyph, String> INVERTED_DESC = new EnumMap<>(Glyph.class);

    static {
        // Every Opening and Glyph gets an entry here. A constant without one describes as "".
        OPENING_DESC.put(Opening.PROJECTILE,
                "A thrown bolt of sound. Strikes the first thing along your aim, up to " + 24 + " blocks.");
        OPENING_DESC.put(Opening.SELF,
                "The song centers on you — a nova around your body, or a note played inward.");
        OPENING_DESC.put(Opening.GROUND,
                "Lands at the point you aim (" + 20 + " blocks). Zones and decoys are placed there.");
        OPENING_DESC.put(Opening.WAVE,
                "A sweeping cone in front of you. Everything in the arc hears it.");
        OPENING_DESC.put(Opening.TOUCH,
                "Forward and back at once — you go nowhere. The song stays at arm's reach: the creature, "
                        + "or the BLOCK, you're looking at.");

        GLYPH_DESC.put(Glyph.HARM, "Direct damage. The bread.");
        GLYPH_DESC.put(Glyph.REVEAL, "Marks victims to glow through walls.");
        GLYPH_DESC.put(Glyph.DRIVE, "Knocks victims away from you.");
        GLYPH_DESC.put(Glyph.MEND, "Heals the target (you, or the ally the song lands on) with brief regeneration.");
        GLYPH_DESC.put(Glyph.BREAK,
                "MINES the block the song lands on — harder stone answers higher tiers. Against flesh: cracks "
                        + "armor open briefly. Give it a SHAPE and it takes more than one.");

        GLYPH_DESC.put(Glyph.LEAP, "Launches the target skyward. Played on yourself, it's your jump.");
        GLYPH_DESC.put(Glyph.HASTE, "Quickens the target's step.");
        GLYPH_DESC.put(Glyph.REFRAIN, "A decoy that keeps ringing where it lands. Mobs investigate — it wears YOUR voice.");

        GLYPH_DESC.put(Glyph.WARD, "Damage resistance and a little absorption, for a window.");
        GLYPH_DESC.put(Glyph.HUSH,
                "Muffles the target: yourself — near-silent to mobs; a mob — it barely hears.");
        GLYPH_DESC.put(Glyph.DIN,
                "A lingering zone of violent noise. Pulses damage while it lasts. Every finger down — the "
                        + "loudest thing you own.");

        // ---- chords
        GLYPH_DESC.put(Glyph.FORTE, "+35% potency AND size for everything after it. Louder is bigger.");
        // The percentages in this prose (+35%, 70% less, +60%) repeat FORTE_POTENCY,
        // SOTTO_LOUDNESS and OVERDRIVE_POTENCY as literals, so change both together.
        GLYPH_DESC.put(Glyph.LEGATO, "Durations doubled for everything after it. The notes linger.");
        GLYPH_DESC.put(Glyph.STACCATO, "Everything after it plays faster — pulses quicken, movement sharpens.");
        GLYPH_DESC.put(Glyph.SOTTO, "The whole song plays quiet: 70% less noise to the things that hunt by ear.");
        GLYPH_DESC.put(Glyph.SWELL,
                "Pedal. Everything after it swallows a SPHERE instead of a point — bodies in the blast, "
                        + "blocks in the bite. Forte makes the sphere bigger.");
        GLYPH_DESC.put(Glyph.GLISSANDO,
                "Pedal. Everything after it SLIDES forward along your aim, striking all the way down the "
                        + "line. Break bores a tunnel.");
        GLYPH_DESC.put(Glyph.CASCADE,
                "Pedal. Everything after it JUMPS — block to matching block, body to nearest body — weaker "
                        + "with every hop. Break follows a vein to its end.");
        GLYPH_DESC.put(Glyph.COUNTERPOINT,
                "Pedal. The rest of the song comes HOME: it replays centered on you. Strike them out "
                        + "there, ward yourself back here — one song.");
        GLYPH_DESC.put(Glyph.CRESCENDO,
                "Pedal, all four fingers. Every note after it plays harder than the note before. The long "
                        + "song is the loud one.");
        // --- harmonic ---
        GLYPH_DESC.put(Glyph.ECHO,
                "Everything after it plays AGAIN, softer, one beat later — and re-aims from where you stand.");
        GLYPH_DESC.put(Glyph.INTERVAL,
                "Splits the delivery in two, angled apart like a musical third. Sits right after the opening.");
        GLYPH_DESC.put(Glyph.ROUND, "Ally-notes after it also reach allies near the target — a canon.");
        GLYPH_DESC.put(Glyph.FERMATA, "Durations TRIPLED for everything after it. The held note.");
        GLYPH_DESC.put(Glyph.RESONATE,
                "Links the target. When any linked thing is struck by your songs, every other linked thing "
                        + "feels a copy.");
        GLYPH_DESC.put(Glyph.DAMPEN, "Turns the target's amplitude down: weaker blows, deafer ears.");
        GLYPH_DESC.put(Glyph.CHORALE, "The war hymn — allies near the point hit harder.");
        GLYPH_DESC.put(Glyph.LULLABY, "A drowsing tone — slows and weakens what hears it.");
        // --- dissonant ---
        GLYPH_DESC.put(Glyph.SYNCOPATION,
                "Everything after it waits two beats, then lands HARDER — the off-beat builds.");
        GLYPH_DESC.put(Glyph.OVERDRIVE, "+60% potency for everything after it. The feedback chews your armor.");
        GLYPH_DESC.put(Glyph.INVERT, "Flips the NEXT note into its dark twin. What each note becomes is yours to find.");
        GLYPH_DESC.put(Glyph.FREQ_SHIFT,
                "Notes after it land with a random edge — fire, frost, or a jumping shock. Never the same hit twice.");
        GLYPH_DESC.put(Glyph.TRITONE,
                "The devil's interval. What hears it flees, and cannot face you while the dread holds.");
        GLYPH_DESC.put(Glyph.DISCORD, "What hears it turns on its own.");
        GLYPH_DESC.put(Glyph.WAIL, "Shreds the target's guard — a window where it takes more from everything.");
        GLYPH_DESC.put(Glyph.FEEDBACK, "Whoever strikes the target takes a cut of their own blow back.");

        // ---- inversions
        INVERTED_DESC.put(Glyph.HARM, "Siphon — half of what it takes returns to you as health.");
        // Keyed by the base note, not the twin. Each text opens with that note's invertedName,
        // e.g. HARM's "Siphon".
        INVERTED_DESC.put(Glyph.REVEAL, "Shroud — blinds instead of revealing.");
        INVERTED_DESC.put(Glyph.DRIVE, "Pull — drags them toward the song's point.");
        INVERTED_DESC.put(Glyph.MEND, "Blight — the healing turned rotten: necrotic harm.");
        INVERTED_DESC.put(Glyph.BREAK, "Fuse — knits armor durability back together.");
        INVERTED_DESC.put(Glyph.LEAP, "Slam — drives them into the ground instead.");
        INVERTED_DESC.put(Glyph.HASTE, "Slow — drags their tempo.");
        INVERTED_DESC.put(Glyph.REFRAIN, "Solace — asks them to forget you were ever here.");
        INVERTED_DESC.put(Glyph.WARD, "Crack — a window where the target takes MORE damage.");
        INVERTED_DESC.put(Glyph.HUSH, "Screech — all that quiet spent at once: a loud burst at the point.");
        INVERTED_DESC.put(Glyph.DIN, "Still — a circle of silence; mobs inside hear nothing at all.");
    }

    /** An opening's hover prose, or empty. */
    public static String describe(Opening opening) {
        return OPENING_DESC.getOrDefault(opening, "");
    }

    /** A glyph's hover prose, or empty. */
    public static String describe(Glyph glyph) {
        return GLYPH_DESC.getOrDefault(glyph, "");
    }

    /** The inverted twin's hover prose — empty for non-invertible glyphs. */
    public static String describeInverted(Glyph glyph) {
        // Only the eleven base notes have entries, so every other glyph gives "".
        return INVERTED_DESC.getOrDefault(glyph, "");
    }


}
