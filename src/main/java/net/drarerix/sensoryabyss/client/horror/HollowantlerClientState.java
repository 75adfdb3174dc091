/*
 * Holds two countdown timers that triggerCrossing sets together and the client tick counts down
 * once per tick end while a level is loaded. isMutingWorld and getShakeTicksRemaining let other
 * code read them.
 */
package net.drarerix.sensoryabyss.client.horror;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side timers for the hollow antlers' crossing: a window during which the world is muted and a
 * short shake.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class HollowantlerClientState {
    private HollowantlerClientState() {}

    private static int muteTicksRemaining = 0;
    private static int shakeTicksRemaining = 0;

    public static void triggerCrossing(int muteTicks) {
        muteTicksRemaining = muteTicks;
        // The shake always lasts 10 ticks, whatever muteTicks is, and a repeat call restarts both
        // timers rather than adding to them.
        shakeTicksRemaining = 10;
    }

    public static boolean isMutingWorld() { return muteTicksRemaining > 0; }

    public static int getShakeTicksRemaining() { return shakeTicksRemaining; }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (Minecraft.m_91087_().f_91073_ == null) return;
        // Counts stop at zero, so a zero or negative muteTicks means no muting, and with no level
        // loaded both timers pause.
        if (muteTicksRemaining > 0) muteTicksRemaining--;
        if (shakeTicksRemaining > 0) shakeTicksRemaining--;
    }
}
