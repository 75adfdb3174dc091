/*
 * Recolours rain during the renderSnowAndRain pass, or skips that pass when
 * RainCompositeHandler.active() is set and RainCompositeHandler.reissuing is not. The HEAD hook
 * decides whether the tint applies, saves the current shader colour, and works out brightness and
 * alpha from the time of day. Each setShaderTexture call then marks whether the next batch is
 * rain: a rain batch gets a blue tint, and any other batch gets the saved colour back. The uv2
 * redirect reads that mark to swap in fixed vertex light. The RETURN hook puts the saved colour
 * back.
 */
package net.drarerix.sensoryabyss.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.drarerix.sensoryabyss.client.weather.RainCompositeHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public class MixinLevelRendererRain {

    /**
     * Base blue tint; each channel is multiplied by senabyss$rainBright before use.
     */
    @Unique
    private static final float RAIN_R = 0.42f, RAIN_G = 0.58f, RAIN_B = 1.0f;
    /**
     * The night and day endpoints passed with dayFactor to Mth.m_14179_ to get
     * senabyss$rainBright.
     */
    @Unique
    private static final float RAIN_NIGHT_BRIGHT = 0.15f, RAIN_DAY_BRIGHT = 0.75f;
    /**
     * The alpha endpoints passed the same way; the result is also scaled by the saved alpha.
     */
    @Unique
    private static final float RAIN_NIGHT_ALPHA = 0.50f, RAIN_DAY_ALPHA = 0.65f;

    /**
     * Set again at each HEAD call; when false, the texture redirect only forwards the call and
     * leaves the colour alone.
     */
    @Unique private boolean senabyss$active;
    /**
     * Cleared at HEAD so a rain mark left from the previous pass cannot change the light of this
     * pass's first vertices.
     */
    @Unique private boolean senabyss$rainBatch;
    @Unique private float senabyss$rainBright = 1f;
    @Unique private float senabyss$rainAlpha = 1f;
    /**
     * The colour saved at HEAD; it is restored on non-rain batches and at RETURN so the tint does
     * not carry into later rendering.
     */
    @Unique private float senabyss$savedR = 1f, senabyss$savedG = 1f, senabyss$savedB = 1f, senabyss$savedA = 1f;

    @Inject(
            method = {"renderSnowAndRain(Lnet/minecraft/client/renderer/LightTexture;FDDD)V",
                    "m_109703_(Lnet/minecraft/client/renderer/LightTexture;FDDD)V"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void senabyss$rainSetup(LightTexture lightTexture, float partialTick,
                                    double camX, double camY, double camZ,
                                    CallbackInfo ci) {
        // This returns before the saved colour or any flag is touched, so a skipped pass changes
        // no hook state.
        if (RainCompositeHandler.active() && !RainCompositeHandler.reissuing) {
            ci.cancel();
            return;
        }

        senabyss$rainBatch = false;
        Minecraft mc = Minecraft.m_91087_();
        // The tint applies only when mc.f_91073_ exists, its m_46472_() equals Level.f_46428_, no
        // external shader is detected and the view is not blinded.
        senabyss$active = mc.f_91073_ != null
                && mc.f_91073_.m_46472_().equals(Level.f_46428_)
                && !ShaderDetector.isShaderActive()
                && !BlindedVisionShader.isBlindedView();

        // The snapshot is taken before any tint is set, so restoring it gives back exactly the
        // colour vanilla had.
        float[] c = RenderSystem.getShaderColor();
        senabyss$savedR = c[0]; senabyss$savedG = c[1]; senabyss$savedB = c[2]; senabyss$savedA = c[3];

        // 1 at noon, 0 at midnight
        float dayFactor = 0.5f;
        if (mc.f_91073_ != null) {
            // After the modulo, dayTime 6000 gives an angle of 0 and dayTime 18000 gives an angle
            // of π.
            long dayTime = mc.f_91073_.m_46468_() % 24000L;
            float sunHeight = Mth.m_14089_((float)(dayTime - 6000) / 24000f * (float)(Math.PI * 2.0));
            // This maps sunHeight from the range -1..1 onto 0..1: 1 becomes 1, 0 becomes 0.5 and
            // -1 becomes 0, and the result is then bounded to 0..1.
            dayFactor = Mth.m_14036_(sunHeight * 0.5f + 0.5f, 0f, 1f);
        }
        senabyss$rainBright = Mth.m_14179_(dayFactor, RAIN_NIGHT_BRIGHT, RAIN_DAY_BRIGHT);
        // Scaling by the saved alpha keeps an already faded shader colour faded.
        senabyss$rainAlpha  = senabyss$savedA * Mth.m_14179_(dayFactor, RAIN_NIGHT_ALPHA, RAIN_DAY_ALPHA);
    }

    @Redirect(
            method = {"renderSnowAndRain(Lnet/minecraft/client/renderer/LightTexture;FDDD)V",
                    "m_109703_(Lnet/minecraft/client/renderer/LightTexture;FDDD)V"},
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderTexture(ILnet/minecraft/resources/ResourceLocation;)V"
            ),
            remap = false
    )
    private void senabyss$tintBatch(int unit, ResourceLocation tex) {
        if (senabyss$active) {
            // Any texture path ending in rain.png counts as rain. Switching to another texture
            // within the same pass restores the saved colour.
            senabyss$rainBatch = tex.m_135815_().endsWith("rain.png");
            if (senabyss$rainBatch) {
                RenderSystem.setShaderColor(
                        RAIN_R * senabyss$rainBright,
                        RAIN_G * senabyss$rainBright,
                        RAIN_B * senabyss$rainBright,
                        senabyss$rainAlpha);
            } else {
                RenderSystem.setShaderColor(senabyss$savedR, senabyss$savedG, senabyss$savedB, senabyss$savedA);
            }
        }
        // The original texture bind always happens, whether or not a tint was set.
        RenderSystem.setShaderTexture(unit, tex);
    }

    @Redirect(
            method = {"renderSnowAndRain(Lnet/minecraft/client/renderer/LightTexture;FDDD)V",
                    "m_109703_(Lnet/minecraft/client/renderer/LightTexture;FDDD)V"},
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/vertex/VertexConsumer;uv2(I)Lcom/mojang/blaze3d/vertex/VertexConsumer;"
            ),
            remap = false
    )
    private VertexConsumer senabyss$brightenRain(VertexConsumer vc, int packedLight) {
        // rain quads are drawn at full brightness
        if (senabyss$rainBatch) return vc.m_85969_(0xF000F0);
        // Non-rain vertices keep the light value vanilla computed.
        return vc.m_85969_(packedLight);
    }

    @Inject(
            method = {"renderSnowAndRain(Lnet/minecraft/client/renderer/LightTexture;FDDD)V",
                    "m_109703_(Lnet/minecraft/client/renderer/LightTexture;FDDD)V"},
            at = @At("RETURN"),
            remap = false
    )
    private void senabyss$rainCleanup(LightTexture lightTexture, float partialTick,
                                      double camX, double camY, double camZ,
                                      CallbackInfo ci) {
        RenderSystem.setShaderColor(senabyss$savedR, senabyss$savedG, senabyss$savedB, senabyss$savedA);
    }
}
