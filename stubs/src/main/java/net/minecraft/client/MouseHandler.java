// Stand-in for Minecraft 1.20.1's net.minecraft.client.MouseHandler: only what the mod calls.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;

    public double m_91589_() { return xpos; }
    public double m_91594_() { return ypos; }

    /** The host's hook: the pointer moved to a point of the window. */
    public void setPosition(double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }
}
