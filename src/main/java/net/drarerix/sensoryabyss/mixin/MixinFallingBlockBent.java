/*
 * Keeps falling blocks in place wherever NumbBending reports the position as bent. The injection
 * runs at the head of FallingBlock's scheduled server tick and cancels it for those positions. A
 * block at any other position ticks normally.
 */
package net.drarerix.sensoryabyss.mixin;

import net.drarerix.sensoryabyss.classes.numb.NumbBending;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FallingBlock.class)
public abstract class MixinFallingBlockBent {

    /**
     * The method is listed under two names, each with its full descriptor and with remap off, so
     * the injection binds in either naming environment. The descriptor pins the four-argument
     * server tick overload.
     */
    @Inject(
            method = {"tick(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/util/RandomSource;)V",
                      "m_213897_(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/util/RandomSource;)V"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void sensoryabyss$bentMassDoesNotFall(
            BlockState state,
            ServerLevel level,
            BlockPos pos,
            RandomSource random,
            CallbackInfo ci
    ) {
        // Cancelling at HEAD skips the whole vanilla tick, including its check for empty space
        // below, so the block never becomes a falling entity on this tick.
        if (NumbBending.isBent(level, pos)) {
            ci.cancel();
        }
    }
}
