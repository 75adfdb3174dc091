/*
 * Declares two render types for the echo X-ray: a position-colour line type with 2 px lines and a
 * coloured-triangle glow type. Both are built once through the inherited static factory with the
 * same composite state, apart from the shader shard and line width. Extending RenderType gives
 * this class access to that protected factory and its state shards. The fields are meant to be
 * read statically, and creating an instance always fails.
 */
package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderType;

/**
 * Render types for the echo X-ray reveal ({@link EchoWireframeRenderer}).
 * Only used for static access; never instantiated.
 */
public final class EchoLineRenderType extends RenderType {

    /**
     * The constructor exists only because a subclass needs one that calls super; it is private, so
     * only this class could call it.
     */
    private EchoLineRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        // Java requires the super call to come first, so the throw follows it and makes every
        // instantiation fail.
        throw new UnsupportedOperationException("EchoLineRenderType is a static-access helper, not instantiable");
    }

    /** X-ray line type, 2 px wide lines. */
    public static final RenderType XRAY = m_173215_(
            "sensoryabyss_echo_xray_lines",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.LINES,
            1536,
            false,
            false,
            CompositeState.m_110628_()
                    .m_173292_(f_173095_)
                    .m_110673_(new LineStateShard(OptionalDouble.of(2.0D)))
                    .m_110669_(f_110117_)
                    .m_110685_(f_110136_)
                    .m_110675_(f_110123_)
                    .m_110687_(f_110115_)
                    .m_110663_(f_110111_)
                    .m_110661_(f_110110_)
                    .m_110691_(false));
    /** X-ray glow type, drawn as coloured triangles with the same states as {@link #XRAY}. */
    public static final RenderType XRAY_GLOW = m_173215_(
            "sensoryabyss_echo_xray_glow",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            4096,
            false,
            false,
            CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110669_(f_110117_)
                    .m_110685_(f_110136_)
                    .m_110675_(f_110123_)
                    .m_110687_(f_110115_)
                    .m_110663_(f_110111_)
                    .m_110661_(f_110110_)
                    .m_110691_(false));
}
