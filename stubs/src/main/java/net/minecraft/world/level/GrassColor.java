// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.GrassColor: only what the mod calls (no colour maps, the plain default colour).
package net.minecraft.world.level;

public class GrassColor {
    public static int m_46415_(double temperature, double downfall) {
        return m_276205_();
    }

    public static int m_276205_() {
        return 0x91BD59;
    }
}
