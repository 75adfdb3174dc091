// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.LongTag: only what the mod calls.
package net.minecraft.nbt;

public class LongTag extends NumericTag {

    private LongTag(long value) {
        super(TAG_LONG, value);
    }

    /** valueOf */
    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }
}
