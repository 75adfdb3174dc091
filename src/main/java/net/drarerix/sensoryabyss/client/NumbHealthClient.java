package net.drarerix.sensoryabyss.client;

import net.drarerix.sensoryabyss.sense.SenseCorruption;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side perceived health for the local player: while numb (or afflicted
 * in touch), the displayed value eases toward the real health instead of
 * tracking it instantly. The real health value is never changed.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class NumbHealthClient {

    private NumbHealthClient() {}

    private static final float EASE = 0.06F;   // ~6% of the gap closed per tick while Numb
    private static final float SNAP = 0.1F;    // within this of the true value: just show it
    private static float perceived = -1F;       // < 0 = not yet initialised

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            // Reset while there is no player, so the first tick with a player shows its real
            // health instead of easing from an old value.
            perceived = -1F;
            return;
        }

        float real = player.m_21223_();
        float ease = easeFor(player);

        // Already initialised and easing applies: close part of the gap each tick.
        if (!(perceived < 0F) && !(ease >= 1F)) {
            // Example: perceived 20, real 10, EASE 0.06 gives 20 + (-10 × 0.06) = 19.4.
            perceived += (real - perceived) * ease;
            // Close enough to reality: hold the exact true value.
            if (Math.abs(real - perceived) <= SNAP) perceived = real;
            return;
        }

        // First tick, or no easing: track the true value directly.
        perceived = real;
    }

    /**
     * Per-tick fraction of the remaining gap to close: a fixed rate while Numb,
     * an affliction-scaled rate for touch affliction, and 1 (instant) otherwise.
     */
    private static float easeFor(LocalPlayer player) {
        if (ClientCache.isNumb()) return EASE;
        float aff = SenseCorruption.afflictionIntensity(player, SenseType.TOUCH);
        if (aff <= 0F) return 1F;
        // Gap halves every halfLife ticks.
        float halfLife = aff * 11F;
        // Below half a tick (aff under about 0.045) the display snaps instantly.
        if (halfLife < 0.5F) return 1F;
        return 1F - (float) Math.pow(0.5, 1.0 / halfLife);
    }

    /** The health value the HUD should render for this player. */
    public static float displayHealth(LocalPlayer player) {
        if (player == null) return 0;
        // Before the first tick has initialised it, the real health is shown.
        return perceived < 0F ? player.m_21223_() : perceived;
    }
}
