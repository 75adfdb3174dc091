package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.shader.SanityBurnShader;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Custom render type for the sanity bar frame, drawn with the dual-texture sanity burn shader.
 */
public final class SanityBurnRenderType extends RenderType {

    public static final ResourceLocation INTACT_TEX = SensoryAbyss.id("textures/hud/sanity_bar_frame.png");
    public static final ResourceLocation BURNING_TEX = SensoryAbyss.id("textures/hud/sanity_bar_burning.png");

    private SanityBurnRenderType(String name, VertexFormat format, VertexFormat.Mode mode,
                                 int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                                 Runnable setupState, Runnable clearState) {
        // Java requires the super call to come first, so the throw can only follow it.
        // Construction therefore always fails after the superclass has run.
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        // RenderType is abstract; this subclass only exposes static access to the state shards below.
        throw new UnsupportedOperationException("SanityBurnRenderType is a static-access helper, not instantiable");
    }

    /** Shader state supplied by {@link SanityBurnShader}. */
    private static final RenderStateShard.ShaderStateShard SHADER_STATE =
            new RenderStateShard.ShaderStateShard(SanityBurnShader::get);

    /** Custom texture shard that binds two textures (intact + burning) for the dual-texture shader.
     *  Texture 0 = intact frame, Texture 1 = burning frame. */
    private static final RenderStateShard.EmptyTextureStateShard DUAL_TEXTURES =
            new RenderStateShard.EmptyTextureStateShard(
                    () -> {
                        // Unit 0 must hold the intact frame and unit 1 the burning one. Swapping
                        // the two calls swaps which image the shader treats as burnt.
                        RenderSystem.setShaderTexture(0, INTACT_TEX);
                        RenderSystem.setShaderTexture(1, BURNING_TEX);
                    },
                    () -> {});

    /**
     * Must stay below SHADER_STATE and DUAL_TEXTURES. Static fields initialise in textual order,
     * so moving it above them would hand null shards to the builder.
     */
    public static final RenderType BURN = RenderType.m_173215_(
            "sensoryabyss_sanity_burn",
            DefaultVertexFormat.f_85819_,
            VertexFormat.Mode.QUADS,
            256,
            false, true,
            CompositeState.m_110628_()
                    .m_173292_(SHADER_STATE)
                    .m_173290_(DUAL_TEXTURES)
                    .m_110685_(f_110139_)
                    .m_110671_(f_110153_)
                    .m_110687_(f_110115_)
                    .m_110661_(f_110110_)
                    .m_110691_(false)
    );
}
