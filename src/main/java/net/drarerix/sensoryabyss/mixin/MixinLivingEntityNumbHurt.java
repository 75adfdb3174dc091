/*
 * Two HEAD hooks on LivingEntity apply one shared check: any entity other than
 * Minecraft.m_91087_().f_91074_ returns at once and keeps vanilla behaviour. Otherwise the call is
 * cancelled when either ClientCache.isNumb() or CorruptionSenseFx.mutePainCue() is true, and one
 * of the two is enough.
 */
package net.drarerix.sensoryabyss.mixin;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.corruption.CorruptionSenseFx;
import net.minecraft.client.Minecraft;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the local player is numb ({@link ClientCache#isNumb()}) or pain cues are
 * muted, cancels the client-side hurt response: {@code handleDamageEvent} and the
 * {@code animateHurt(float)} tilt animation.
 */
@Mixin(LivingEntity.class)
public class MixinLivingEntityNumbHurt {

    @Inject(
            method = {"handleDamageEvent(Lnet/minecraft/world/damagesource/DamageSource;)V",
                    "m_269138_(Lnet/minecraft/world/damagesource/DamageSource;)V"},
            at     = @At("HEAD"),
            cancellable = true,
            remap  = false
    )
    private void sa_numbSuppressDamageEvent(DamageSource source, CallbackInfo ci) {
        // Casting to Object lets Java compare this mixin type by identity against the field's
        // type.
        if (this != (Object) Minecraft.m_91087_().f_91074_) return;
        if (ClientCache.isNumb() || CorruptionSenseFx.mutePainCue()) ci.cancel();
    }

    @Inject(
            method = {"animateHurt(F)V", "m_6053_(F)V"},
            at     = @At("HEAD"),
            cancellable = true,
            remap  = false
    )
    private void sa_numbSuppressHurtAnim(float yaw, CallbackInfo ci) {
        // Keep this check the same as the damage-event hook, so the damage event and the tilt
        // animation are suppressed together.
        if (this != (Object) Minecraft.m_91087_().f_91074_) return;
        if (ClientCache.isNumb() || CorruptionSenseFx.mutePainCue()) ci.cancel();
    }
}
