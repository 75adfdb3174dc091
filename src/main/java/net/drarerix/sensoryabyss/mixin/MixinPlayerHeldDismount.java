/*
 * Keeps a player mounted while the vehicle is a PlayerHolder. At the head of
 * Player.wantsToStopRiding the hook forces the answer to false, so the player's own request to
 * dismount is refused.
 */
package net.drarerix.sensoryabyss.mixin;

import net.drarerix.sensoryabyss.rig.PlayerHolder;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class MixinPlayerHeldDismount {

    @Inject(
            method = "wantsToStopRiding()Z",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 1
    )
    private void senabyss$noDismountWhileHeld(CallbackInfoReturnable<Boolean> cir) {
        Player self = (Player) (Object) this;
        // With any other vehicle, or with none, the vanilla answer is kept.
        if (self.m_20202_() instanceof PlayerHolder) {
            cir.setReturnValue(false);
        }
    }
}
