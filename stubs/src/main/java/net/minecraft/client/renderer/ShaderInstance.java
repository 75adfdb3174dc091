// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.ShaderInstance: only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;

/**
 * No shader is loaded: the constructor reads no resources, every uniform field is null, m_173348_
 * gives null and m_173356_ one shared dummy for any name, and the no-argument void methods do
 * nothing.
 */
public class ShaderInstance implements AutoCloseable {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
    public final Uniform f_173308_ = null;
    public final Uniform f_173309_ = null;
    public final Uniform f_173310_ = null;
    public final Uniform f_173311_ = null;
    public final Uniform f_173312_ = null;
    public final Uniform f_173315_ = null;
    public final Uniform f_173316_ = null;
    public final Uniform f_173317_ = null;
    public final Uniform f_202432_ = null;
    public final Uniform f_173319_ = null;
    public final Uniform f_173320_ = null;
    private final net.minecraft.resources.ResourceLocation name;
    private final java.util.Map<String, Object> samplers = new java.util.HashMap<>();

    public ShaderInstance(net.minecraft.server.packs.resources.ResourceManager resources, net.minecraft.resources.ResourceLocation name,
                          com.mojang.blaze3d.vertex.VertexFormat format) throws java.io.IOException {
        this.name = name;
    }

    public AbstractUniform m_173356_(String uniform) { return DUMMY_UNIFORM; }
    public Uniform m_173348_(String uniform) { return null; }
    public void m_173350_(String sampler, Object texture) { samplers.put(sampler, texture); }
    public int m_108943_() { return 0; }
    public void m_173363_() {}
    public void m_173362_() {}

    @Override
    public void close() {}
}
