package net.drarerix.sensoryabyss.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Day-cycle compression: daytime advances two ticks per server tick, while
 * night advances one tick on two out of every three server ticks. Vanilla
 * time ticking is used when the day-cycle compression gamerule is off.
 */
@Mixin(net.minecraft.server.level.ServerLevel.class)
public abstract class MixinServerLevel {

    /**
     * Counts night ticks modulo 3. It resets to 0 during the day or while the gamerule is off, so
     * each night starts the same cycle.
     */
    @Unique private int senabyss$nightAccum = 0;

    @Inject(
        method = {"tickTime()V", "m_8809_()V"},
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void senabyss$compressDayCycle(CallbackInfo ci) {
        var self = (net.minecraft.server.level.ServerLevel) (Object) this;
        if (!self.m_46469_().m_46207_(
                net.drarerix.sensoryabyss.init.ModGameRules.DAY_CYCLE_COMPRESSION)) {
            senabyss$nightAccum = 0;
            return; // gamerule off -> vanilla
        }

        net.minecraft.world.level.storage.ServerLevelData levelData =
            (net.minecraft.world.level.storage.ServerLevelData) self.m_6106_();
        long currentTimeOfDay = levelData.m_6792_() % 24000L;
        long delta;
        if (currentTimeOfDay < 12000L) {
            delta = 2L; // day: twice the vanilla rate
            senabyss$nightAccum = 0;
        } else {
            // The counter goes 1, 2, 0, so two of every three ticks advance by one. Night runs at
            // two thirds of the vanilla rate.
            senabyss$nightAccum = (senabyss$nightAccum + 1) % 3;
            delta = (senabyss$nightAccum == 0) ? 0L : 1L;
        }

        if (delta > 0L) {
            long oldGameTime = levelData.m_6793_();
            // Game time is stepped one tick at a time and m_82256_ is called for each tick, so a
            // delta of 2 skips no tick value.
            for (long t = oldGameTime + 1; t <= oldGameTime + delta; t++) {
                levelData.m_6253_(t);
                levelData.m_7540_().m_82256_(self.m_7654_(), t);
            }

            // Game time always advances when delta is positive. Day time advances only while
            // f_46140_ is on.
            if (self.m_46469_().m_46207_(
                    net.minecraft.world.level.GameRules.f_46140_)) {
                self.m_8615_(levelData.m_6792_() + delta);
            }
        }
        // Cancelled on both the day and night paths, so the vanilla time step never adds to these
        // deltas.
        ci.cancel();
    }
}
