package net.drarerix.sensoryabyss.mixin;

import net.drarerix.sensoryabyss.client.render.AbyssSkyRenderer;
import net.drarerix.sensoryabyss.client.weather.ClientWeatherState;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Client-side Ashfall + Veil sky tint. Runs at return of getSkyColor so we
 * can mutate the result regardless of what vanilla/mods feed into it.
 *
 * Ash tint: lerp the sky toward a smoky orange at weight = ash factor.
 *           At full ash (1.0), the sky is a flat burnt ochre. At or below
 *           0.001 it is skipped.
 *
 * Veil tint: lerp the sky toward a cold, dim grey-blue at weight = veil
 *           factor.
 */
@Mixin(ClientLevel.class)
public class MixinClientLevel {

    /**
     * Both the mapped name and the SRG name are listed, since remapping is
     * off for this injection.
     */
    @Inject(
        method = {
            "getSkyColor(Lnet/minecraft/world/phys/Vec3;F)Lnet/minecraft/world/phys/Vec3;",
            "m_171660_(Lnet/minecraft/world/phys/Vec3;F)Lnet/minecraft/world/phys/Vec3;"
        },
        at = @At("RETURN"),
        cancellable = true,
        remap = false
    )
    private void senabyss$weatherSkyTint(Vec3 cameraPos, float partialTicks,
                                          CallbackInfoReturnable<Vec3> cir) {
        Vec3 baseColor = cir.getReturnValue();
        // The Abyss sky may replace the whole colour first; weather tinting
        // below applies on top of it.
        baseColor = AbyssSkyRenderer.overrideSkyColor(
                (ClientLevel)(Object)this, baseColor, partialTicks);
        // This is a reference comparison. An override that hands back the same Vec3 instance
        // counts as not overridden.
        boolean skyOverridden = baseColor != cir.getReturnValue();

        float ash = ClientWeatherState.getAshSkyFactor();
        float veil = ClientWeatherState.getEerieSkyFactor();
        // When the sky was overridden, the result is set even with no weather active, so the
        // override still reaches the caller.
        if (!skyOverridden && ash <= 0.001f && veil <= 0.001f) return; // no work

        // Sequential lerps — each weight blends the OUTPUT of the previous,
        // not the original.
        double r = baseColor.f_82479_;
        double g = baseColor.f_82480_;
        double b = baseColor.f_82481_;

        if (ash > 0.001f) {
            // Burnt-orange ash sky.
            double ashR = 0.80, ashG = 0.34, ashB = 0.10;
            // Example: red 0.5 at ash 0.5 gives 0.25 + 0.40 = 0.65.
            r = r * (1.0f - ash) + ashR * ash;
            g = g * (1.0f - ash) + ashG * ash;
            b = b * (1.0f - ash) + ashB * ash;
        }

        // Veil runs after ash, so at veil 1.0 the ash tint is fully replaced by the grey-blue.
        if (veil > 0.001f) {
            // Cold, dim grey-blue.
            double veilR = 0.16, veilG = 0.18, veilB = 0.24;
            r = r * (1.0f - veil) + veilR * veil;
            g = g * (1.0f - veil) + veilG * veil;
            b = b * (1.0f - veil) + veilB * veil;
        }

        cir.setReturnValue(new Vec3(r, g, b));
    }
}
