package net.drarerix.sensoryabyss.client.render.post;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.client.shader.PostDownShader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 7-level downsample pyramid of the scene for bloom. Level 0 is 1/4 of the scene size
 * and every further level is half the size of the previous one (1/4, 1/8, 1/16, ...).
 * Each level is built by {@link #build} from the one before it with {@link PostDownShader}.
 */
@OnlyIn(Dist.CLIENT)
public final class BloomPyramid {

    public static final int LEVELS = 7;

    private static final RenderTarget[] levels = new RenderTarget[LEVELS];

    private BloomPyramid() {}

    /**
     * Builds level 0 from {@code sceneColorTex} and each deeper level from the one before it.
     * @return false if {@link PostDownShader} isn't available
     */
    public static boolean build(int sceneColorTex, int w, int h, boolean hdrIn, boolean hdrFloat) {
        ShaderInstance down = PostDownShader.get();
        // Returns before any render state is changed, so there is nothing to restore on this path.
        if (down == null) return false;
        ensureLevels(w, h);

        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();

        int srcTex = sceneColorTex;
        int srcW = w;
        int srcH = h;
        for (int i = 0; i < LEVELS; i++) {
            RenderTarget dst = levels[i];
            dst.m_83947_(true);
            // This is the texel size of the source, not the target: level 0 samples the full-size
            // scene, e.g. 1 / 1920 for a 1920-wide frame.
            down.m_173356_("SrcTexel").m_7971_(1.0f / srcW, 1.0f / srcH);
            // Only level 0 reads the scene; every deeper level reads the previous pyramid level.
            down.m_173356_("FirstTap").m_5985_(i == 0 ? 1.0f : 0.0f);
            down.m_173356_("HdrIn").m_5985_(hdrIn ? 1.0f : 0.0f);
            down.m_173356_("HdrFloat").m_5985_(hdrFloat ? 1.0f : 0.0f);
            RenderSystem.setShaderTexture(0, srcTex);
            RenderSystem.setShader(PostDownShader::get);
            // blend is off: a plain overwrite of the level
            fullscreen();

            // The next level reads this one at its real size, which can differ from w / div after
            // clamping to 1.
            srcTex = dst.m_83975_();
            srcW = dst.f_83915_;
            srcH = dst.f_83916_;
        }

        // Blend is left disabled on return.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        return true;
    }

    /** Color texture of one level. */
    public static int levelTexture(int i) {
        // Valid only after build() has run at least once; i must be in 0..LEVELS-1.
        return levels[i].m_83975_();
    }

    private static int baseW = -1;
    private static int baseH = -1;

    private static void ensureLevels(int w, int h) {
        // The initial -1 sizes never match, so the first call always allocates.
        if (levels[0] != null && baseW == w && baseH == h) return;
        for (int i = 0; i < LEVELS; i++) {
            // div runs 4, 8, ... 256. At 1920x1080, level 0 is 480x270 and level 6 is 7x4.
            int div = 4 << i; // 1/4 of the scene at level 0, halved per level
            // Clamping to 1 keeps very small windows from producing zero-sized targets.
            int lw = Math.max(1, w / div);
            int lh = Math.max(1, h / div);
            if (levels[i] == null) {
                levels[i] = new TextureTarget(lw, lh, false, Minecraft.f_91002_);
                levels[i].m_83931_(0f, 0f, 0f, 0f);
            } else {
                levels[i].m_83941_(lw, lh, Minecraft.f_91002_);
            }
            levels[i].m_83936_(9729); // GL_LINEAR
        }
        baseW = w;
        baseH = h;
    }

    private static void fullscreen() {
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        // Corners span -1..1 on both axes, so the quad covers the whole target; each vertex
        // carries only a position.
        buf.m_5483_(-1, -1, 0).m_5752_();
        buf.m_5483_( 1, -1, 0).m_5752_();
        buf.m_5483_( 1,  1, 0).m_5752_();
        buf.m_5483_(-1,  1, 0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());
    }
}
