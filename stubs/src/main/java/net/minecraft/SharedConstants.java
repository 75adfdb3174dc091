// Stand-in for Minecraft 1.20.1's net.minecraft.SharedConstants: only what the mod calls.
package net.minecraft;

public class SharedConstants {
    private static final WorldVersion CURRENT_VERSION = () -> "1.20.1";

    public static WorldVersion m_183709_() { return CURRENT_VERSION; }
}
