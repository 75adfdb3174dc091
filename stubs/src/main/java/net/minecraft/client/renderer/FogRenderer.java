// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.FogRenderer: only what the mod calls.
package net.minecraft.client.renderer;

public class FogRenderer {
    public static void m_109017_() {}
    public static void m_109036_() {}

    public static enum FogMode {
        FOG_SKY, FOG_TERRAIN;
    }
}
