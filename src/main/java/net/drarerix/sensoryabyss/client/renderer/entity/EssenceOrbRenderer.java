/*
 * Draws the essence orb as one textured square that bobs, turns by an angle growing with time,
 * pulses in size and cycles through hues, all driven by world time plus partialTick. The entity
 * supplies a base hue and a despawn progress: the progress scales the square down to a floor of
 * 20% and fades its alpha near the end. hueToRgb turns the drifting hue into a fully saturated
 * colour. The quad uses a fixed packed-light value instead of packedLight, so world light does not
 * dim it.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.drarerix.sensoryabyss.entity.EssenceOrbEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renderer for {@link EssenceOrbEntity} — a spinning, bobbing, pulsing quad
 * with a slowly shifting hue that shrinks and fades as the orb despawns.
 */
@OnlyIn(Dist.CLIENT)
public class EssenceOrbRenderer extends EntityRenderer<EssenceOrbEntity> {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "sensoryabyss", "textures/entity/essence_orb.png");

    // Vanilla glint texture, kept as an alternative; the orb is drawn with TEXTURE.
    private static final ResourceLocation TEXTURE_FALLBACK = new ResourceLocation(
            "minecraft", "textures/particle/enchanted_item_glint.png");

    public EssenceOrbRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0f; // no shadow
    }

    @Override
    public void m_7392_(EssenceOrbEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();

        // Game time plus the partial tick gives a smooth clock between ticks, e.g. tick 100 at
        // partial 0.5 gives 100.5.
        long tick = entity.m_9236_().m_46467_();
        float ticks = tick + partialTick;

        // ── Float bob ────────────────────────────────────────────────
        float spin = ticks * 2.0f;
        // The bob swings ±0.08 blocks with a period of about 2π/0.08 ≈ 78.5 ticks.
        float bob  = (float) Math.sin(ticks * 0.08f) * 0.08f;
        poseStack.m_85837_(0.0, 0.5 + bob, 0.0); // Center at 0.5 blocks

        // ── Spin ─────────────────────────────────────────────────────
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spin));

        // ── Despawn scale-out ────────────────────────────────────────
        float despawn = entity.getDespawnProgress();
        // The pulse stays within 0.92 to 1.08 and cycles about every 42 ticks.
        float pulse = 1.0f + (float) Math.sin(ticks * 0.15f) * 0.08f;
        // Despawn is clamped to at least 0.2, so the orb never drops below a fifth of its base
        // size, e.g. despawn 0.1 at pulse 1 gives 0.5 × 0.2 = 0.1.
        float scale = 0.50f * pulse * Math.max(0.2f, despawn);
        poseStack.m_85841_(scale, scale, scale);

        // ── Shifting hue over time (smooth) ──────────────────────────
        float hue = entity.getHue() + ticks * 0.001f; // slow hue shift
        float[] rgb = hueToRgb(hue);
        // Peak alpha on the 0–255 scale, so the orb is never fully opaque.
        int packed = 220;

        // The 0..1 channels from hueToRgb become 0–255 ints; 1.0 maps exactly to 255.
        int r = (int) (rgb[0] * 255);
        int g = (int) (rgb[1] * 255);
        // Alpha below stays at 220 while despawn is at least 0.2, then falls linearly, e.g.
        // despawn 0.1 gives (int)(0.5 × 220) = 110.
        int b = (int) (rgb[2] * 255);
        // Fade-out with despawn
        int a = (int) (Math.min(1.0f, despawn * 5.0f) * packed);

        VertexConsumer vc = bufferSource.m_6299_(
                RenderType.m_234338_(TEXTURE));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();

        // The half-size of 0.5 makes the quad one unit wide before scaling, so its world width
        // equals scale, e.g. 0.5 blocks at pulse 1 with full despawn.
        float h = 0.5f;
        // Corners go counter-clockwise from bottom-left; v = 1 at the bottom edge keeps the
        // texture upright, and every corner shares one upward normal.
        vc.m_252986_(pose, -h, -h, 0).m_6122_(r, g, b, a).m_7421_(0, 1)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
                .m_252939_(normal, 0, 1, 0).m_5752_();
        vc.m_252986_(pose,  h, -h, 0).m_6122_(r, g, b, a).m_7421_(1, 1)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
                .m_252939_(normal, 0, 1, 0).m_5752_();
        vc.m_252986_(pose,  h,  h, 0).m_6122_(r, g, b, a).m_7421_(1, 0)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
                .m_252939_(normal, 0, 1, 0).m_5752_();
        vc.m_252986_(pose, -h,  h, 0).m_6122_(r, g, b, a).m_7421_(0, 0)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
                .m_252939_(normal, 0, 1, 0).m_5752_();

        // The transforms are undone before the base call so it sees the pose as it was on entry.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    protected boolean m_6512_(EssenceOrbEntity entity) {
        return true;
    }

    @Override
    public ResourceLocation m_5478_(EssenceOrbEntity entity) {
        // Reports the same texture that the quad is drawn with.
        return TEXTURE;
    }

    // ── Hue-to-RGB helper (full saturation and brightness) ───────────

    private static float[] hueToRgb(float h) {
        // Java's % keeps the sign, so a negative hue is shifted up, e.g. -0.25 stays -0.25 and
        // becomes 0.75.
        h = h % 1.0f;
        if (h < 0) h += 1.0f;
        float c = 1.0f;
        // x rises and falls within each sixth of the wheel, e.g. h = 0.25: 1.5 % 2 = 1.5, |0.5| =
        // 0.5, x = 0.5.
        float x = c * (1 - Math.abs((h * 6) % 2 - 1));
        float m = 0.0f;
        // The sixth of the wheel picks which channel is full, which is partial and which is zero,
        // e.g. h = 0.25 gives sector 1 and (0.5, 1, 0); m is 0, so there is no offset.
        switch ((int)(h * 6) % 6) {
            case 0: return new float[]{c + m, x + m, m};
            case 1: return new float[]{x + m, c + m, m};
            case 2: return new float[]{m, c + m, x + m};
            case 3: return new float[]{m, x + m, c + m};
            case 4: return new float[]{x + m, m, c + m};
            default: return new float[]{c + m, m, x + m};
        }
    }
}
