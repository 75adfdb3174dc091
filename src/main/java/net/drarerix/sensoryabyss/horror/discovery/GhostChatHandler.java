/*
 * Sends a fake chat line from a named campsite ghost to each online player at long random
 * intervals. onServerTick polls once a second and calls tryFire for each player; tryFire reads and
 * writes the last-fire tick in the player's horror-discovery capability, while two in-memory maps
 * hold each player's pending delay and a session fallback ghost name. onLogout clears both maps,
 * so a relog draws a new delay and may pick a new fallback name.
 */
package net.drarerix.sensoryabyss.horror.discovery;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerHorrorDiscoveryData;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class GhostChatHandler {

    private static final String EVENT_KEY = "campsite_ghost_chat";

    /**
     * Bounds in server ticks handed to HorrorTiming: at 20 ticks a second, 144000 is two hours and
     * 432000 is six.
     */
    private static final long COOLDOWN_MIN_TICKS = 144000;
    private static final long COOLDOWN_MAX_TICKS = 432000;
    private static final float FIRE_CHANCE = 0.4f;

    private static final Map<UUID, Long> nextFireDelay = new HashMap<>();
    private static final Map<UUID, String> sessionFallbackGhost = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // Only check every 20 ticks (1 sec)
        if (server.m_129921_() % 20 != 0) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            tryFire(player);
        }
    }

    private static void tryFire(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA).ifPresent(data -> {
            String ghost = data.getCampsiteGhostName();
            // With no stored ghost name, one is picked once per login and reused from the map
            // until logout.
            if (ghost.isEmpty()) {
                ghost = sessionFallbackGhost.computeIfAbsent(player.m_20148_(),
                        u -> CampsiteGhostNames.pick(player.m_9236_().f_46441_));
            }

            long now = player.m_9236_().m_46467_();
            long lastFire = data.getLastEventTick(EVENT_KEY);
            // A zero timestamp is taken as never checked: this pass only records the current tick,
            // so nothing can fire until a full delay has passed.
            if (lastFire == 0) {
                // First check for this player: just set baseline.
                data.setLastEventTick(EVENT_KEY, now);
                return;
            }
            long delay = nextFireDelay.computeIfAbsent(player.m_20148_(),
                    u -> rollDelay(player.m_9236_().f_46441_));
            if (now - lastFire < delay) return;

            // Roll
            if (player.m_9236_().f_46441_.m_188501_() >= FIRE_CHANCE) {
                data.setLastEventTick(EVENT_KEY, now);
                nextFireDelay.put(player.m_20148_(), rollDelay(player.m_9236_().f_46441_));
                return;
            }
            String line = CampsiteGhostNames.pickChatLine(player.m_9236_().f_46441_);
            player.m_213846_(Component.m_237113_("<" + ghost + "> " + line));
            data.setLastEventTick(EVENT_KEY, now);
            nextFireDelay.put(player.m_20148_(), rollDelay(player.m_9236_().f_46441_));
        });
    }

    private static long rollDelay(RandomSource rand) {
        return net.drarerix.sensoryabyss.horror.discovery.HorrorTiming.biasedDelay(rand, COOLDOWN_MIN_TICKS, COOLDOWN_MAX_TICKS);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        nextFireDelay.remove(event.getEntity().m_20148_());
        sessionFallbackGhost.remove(event.getEntity().m_20148_());
    }
}
