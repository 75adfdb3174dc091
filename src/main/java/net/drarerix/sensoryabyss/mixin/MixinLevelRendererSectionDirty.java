/*
 * Relays two LevelRenderer notifications to the lighting and shadow caches. A single dirty section
 * flags the shadow map and passes its section coordinates to LightVolume, while a full change
 * clears ShadowCasterCache and drops the whole LightVolume. Neither hook cancels, so vanilla
 * handling still runs afterwards.
 */
package net.drarerix.sensoryabyss.mixin;

import net.drarerix.sensoryabyss.client.light.LightVolume;
import net.drarerix.sensoryabyss.client.render.ShadowCasterCache;
import net.drarerix.sensoryabyss.client.render.ShadowMapRenderer;
import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Forwards vanilla section-dirty and all-changed notifications to the shadow
 * map and light volume caches.
 */
@Mixin(LevelRenderer.class)
public class MixinLevelRendererSectionDirty {

    @Inject(method = {"setSectionDirty(IIIZ)V", "m_109501_(IIIZ)V"},
            at = @At("HEAD"), remap = false)
    private void sensoryabyss$nativeSectionDirty(int sx, int sy, int sz,
                                                 boolean immediate,
                                                 CallbackInfo ci) {
        // The shadow renderer gets only a bare notice, without coordinates; neither hook reads the
        // immediate flag.
        ShadowMapRenderer.noteVanillaSectionDirty();
        LightVolume.noteSectionDirty(sx, sy, sz);
    }

    @Inject(method = {"allChanged()V", "m_109818_()V"},
            at = @At("HEAD"), remap = false)
    private void sensoryabyss$nativeAllChanged(CallbackInfo ci) {
        ShadowCasterCache.clear();
        LightVolume.invalidate();
    }
}
