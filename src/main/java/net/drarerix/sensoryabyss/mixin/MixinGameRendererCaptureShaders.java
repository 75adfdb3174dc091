/*
 * When GBufferCapture supplies a substitute, GameRenderer's solid, cutout-mipped and cutout shader
 * getters return it instead. Each hook cancels at method head, and a null substitute lets the
 * vanilla getter run unchanged. Both mapped and SRG names are listed because remapping is off.
 */
package net.drarerix.sensoryabyss.mixin;

import net.drarerix.sensoryabyss.client.render.deferred.GBufferCapture;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercept GameRenderer's shader getters to use deferred capture variants
 * when gbuffer capture is active.
 */
@Mixin(GameRenderer.class)
public class MixinGameRendererCaptureShaders {

    /**
     * Injecting at HEAD means the vanilla body never runs whenever a substitute is returned.
     */
    @Inject(
        method = {"getRendertypeSolidShader()Lnet/minecraft/client/renderer/ShaderInstance;", "m_172640_()Lnet/minecraft/client/renderer/ShaderInstance;"},
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private static void sensoryabyss$captureSolid(CallbackInfoReturnable<ShaderInstance> cir) {
        // A non-null substitute becomes the return value; null falls through to vanilla.
        ShaderInstance sub = GBufferCapture.substituteSolid();
        if (sub != null) cir.setReturnValue(sub);
    }

    @Inject(
        method = {"getRendertypeCutoutMippedShader()Lnet/minecraft/client/renderer/ShaderInstance;", "m_172643_()Lnet/minecraft/client/renderer/ShaderInstance;"},
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private static void sensoryabyss$captureCutoutMipped(CallbackInfoReturnable<ShaderInstance> cir) {
        // Same rule for cutout-mipped geometry.
        ShaderInstance sub = GBufferCapture.substituteCutoutMipped();
        if (sub != null) cir.setReturnValue(sub);
    }

    @Inject(
        method = {"getRendertypeCutoutShader()Lnet/minecraft/client/renderer/ShaderInstance;", "m_172646_()Lnet/minecraft/client/renderer/ShaderInstance;"},
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private static void sensoryabyss$captureCutout(CallbackInfoReturnable<ShaderInstance> cir) {
        // Same rule for cutout geometry.
        ShaderInstance sub = GBufferCapture.substituteCutout();
        if (sub != null) cir.setReturnValue(sub);
    }
}
