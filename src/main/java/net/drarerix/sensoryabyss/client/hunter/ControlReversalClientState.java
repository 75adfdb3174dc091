/*
 * One static countdown, restarted by activate and decremented at the end of each client tick,
 * makes onMovementInput mirror the movement input while it is positive; it is cleared whenever no
 * level is loaded.
 */
package net.drarerix.sensoryabyss.client.hunter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side control reversal: while it runs, forward walks back and left strafes right.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ControlReversalClientState {
    private ControlReversalClientState() {}

    /**
     * Ticks of reversal left; at zero the input handler returns without touching anything.
     */
    private static int ticksRemaining = 0;

    /** A new reversal restarts the timer with the given duration. */
    public static void activate(int durationTicks) {
        // Unlike the input drop, this overwrites the timer, so a shorter call can end a running
        // reversal early; a negative duration becomes zero and stops it at once.
        ticksRemaining = Math.max(0, durationTicks);
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (ticksRemaining <= 0) return;
        Input input = event.getInput();
        // Negating both impulse axes mirrors movement; for example a forward impulse of 1.0
        // becomes −1.0.
        input.f_108567_ = -input.f_108567_;
        input.f_108566_ = -input.f_108566_;
        // The key flags are swapped in pairs through a temporary, so code that reads the keys
        // rather than the impulses sees the same reversal.
        boolean up = input.f_108568_;
        input.f_108568_ = input.f_108569_;
        input.f_108569_ = up;
        boolean left = input.f_108570_;
        input.f_108570_ = input.f_108571_;
        input.f_108571_ = left;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // The count is reset when no level is loaded, so a reversal never outlasts the world it
        // started in.
        if (Minecraft.m_91087_().f_91073_ == null) { ticksRemaining = 0; return; }
        if (ticksRemaining > 0) ticksRemaining--;
    }
}
