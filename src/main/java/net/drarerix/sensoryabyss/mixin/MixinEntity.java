/*
 * Overrides the value of Entity.getTeamColor once the original method has computed it. When
 * ClientCache reports either the blinded or the shattered state, the result becomes one fixed
 * color for every entity.
 */
package net.drarerix.sensoryabyss.mixin;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public class MixinEntity {

    
    @Inject(method = "getTeamColor", at = @At("RETURN"), cancellable = true)
    private void sa_overrideGlowColorForBlinded(CallbackInfoReturnable<Integer> cir) {
        boolean blinded = ClientCache.isBlinded();
        boolean shattered = ClientCache.isShattered();
        if (blinded || shattered) {
            // 0xFF00FF is a packed RGB int with red 255, green 0 and blue 255, and it has no alpha
            // byte.
            cir.setReturnValue(0xFF00FF);
        }
    }

}
