package net.drarerix.sensoryabyss.client.effect;

import net.drarerix.sensoryabyss.network.packet.RecallCinematicPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side presentation of the recall cinematic: while the server-driven
 * phases run, narrow the field of view and suppress WASD/jump/sneak from the
 * player's own input. Cleared on the idle packet.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class RecallClient {

    private RecallClient() {}

    // 0 idle, 1 consuming, 2 fading out.
    private static int phase = 0;
    private static int tick = 0;
    private static int duration = 1;

    private static final float FOV_PULL = 8f;

    public static void onPacket(RecallCinematicPacket p) {
        phase = p.getPhase();
        // The floor of 1 keeps progress from dividing by zero when a packet carries a zero or
        // negative duration.
        duration = Math.max(1, p.getDurationTicks());
        tick = 0;
        // Every packet restarts tick, so the same phase sent twice plays again from its start.
        if (phase == 0) reset();
    }

    private static void reset() {
        phase = 0;
        tick = 0;
        duration = 1;
    }

    public static boolean active() {
        return phase != 0;
    }

    /** 0..1 progress through the current phase. */
    private static float progress(float partial) {
        // Duration 40, tick 20 and partial 0.5 give 0.5125. The clamp holds the value at 1 once
        // tick reaches duration.
        return Math.min(1f, (tick + partial) / duration);
    }

    /** Smoothstep for the ease curves. */
    private static float ease(float x) {
        return x * x * (3f - 2f * x);
    }

    /** 0 to 1 consume-curve factor: ramps up while consuming, back while fading. */
    private static float consumeFactor(float partial) {
        if (phase == 1) {
            return ease(progress(partial));
        } else if (phase == 2) {
            return 1f - ease(progress(partial));
        }
        // Any other nonzero phase still counts as active, so input stays blocked while FOV pull
        // and fade stay at 0.
        return 0f;
    }

    /** Alpha for the fade overlay (0 hidden, 1 fully opaque). */
    public static float fadeAlpha(float partial) {
        return consumeFactor(partial);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!active()) return;
        // Don't advance the cinematic while paused.
        if (Minecraft.m_91087_().m_91104_()) return;
        // Tick stops at duration, holding the end of the phase until the next packet.
        if (tick < duration) tick++;
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (!active()) return;
        float f = consumeFactor((float) event.getPartialTick());
        // At full factor the FOV drops by 8 degrees.
        event.setFOV(event.getFOV() - FOV_PULL * f);
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!active()) return;
        // Only the local player's own input is cleared.
        if (event.getEntity() != Minecraft.m_91087_().f_91074_) return;
        Input in = event.getInput();
        in.f_108567_ = 0f;
        in.f_108566_ = 0f;
        in.f_108572_ = false;
        in.f_108573_ = false;
        in.f_108568_ = false;
        in.f_108569_ = false;
        in.f_108570_ = false;
        in.f_108571_ = false;
    }
}
