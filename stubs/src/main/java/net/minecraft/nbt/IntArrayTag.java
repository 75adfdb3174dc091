// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.IntArrayTag: only what the mod calls.
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    /** getAsIntArray */
    public int[] m_128648_() { return data; }

    public byte m_7060_() { return TAG_INT_ARRAY; }

    public Tag m_6426_() { return new IntArrayTag(data.clone()); }

    /**
     * Prints [1, 2] in this stub, not Minecraft's SNBT form [I;1,2].
     */
    public String m_7916_() { return Arrays.toString(data); }

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() { return m_7916_(); }
}
