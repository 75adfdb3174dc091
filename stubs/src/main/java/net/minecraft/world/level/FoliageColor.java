// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.FoliageColor: only what the mod calls.
package net.minecraft.world.level;

public class FoliageColor {
    public static int m_46112_() {
        return 0x80A755;
    }

    public static int m_46113_() {
        return 0x48B518;
    }

    public static int m_220346_() {
        return 0x8DB127;
    }
}
