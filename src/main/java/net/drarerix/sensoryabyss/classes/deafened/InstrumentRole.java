package net.drarerix.sensoryabyss.classes.deafened;

// The three instrument role slots, each with a note theme affinity.
public enum InstrumentRole {
    OFFENSE("bone_drum", "Bone Drum", NoteGrammar.NoteTheme.AGGRESSIVE, Voicing.STRUCK),
    DEFENSE("flesh_guitar", "Flesh Guitar", NoteGrammar.NoteTheme.WARDING, Voicing.STRUCK),
    UTILITY("death_whistle", "Death Whistle", NoteGrammar.NoteTheme.SLY, Voicing.BLOWN);

    /**
     * How an instrument sounds its notes. A struck note (drum, plucked string) is spent at once; a
     * blown note can be held and sustained.
     */
    public enum Voicing { STRUCK, BLOWN }

    private final String id;
    private final String displayName;
    private final NoteGrammar.NoteTheme affinity;
    private final Voicing voicing;

    InstrumentRole(String id, String displayName, NoteGrammar.NoteTheme affinity, Voicing voicing) {
        this.id = id;
        this.displayName = displayName;
        this.affinity = affinity;
        this.voicing = voicing;
    }

    /**
     * The instruments still played, in order: the Bone Drum and the Death Whistle. The Flesh
     * Guitar is retired.
     */
    public static final InstrumentRole[] ACTIVE = {OFFENSE, UTILITY};

    public String id()                  { return id; }
    public String displayName()         { return displayName; }
    public NoteGrammar.NoteTheme affinity() { return affinity; }
    public Voicing voicing()            { return voicing; }
    /** A retired instrument writes, performs and reaches nothing. */
    public boolean isRetired()          { return this == DEFENSE; }

    /**
     * Matches either the id or the constant name, ignoring case. Null or no match returns null.
     */
    public static InstrumentRole byId(String s) {
        if (s == null) return null;
        for (InstrumentRole r : values()) {
            if (r.id.equalsIgnoreCase(s) || r.name().equalsIgnoreCase(s)) return r;
        }
        return null;
    }

    /**
     * Indices follow declaration order, so reordering the constants changes what a stored index
     * means. An out-of-range index gives null.
     */
    public static InstrumentRole byIndex(int i) {
        InstrumentRole[] v = values();
        return i >= 0 && i < v.length ? v[i] : null;
    }
}
