// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.Window: only what the mod calls.
package com.mojang.blaze3d.platform;

public class Window {
    private int width = 854;
    private int height = 480;
    /**
     * The GUI scale stays at 1.0, so the scaled sizes equal the window size.
     */
    private double guiScale = 1.0;

    public long m_85439_() { return 0L; }
    public int m_85441_() { return width; }
    public int m_85442_() { return height; }
    public int m_85443_() { return width; }
    public int m_85444_() { return height; }
    public int m_85445_() { return (int) (width / guiScale); }
    public int m_85446_() { return (int) (height / guiScale); }
    public double m_85449_() { return guiScale; }
    public int m_85377_() { return 60; }
    public void m_85409_(boolean vsync) {}
    public void m_166447_(int width, int height) { this.width = width; this.height = height; }
}
