// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.FloatTag: only what the mod calls.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {

    private FloatTag(float value) {
        super(TAG_FLOAT, value);
    }

    /** valueOf */
    public static FloatTag m_128566_(float value) {
        return new FloatTag(value);
    }
}
