// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.LongArrayTag: only what the mod calls.
package net.minecraft.nbt;

import java.util.Arrays;

public class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    /** getAsLongArray */
    public long[] m_128851_() { return data; }

    public byte m_7060_() { return TAG_LONG_ARRAY; }

    public Tag m_6426_() { return new LongArrayTag(data.clone()); }

    /**
     * Prints [1, 2] in this stub, not Minecraft's SNBT form [L;1L,2L].
     */
    public String m_7916_() { return Arrays.toString(data); }

    @Override
    public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() { return m_7916_(); }
}
