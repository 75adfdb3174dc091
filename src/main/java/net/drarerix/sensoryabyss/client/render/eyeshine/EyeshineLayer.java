package net.drarerix.sensoryabyss.client.render.eyeshine;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.shader.FlashlightShaderBridge;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws the eyeshine glow over a mob's eyes.
 *
 * The whole model is re-rendered with an overlay texture that is transparent except for
 * the eye texels, so only the eyes light up. The glow is tinted per layer and scaled by
 * {@link #strength}, which is zero unless the player's flashlight is on the mob and the
 * mob is facing the player.
 */
@OnlyIn(Dist.CLIENT)
public class EyeshineLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends RenderLayer<T, M> {

    // minimum cosine between the mob's look direction and the direction toward the player
    private static final float FACING_MIN = 0.30f;
    // packed light used for the emissive eye overlay
    private static final int FULL_BRIGHT = 0xF00000;

    private final ResourceLocation texture;
    private final float red, green, blue;

    public EyeshineLayer(RenderLayerParent<T, M> parent, ResourceLocation texture,
                         float red, float green, float blue) {
        super(parent);
        this.texture = texture;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                        T entity, float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        float s = strength(entity, partialTick);
        // Below this strength the glow would be barely visible, so the overlay is skipped; the
        // textures are also not built until some mob first passes this cutoff.
        if (s <= 0.02f) return;
        // Must run before the overlay texture is requested on the next line, so the id already has
        // a texture behind it.
        EyeshineTextures.ensureRegistered();
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110488_(this.texture));
        // every model part is emitted; only the eye texels of the overlay are non-transparent
        this.m_117386_().m_7695_(poseStack, vc, FULL_BRIGHT, OverlayTexture.f_118083_,
                this.red * s, this.green * s, this.blue * s, s);
    }

    /**
     * How bright this mob's eyeshine is, from 0 (off) upward. Zero while the flashlight
     * is off, while the view is blinded, for the local player itself, for mobs closer than
     * 1.2 blocks, outside the beam's outer cone, or when the mob faces away from the player.
     * Otherwise the brightness ramps with the mob's position in the cone and how squarely
     * it faces the player, with a slow per-mob "breathe" on top.
     */
    public static float strength(LivingEntity animal, float pt) {
        if (!FlashlightShaderBridge.isActive()) return 0f;
        // blinded vision: the whole view is white, so no eyeshine
        if (BlindedVisionShader.isBlindedView()) return 0f;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || animal == mc.f_91074_) return 0f;

        Vec3 beamOrigin = mc.f_91074_.m_20299_(pt);
        Vec3 beamDir = mc.f_91074_.m_20252_(pt);
        Vec3 mobEye = animal.m_20299_(pt);
        Vec3 toMob = mobEye.m_82546_(beamOrigin);
        double dist = toMob.m_82553_();
        // Besides skipping mobs right at the camera, this keeps dist above zero for the division
        // on the next line.
        if (dist < 1.2) return 0f;
        Vec3 toMobN = toMob.m_82490_(1.0 / dist);

        // must be inside the beam's outer cone
        float cosOuter = FlashlightShaderBridge.cosOuter();
        // toMobN is unit length, so a larger dot means the mob is nearer the beam's axis; the
        // outer cone is given as a cosine too.
        float coneDot = (float) toMobN.m_82526_(beamDir);
        if (coneDot < cosOuter) return 0f;

        // must be looking roughly toward the player
        float facing = (float) animal.m_20252_(pt).m_82526_(toMobN.m_82490_(-1.0));
        if (facing < FACING_MIN) return 0f;

        // Full strength is reached 40% of the way in from the outer edge, e.g. cosOuter 0.9 and
        // coneDot 0.94 give 0.04 / 0.1 * 2.5 = 1.0. The max() avoids dividing by zero when
        // cosOuter is 1.
        float cone = Mth.m_14036_((coneDot - cosOuter) / Math.max(0.0001f, 1.0f - cosOuter) * 2.5f, 0f, 1f);
        // Maps facing FACING_MIN..1 onto 0..1, e.g. facing 0.65 gives x = 0.5, which smooth()
        // returns as 0.5.
        float face = smooth((facing - FACING_MIN) / (1.0f - FACING_MIN));
        // slow breathe in 0.85..1.0, phase-shifted per entity id
        float phase = animal.m_19879_() % 97 * 1.7f;
        float breathe = 0.85f + 0.15f * Mth.m_14031_((animal.f_19797_ + pt) * 0.11f + phase);
        return cone * face * breathe;
    }

    // Smoothstep on [0, 1].
    private static float smooth(float x) {
        x = Mth.m_14036_(x, 0f, 1f);
        // Example: x = 0.5 gives 0.25 * 2 = 0.5; the slope is zero at both ends, so the glow fades
        // in without a hard edge.
        return x * x * (3 - 2 * x);
    }
}
