// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.shaders.Uniform: only what the mod calls.
package com.mojang.blaze3d.shaders;

public class Uniform extends com.mojang.blaze3d.shaders.AbstractUniform {
    public void m_85633_() {}
}
