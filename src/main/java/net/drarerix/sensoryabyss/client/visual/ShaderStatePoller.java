package net.drarerix.sensoryabyss.client.visual;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Re-checks the shader-pack state once a second on the client tick, so a pack switched on or off
 * mid-session moves {@link VisualSettings}' active tier to or from
 * {@link VisualTier#SHADER_YIELD}. Registered on the Forge bus by the client setup.
 */
@OnlyIn(Dist.CLIENT)
public final class ShaderStatePoller {

    /** Client ticks between polls. */
    private static final int POLL_TICKS = 20;

    private static int countdown = POLL_TICKS;

    private ShaderStatePoller() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (--countdown > 0) return;
        countdown = POLL_TICKS;
        VisualSettings.refreshShaderState();
    }
}
