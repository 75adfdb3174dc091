/*
 * One static countdown, set by trigger and decremented at the end of each client tick, blanks all
 * movement input while it is positive and is cleared when no level is loaded.
 */
package net.drarerix.sensoryabyss.client.horror;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side input drop: for a few ticks the held movement keys do nothing, as if the body missed
 * the command.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class InputPauseClientState {
    private InputPauseClientState() {}

    /**
     * Ticks left in the current drop. Zero means input passes through untouched.
     */
    private static int pauseTicksRemaining = 0;

    /** A new drop never shortens one already running. */
    public static void trigger(int pauseTicks) {
        // Example: with 5 ticks left, trigger(3) keeps 5 and trigger(8) raises it to 8; a zero or
        // negative argument changes nothing.
        pauseTicksRemaining = Math.max(pauseTicksRemaining, pauseTicks);
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // Both impulses are zeroed and the key flags cleared only while the count is positive, so
        // input flows normally at zero.
        if (pauseTicksRemaining <= 0) return;
        Input input = event.getInput();
        input.f_108567_ = 0.0F;
        input.f_108566_ = 0.0F;
        input.f_108568_ = input.f_108569_ = input.f_108570_ = input.f_108571_ = false;
        input.f_108572_ = input.f_108573_ = false;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Leaving a world resets the count, so a drop cannot carry over into the next session.
        if (Minecraft.m_91087_().f_91073_ == null) { pauseTicksRemaining = 0; return; }
        if (pauseTicksRemaining > 0) pauseTicksRemaining--;
    }
}
