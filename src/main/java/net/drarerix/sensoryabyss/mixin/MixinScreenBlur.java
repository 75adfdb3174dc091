/*
 * Skips the background blur for screens whose runtime class sits under the
 * net.drarerix.sensoryabyss package. It does this by cancelling Screen.renderBlurredBackground at
 * its head.
 */
package net.drarerix.sensoryabyss.mixin;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public class MixinScreenBlur {

    @Inject(method = "renderBlurredBackground", at = @At("HEAD"), cancellable = true)
    private void sa_skipBlurForOurScreens(float partialTick, CallbackInfo ci) {
        // getClass() gives the concrete subclass, so every screen class in that package tree
        // matches, nested classes included. All other screens blur as usual.
        if (this.getClass().getName().startsWith("net.drarerix.sensoryabyss.")) {
            ci.cancel();
        }
    }
}
