package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Render type for the storm-cell cloud puffs drawn by the storm cloud renderer: camera-facing
 * quads (position, texture, colour) tinting the soft radial falloff of
 * {@link ColoredHaloRenderType#HALO_TEXTURE_ID}, translucent and unlit. Only used for static access.
 */
@OnlyIn(Dist.CLIENT)
public final class StormRenderType extends RenderType {

    private StormRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        throw new UnsupportedOperationException("StormRenderType is a static-access helper, not instantiable");
    }

    /** Soft translucent cloud puffs; depth-tested but not depth-written, no culling. */
    public static final RenderType CLOUD = m_173215_(
            "sensoryabyss_storm_cloud",
            DefaultVertexFormat.f_85819_,
            VertexFormat.Mode.QUADS,
            1 << 16,
            false,
            true,
            CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172820_))
                    .m_173290_(new TextureStateShard(ColoredHaloRenderType.HALO_TEXTURE_ID, false, false))
                    .m_110685_(f_110139_)
                    .m_110671_(f_110153_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110661_(f_110110_)
                    .m_110691_(false));
}
