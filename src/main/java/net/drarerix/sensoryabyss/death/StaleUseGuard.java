package net.drarerix.sensoryabyss.death;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Once armed for a player, cancels their right-click item uses on the server until no use has
 * been blocked for a few ticks (or a hard cap since arming is reached). The guard never stands
 * down while a recall is running.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class StaleUseGuard {

    /**
     * Static-only holder; never instantiated.
     */
    private StaleUseGuard() { }

    /**
     * Both timestamps are level game time in ticks.
     */
    private static final class Guard {
        final long armedAt;
        long lastBlocked;
        Guard(long now) { armedAt = now; lastBlocked = now; }
    }

    private static final Map<UUID, Guard> ARMED = new ConcurrentHashMap<>();

    /** Gap (in ticks) without a blocked use after which the guard stands down. */
    private static final int RELEASE_GAP_TICKS = 5;

    /** Hard cap (in ticks since arming) after which the guard stands down even if uses keep
     * arriving; only checked once no recall is running. */
    private static final int MAX_HOLD_TICKS = 200;

    public static void arm(ServerPlayer player) {
        // Re-arming replaces any existing guard, restarting both the gap timer and the hard cap.
        ARMED.put(player.m_20148_(), new Guard(player.m_9236_().m_46467_()));
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Client-side events pass through; only the server cancels.
        if (event.getLevel().m_5776_()) return;
        Guard guard = ARMED.get(event.getEntity().m_20148_());
        if (guard == null) return;
        // Each blocked use pushes release back, so a held use button keeps the guard up until the
        // cap.
        guard.lastBlocked = event.getLevel().m_46467_();
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        Guard guard = ARMED.get(player.m_20148_());
        if (guard == null) return;

        long now = player.m_9236_().m_46467_();
        // Never stand down mid-recall: restart the gap timer instead.
        if (RecallManager.isRecalling(player.m_20148_())) {
            guard.lastBlocked = now;
            return;
        }
        // Stand down once no use has been blocked for the release gap, or once the hard cap
        // since arming is reached.
        if (now - guard.lastBlocked >= RELEASE_GAP_TICKS || now - guard.armedAt >= MAX_HOLD_TICKS) {
            // Example: armed at 1000, last block at 1003, released at 1008. If uses keep coming,
            // release is no later than 1200, once no recall is running.
            ARMED.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropped unconditionally on logout, so a relog starts unguarded.
        ARMED.remove(event.getEntity().m_20148_());
    }
}
