// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.NumericTag (byte, short, int, long, float and double tags): only what the mod calls.
package net.minecraft.nbt;

public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    public byte m_7060_() { return id; }

    public Tag m_6426_() { return this; }

    public String m_7916_() { return value.toString(); }

    /** getAsLong */
    public long m_7046_() { return value.longValue(); }

    /** getAsInt */
    public int m_7047_() { return value.intValue(); }

    /** getAsByte */
    public byte m_7063_() { return value.byteValue(); }

    /** getAsFloat */
    public float m_7057_() { return value.floatValue(); }

    /** getAsDouble */
    public double m_7061_() { return value.doubleValue(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag n && n.id == id && n.value.equals(value);
    }

    @Override
    public int hashCode() { return value.hashCode() * 31 + id; }

    @Override
    public String toString() { return m_7916_(); }
}
