package net.drarerix.sensoryabyss.classes.deafened;

// The three instrument role slots, each with a note theme affinity.
public enum InstrumentRole {
    OFFENSE("bone_drum", "Bone Drum", NoteGrammar.NoteTheme.AGGRESSIVE),
    DEFENSE("flesh_guitar", "Flesh Guitar", NoteGrammar.NoteTheme.WARDING),
    UTILITY("death_whistle", "Death Whistle", NoteGrammar.NoteTheme.SLY);

    private final String id;
    private final String displayName;
    private final NoteGrammar.NoteTheme affinity;

    InstrumentRole(String id, String displayName, NoteGrammar.NoteTheme affinity) {
        this.id = id;
        this.displayName = displayName;
        this.affinity = affinity;
    }

    public String id()                  { return id; }
    public String displayName()         { return displayName; }
    public NoteGrammar.NoteTheme affinity() { return affinity; }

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
