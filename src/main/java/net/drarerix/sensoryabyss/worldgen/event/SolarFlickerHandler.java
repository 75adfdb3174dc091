package net.drarerix.sensoryabyss.worldgen.event;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SolarFlickerActivePacket;
import net.drarerix.sensoryabyss.world.saved.WorldFracturedData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives a timed, repeating solar flicker while the world is fractured. All state is static, so it
 * is shared server-wide and held only in memory.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SolarFlickerHandler {

    // ╔══════════════════════════════════════════════════════════════╗
    // ║                     CONFIG — EDIT HERE                      ║
    // ╚══════════════════════════════════════════════════════════════╝

    /**
     * Duration of each solar flicker event (20 = 1 second).
     * Default: 1200 (60 seconds).
     */
    public static final int FLICKER_DURATION_TICKS = 1200;

    /**
     * Average interval between fractured solar flickers (in ticks).
     * Default: 36000 (~30 minutes).
     */
    public static final int FLICKER_MEAN_INTERVAL_TICKS = 36000;

    /**
     * How much randomness around the mean interval (in ticks).
     * Actual interval will be between (mean - jitter) and (mean + jitter).
     * Default: 12000 (~±10 minutes).
     */
    public static final int FLICKER_JITTER_TICKS = 12000;

    // ╔══════════════════════════════════════════════════════════════╗
    // ║                     STATIC STATE                            ║
    // ╚══════════════════════════════════════════════════════════════╝

    private SolarFlickerHandler() {}

    /**
     * Game time of the next flicker; -1 means none is scheduled yet.
     */
    private static long nextFlickerTick = -1L;
    /**
     * Game time the running flicker ends; -1 means no flicker is running. isFlickerActive depends
     * on this staying -1 when idle.
     */
    private static long flickerEndsTick = -1L;

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Static state outlives a world; each newly loaded world starts with nothing scheduled.
        nextFlickerTick = -1L;
        flickerEndsTick = -1L;
    }

    // ═══════════════════════════════════════════════════════════════════
    // SERVER TICK
    // ═══════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire in both START and END phases; handling only END runs this logic once
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        ServerLevel overworld = server.m_129783_(); // overworld
        // All scheduling compares against this level's game time, whichever dimension players are
        // in.
        long now = overworld.m_46467_();

        WorldFracturedData fractured = WorldFracturedData.get(overworld);

        // --- No flicker if world isn't fractured ---
        if (!fractured.isFractured()) {
            // A flicker still running when the fracture clears is ended, so clients receive the
            // "off" packet.
            if (flickerEndsTick > 0) {
                endFlicker(server);
            }
            // Drop the old deadline so a later fracture starts a fresh interval instead of firing
            // at once.
            nextFlickerTick = -1L;
            return;
        }

        // --- Check if current flicker should end ---
        if (flickerEndsTick > 0 && now >= flickerEndsTick) {
            // endFlicker leaves nextFlickerTick alone, so the schedule check below still runs on
            // this tick.
            endFlicker(server);
        }

        // --- Schedule next flicker ---
        if (nextFlickerTick < 0) {
            // The draw gives 0..24000; subtracting 12000 yields -12000..+12000, so the next
            // flicker lands 24000..48000 ticks ahead.
            nextFlickerTick = now + FLICKER_MEAN_INTERVAL_TICKS +
                              overworld.m_213780_().m_188503_(FLICKER_JITTER_TICKS * 2 + 1) -
                              FLICKER_JITTER_TICKS;
            // Returning here means a flicker never fires on the tick it is scheduled.
            return;
        }

        // --- Fire a flicker ---
        if (now >= nextFlickerTick && flickerEndsTick < 0) {
            // The running-flicker check matters only if the shortest interval (24000) ever drops
            // below the duration (1200).
            startFlicker(server, now);
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    // FLICKER LIFECYCLE
    // ═══════════════════════════════════════════════════════════════════

    private static void startFlicker(MinecraftServer server, long now) {
        // Automatically wake all sleeping players
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            // Sleepers are woken before the flicker starts.
            if (sp.m_5803_()) {
                sp.m_6145_(true, true);
            }
        }

        // Always positive, since game time is non-negative and the duration is 1200.
        flickerEndsTick = now + FLICKER_DURATION_TICKS;

        // Schedule NEXT flicker immediately after this one starts
        nextFlickerTick = -1;

        // Clearing this makes the next tick schedule the following flicker, measured from this
        // flicker's start.
        SensoryAbyss.LOGGER.info("[SolarFlicker] flicker fired at tick {}, ends at {}", now, flickerEndsTick);

        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            // The duration is sent so clients can time the effect themselves.
            ModNetworking.sendToPlayer(
                    new SolarFlickerActivePacket(true, FLICKER_DURATION_TICKS),
                    sp);
        }
    }

    private static void endFlicker(MinecraftServer server) {
        // Cleared before notifying, so isFlickerActive is already false while packets go out.
        flickerEndsTick = -1L;

        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            ModNetworking.sendToPlayer(
                    new SolarFlickerActivePacket(false, 0),
                    sp);
        }

        SensoryAbyss.LOGGER.info("[SolarFlicker] flicker ended");
    }

    // ═══════════════════════════════════════════════════════════════════
    // PUBLIC API
    // ═══════════════════════════════════════════════════════════════════

    /** Check if a flicker is currently active server-side. */
    public static boolean isFlickerActive() {
        // A running flicker's end tick is always positive, so > 0 separates it from the -1 idle
        // value.
        return flickerEndsTick > 0;
    }
}
