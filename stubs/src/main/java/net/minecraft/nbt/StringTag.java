// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.StringTag: only what the mod calls.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) {
        this.value = value;
    }

    /** valueOf */
    public static StringTag m_129297_(String value) {
        if (value == null) throw new NullPointerException("Null string not allowed");
        return new StringTag(value);
    }

    public byte m_7060_() { return TAG_STRING; }

    public Tag m_6426_() { return this; }

    public String m_7916_() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }

    /**
     * Quotes without escaping in this stub; Minecraft escapes inner quotes and backslashes.
     */
    @Override
    public String toString() { return '"' + value + '"'; }
}
