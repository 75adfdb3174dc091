// Stand-in for Minecraft 1.20.1's net.minecraft.core.Rotations: only what the mod calls.
package net.minecraft.core;

import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;

/**
 * Three angles, each reduced modulo 360, with infinite or NaN input stored as 0, saved as a
 * three-float list.
 */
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
        this(tag.m_128775_(0), tag.m_128775_(1), tag.m_128775_(2));
    }

    public ListTag m_123155_() {
        ListTag tag = new ListTag();
        tag.add(FloatTag.m_128566_(x));
        tag.add(FloatTag.m_128566_(y));
        tag.add(FloatTag.m_128566_(z));
        return tag;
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
