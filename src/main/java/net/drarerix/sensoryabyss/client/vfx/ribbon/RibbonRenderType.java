/*
 * Builds two shared render types when the class loads, both from one factory that differs only in
 * blend mode and upload sorting. Callers pick a bucket by field, and the constructor is never
 * meant to run.
 */
package net.drarerix.sensoryabyss.client.vfx.ribbon;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The two blend buckets {@link RibbonManager} batches trails into: additive for glowing trails,
 * translucent for covering ones. Quads of position, colour and texture over the ribbon strip
 * texture; depth-tested, not depth-written, no culling.
 */
@OnlyIn(Dist.CLIENT)
public final class RibbonRenderType extends RenderType {

    private static final ResourceLocation RIBBON_TEX =
            new ResourceLocation("sensoryabyss", "textures/particle/vfx/ribbon.png");

    /**
     * Private, and it throws after the super call, so no instance can exist; only the static
     * fields are used.
     */
    private RibbonRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        throw new UnsupportedOperationException("RibbonRenderType is a static-access helper, not instantiable");
    }

    /**
     * Both fields are built when the class loads, by the helper below.
     */
    public static final RenderType ADDITIVE_TRAIL = trail("sensoryabyss_ribbon_additive", true);
    public static final RenderType TRANSLUCENT_TRAIL = trail("sensoryabyss_ribbon_translucent", false);

    private static RenderType trail(String name, boolean additive) {
        // The buffer size is 1 << 14 = 16384. Upload sorting is on only for the translucent
        // bucket, since additive blending gives the same result in any draw order. The
        // transparency shard is the one other field that changes with additive.
        return m_173215_(name, DefaultVertexFormat.f_85818_, VertexFormat.Mode.QUADS, 1 << 14, false, !additive,
                CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172814_))
                        .m_173290_(new TextureStateShard(RIBBON_TEX, false, false))
                        .m_110685_(additive ? f_110135_ : f_110139_)
                        .m_110671_(f_110153_)
                        .m_110663_(f_110113_)
                        .m_110687_(f_110115_)
                        .m_110661_(f_110110_)
                        .m_110691_(false));
    }
}
