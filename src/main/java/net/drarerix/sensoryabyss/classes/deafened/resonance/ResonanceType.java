package net.drarerix.sensoryabyss.classes.deafened.resonance;

import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;

/**
 * The three resonances a chord can carry. Each has an id, a display name, a ring name, a colour, and the note theme
 * and instrument role it belongs to:
 *
 * <ul>
 *   <li><b>HEAVY</b> — a dense thud, tied to the warding theme.</li>
 *   <li><b>ORGANIC</b> — an echo, tied to the sly theme.</li>
 *   <li><b>JAGGED</b> — a screech, tied to the aggressive theme.</li>
 * </ul>
 *
 * <p><b>Band.</b> A chord may carry <b>up to three</b> resonance bands ({@link #MAX_BAND}).</p>
 */
public enum ResonanceType {

    /**
     * Constant order is what byIndex counts (0 HEAVY, 1 ORGANIC, 2 JAGGED). It is also the order
     * forTheme scans, which returns the first constant whose theme matches.
     */
    HEAVY("heavy", "Heavy", "Thud",
            NoteGrammar.NoteTheme.WARDING, InstrumentRole.DEFENSE,
            0xFF8FA6C0),
    ORGANIC("organic", "Organic", "Echo",
            NoteGrammar.NoteTheme.SLY, InstrumentRole.UTILITY,
            0xFF9CBF7A),
    JAGGED("jagged", "Jagged", "Screech",
            NoteGrammar.NoteTheme.AGGRESSIVE, InstrumentRole.OFFENSE,
            0xFFC98A5E);

    /**
     * Hard cap on bands in one chord.
     */
    public static final int MAX_BAND = 3;

    private final String id;
    private final String displayName;
    /**
     * The name of the sound this resonance rings with.
     */
    private final String ringName;
    private final NoteGrammar.NoteTheme theme;
    private final InstrumentRole instrument;
    private final int color;

    ResonanceType(String id, String displayName, String ringName,
                  NoteGrammar.NoteTheme theme, InstrumentRole instrument, int color) {
        this.id = id;
        this.displayName = displayName;
        this.ringName = ringName;
        this.theme = theme;
        this.instrument = instrument;
        this.color = color;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public String ringName() {
        return ringName;
    }

    public NoteGrammar.NoteTheme theme() {
        return theme;
    }

    public InstrumentRole instrument() {
        return instrument;
    }

    public int color() {
        return color;
    }

    // Lookups

    /**
     * The resonance a note theme rings. Warding themes thud (HEAVY), sly ones echo (ORGANIC), aggressive ones screech (JAGGED). Any
     * other theme, or none, goes with HEAVY.
     */
    public static ResonanceType forTheme(NoteGrammar.NoteTheme theme) {
        // A null theme, or one no constant carries, falls through to HEAVY.
        if (theme != null) {
            for (ResonanceType t : values()) {
                if (t.theme == theme) {
                    return t;
                }
            }
        }
        return HEAVY;
    }

    /**
     * The resonance an instrument of the given role rings: offense screeches (JAGGED), everything else, including no
     * role, echoes (ORGANIC).
     */
    public static ResonanceType forInstrument(InstrumentRole role) {
        if (role == null) {
            return ORGANIC;
        }
        // The switch has no default, so a new InstrumentRole constant will not compile until it
        // gets a case. DEFENSE and UTILITY both give ORGANIC, so this lookup never yields HEAVY.
        return switch (role) {
            case DEFENSE -> ORGANIC;
            case OFFENSE -> JAGGED;
            case UTILITY -> ORGANIC;
        };
    }

    /**
     * Resolves either the lowercase id or the enum constant name, ignoring case.
     */
    public static ResonanceType byId(String s) {
        if (s == null) {
            return null;
        }
        for (ResonanceType t : values()) {
            // Accepts "jagged", "JAGGED" or "Jagged" alike. No match, including an empty string,
            // gives null rather than a default.
            if (t.id.equalsIgnoreCase(s) || t.name().equalsIgnoreCase(s)) {
                return t;
            }
        }
        return null;
    }

    public static ResonanceType byIndex(int i) {
        ResonanceType[] v = values();
        // Out-of-range indexes such as -1 or 3 give null, not an exception.
        return i >= 0 && i < v.length ? v[i] : null;
    }
}
