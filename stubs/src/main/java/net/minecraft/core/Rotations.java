// Stand-in for Minecraft 1.20.1's net.minecraft.core.Rotations: only what the mod calls.
package net.minecraft.core;

import net.minecraft.nbt.ListTag;

public class Rotations {
    private final float x;
    private final float y;
    private final float z;

    public Rotations(float x, float y, float z) {
        this.x = Float.isInfinite(x) || Float.isNaN(x) ? 0.0F : x % 360.0F;
        this.y = Float.isInfinite(y) || Float.isNaN(y) ? 0.0F : y % 360.0F;
        this.z = Float.isInfinite(z) || Float.isNaN(z) ? 0.0F : z % 360.0F;
    }

    public Rotations(ListTag tag) {
        this(0.0F, 0.0F, 0.0F); // the nbt stand-in has no ListTag.m_128775_ (getFloat) to read the three angles yet
    }

    public ListTag m_123155_() {
        return null; // the nbt stand-in has no FloatTag to write the three angles yet
    }

    public float m_123156_() {
        return x;
    }

    public float m_123157_() {
        return y;
    }

    public float m_123158_() {
        return z;
    }
}
