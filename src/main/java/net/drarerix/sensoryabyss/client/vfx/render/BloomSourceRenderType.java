package net.drarerix.sensoryabyss.client.vfx.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.client.render.ColoredHaloRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Render type for the bloom-source pass of {@link BloomRenderer}: each glowing particle drawn as a
 * soft camera-facing quad (position, colour, full 0..1 UVs over the radial falloff texture),
 * added into the half-res source target. No depth test, so glows behind geometry still bloom.
 */
@OnlyIn(Dist.CLIENT)
public final class BloomSourceRenderType extends RenderType {

    private BloomSourceRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        throw new UnsupportedOperationException("BloomSourceRenderType is a static-access helper, not instantiable");
    }

    public static final RenderType BLOOM_SOURCE = m_173215_(
            "sensoryabyss_bloom_source",
            DefaultVertexFormat.f_85818_,
            VertexFormat.Mode.QUADS,
            1 << 16,
            false,
            false,
            CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172814_))
                    .m_173290_(new TextureStateShard(ColoredHaloRenderType.HALO_TEXTURE_ID, false, false))
                    .m_110685_(f_110135_)
                    .m_110671_(f_110153_)
                    .m_110687_(f_110115_)
                    .m_110661_(f_110110_)
                    .m_110691_(false));
}
