/*
 * Once createBuffers has finished on any RenderTarget, passes that target to
 * MainTargetGeneration.onBuffersCreated; the size and clearError arguments are ignored.
 */
package net.drarerix.sensoryabyss.mixin;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.drarerix.sensoryabyss.client.render.deferred.MainTargetGeneration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Notifies {@link MainTargetGeneration} whenever a render target's buffers
 * are (re)created.
 */
@Mixin(RenderTarget.class)
public class MixinRenderTargetGeneration {

    /**
     * TAIL means the new buffers already exist when the notice goes out. With require = 0, no
     * notice is sent at all if neither signature matches.
     */
    @Inject(method = {"createBuffers(IIZ)V", "m_83950_(IIZ)V"}, at = @At("TAIL"),
            remap = false, require = 0)
    private void senabyss$noteBuffersCreated(int width, int height,
                                             boolean clearError,
                                             CallbackInfo ci) {
        MainTargetGeneration.onBuffersCreated((RenderTarget) (Object)this);
    }
}
