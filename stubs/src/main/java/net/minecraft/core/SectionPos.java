// Stand-in for Minecraft 1.20.1's net.minecraft.core.SectionPos: only what the mod calls.
package net.minecraft.core;

/**
 * Section coordinates are block coordinates shifted right by four, so block -1 falls in section
 * -1. They pack into one long: x in the top 22 bits, z in the next 22, y in the low 20.
 */
public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static SectionPos m_123173_(int x, int y, int z) {
        return new SectionPos(x, y, z);
    }

    public static SectionPos m_123199_(BlockPos pos) {
        return new SectionPos(m_123171_(pos.m_123341_()), m_123171_(pos.m_123342_()), m_123171_(pos.m_123343_()));
    }

    public static int m_123171_(int blockCoord) {
        return blockCoord >> 4;
    }

    public static long m_123209_(int x, int y, int z) {
        return ((x & 0x3FFFFFL) << 42) | (y & 0xFFFFFL) | ((z & 0x3FFFFFL) << 20);
    }

    public static int m_123213_(long packed) {
        return (int) (packed << 0 >> 42);
    }

    public static int m_123225_(long packed) {
        return (int) (packed << 44 >> 44);
    }

    public static int m_123230_(long packed) {
        return (int) (packed << 22 >> 42);
    }

    public int m_123170_() {
        return m_123341_();
    }

    public int m_123206_() {
        return m_123342_();
    }

    public int m_123222_() {
        return m_123343_();
    }
}
