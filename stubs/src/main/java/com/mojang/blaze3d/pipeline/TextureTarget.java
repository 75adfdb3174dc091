// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.pipeline.TextureTarget: only what the mod calls.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends com.mojang.blaze3d.pipeline.RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean onOsx) {
        super(useDepth);
        m_83941_(width, height, onOsx);
    }
}
