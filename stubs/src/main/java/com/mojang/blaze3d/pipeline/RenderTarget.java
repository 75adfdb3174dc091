// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.pipeline.RenderTarget (with Forge 47's stencil members): only what the mod calls.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int f_83915_;
    public int f_83916_;
    public int f_83920_;
    public final boolean f_83919_;
    private boolean stencilEnabled;

    public RenderTarget(boolean useDepth) { this.f_83919_ = useDepth; }

    public void enableStencil() { this.stencilEnabled = true; }
    public boolean isStencilEnabled() { return stencilEnabled; }
    public int m_83975_() { return 0; }
    public int m_83980_() { return 0; }
    public void m_83947_(boolean setViewport) {}
    /** copyDepthFrom: nothing is drawn, so there is no depth to copy. */
    public void m_83945_(RenderTarget other) {}
    public void m_83931_(float r, float g, float b, float a) {}
    public void m_83936_(int filter) {}
    public void m_83954_(boolean onOsx) {}
    public void m_83941_(int width, int height, boolean onOsx) { this.f_83915_ = width; this.f_83916_ = height; }
    public void m_83950_(int width, int height, boolean onOsx) { this.f_83915_ = width; this.f_83916_ = height; }
}
