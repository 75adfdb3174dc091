/*
 * Returns false from isSleepingLongEnough only when self.m_5803_() holds, level.m_5776_() is
 * false, exactly one player in level.m_6907_() passes m_5803_(), and SA_SleepHoldUntil in the
 * persistent data is positive; every other case falls through to vanilla.
 */
package net.drarerix.sensoryabyss.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A lone sleeper does not count as slept long enough while a sleep hold is set. */
@Mixin(Player.class)
public abstract class MixinPlayerSleepLongEnough {
    @Inject(method = {"isSleepingLongEnough()Z", "m_36317_()Z"}, at = @At("HEAD"),
            cancellable = true, remap = false)
    private void senabyss$delaySoloSleep(
            CallbackInfoReturnable<Boolean> cir) {
        Player self = (Player)(Object)this;
        if (!self.m_5803_()) return;
        Level level = self.m_9236_();
        if (level.m_5776_()) return;
        int sleeping = 0;
        for (Player p : level.m_6907_()) {
            // Counting stops at the second sleeper, because any count above one already leaves the
            // decision to vanilla.
            if (p.m_5803_() && ++sleeping > 1) return;
        }
        if (sleeping != 1) return;
        // Only whether the stored value is positive is checked; it is not compared with the
        // current time.
        if (self.getPersistentData().m_128454_("SA_SleepHoldUntil") > 0L) {
            cir.setReturnValue(false);
        }
    }
}
