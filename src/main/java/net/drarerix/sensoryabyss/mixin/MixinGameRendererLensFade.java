package net.drarerix.sensoryabyss.mixin;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * This replaces the night-vision scale with a linear fade over the last FADE_WINDOW_TICKS. It
 * applies only to instances where both m_19575_ and m_19572_ are false.
 */
@Mixin(GameRenderer.class)
public class MixinGameRendererLensFade {

    private static final int FADE_WINDOW_TICKS = 30; // ~1.5 seconds at 20 ticks per second

    @Inject(
        method = {"getNightVisionScale(Lnet/minecraft/world/entity/LivingEntity;F)F", "m_109108_(Lnet/minecraft/world/entity/LivingEntity;F)F"},
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private static void sa_smoothFadeForContinuous(LivingEntity entity, float partialTicks,
                                                     CallbackInfoReturnable<Float> cir) {
        // Only intercept for the quiet effects our lenses apply; other
        // night vision keeps vanilla behavior.
        MobEffectInstance instance = entity.m_21124_(MobEffects.f_19611_);
        if (instance == null) return; // no effect, let vanilla handle it

        if (instance.m_19575_() || instance.m_19572_()) {
            return; // not ours - vanilla behavior is correct
        }

        // Smooth fade over the last FADE_WINDOW_TICKS.
        int durationRemaining = instance.m_19557_();
        float scale;

        if (durationRemaining > FADE_WINDOW_TICKS) {
            // Outside the fade window: full brightness
            scale = 1.0f;
        } else {
            // In the fade-out window: smoothly reduce brightness.
            float fadeProgress = (durationRemaining - partialTicks) / (float) FADE_WINDOW_TICKS;
            // At 0 ticks left, any partial tick would make the value negative, so it is floored at
            // 0.
            scale = Math.max(0.0f, fadeProgress);
        }

        cir.setReturnValue(scale);
    }
}
