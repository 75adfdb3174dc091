package net.drarerix.sensoryabyss.mixin;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While the local player is blinded or shattered, every entity's team
 * (glow outline) colour turns magenta.
 */
@Mixin(Entity.class)
public class MixinEntityRenderer {

    /**
     * This injects at RETURN, so the colour vanilla computed, team colour included, is replaced
     * for every entity while either flag holds.
     */
    @Inject(method = {"getTeamColor()I", "m_19876_()I"}, at = @At("RETURN"), cancellable = true, remap = false)
    private void sa_overrideGlowColorForBlinded(CallbackInfoReturnable<Integer> cir) {
        if (ClientCache.isBlinded() || ClientCache.isShattered()) {
            // 0xFF00FF is RGB magenta, with full red and blue and no green.
            cir.setReturnValue(0xFF00FF);
        }
    }
}
