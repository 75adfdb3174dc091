// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.shaders.FogShape: only what the mod calls.
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE(0), CYLINDER(1);

    private final int index;

    FogShape(int index) { this.index = index; }

    public int m_202324_() { return index; }
}
