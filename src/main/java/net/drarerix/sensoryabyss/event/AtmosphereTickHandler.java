/*
 * Advances the mod's weather, wind and storm-cell simulations once per server level tick and
 * pushes their state to clients. onLevelTick ticks weather for each level, wind for every level
 * except the Level.f_46428_ dimension, and storm cells for server levels; only that one dimension
 * then drives network sync. Three static fields, shared by all levels, hold the sync cadence: a
 * weather-state packet goes out every 40 of that dimension's ticks or at once when the state
 * ordinal changes, and a storm-cell snapshot every 10. onServerStopping clears all three systems
 * and resets these counters.
 */
package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncStormCellsPacket;
import net.drarerix.sensoryabyss.network.packet.SyncWeatherStatePacket;
import net.drarerix.sensoryabyss.sense.WeatherEventSystem;
import net.drarerix.sensoryabyss.sense.WorldWindManager;
import net.drarerix.sensoryabyss.sense.storm.StormCell;
import net.drarerix.sensoryabyss.sense.storm.StormCellManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class AtmosphereTickHandler {

    /**
     * Counts that dimension's ticks since the last weather packet; being static, it only resets on
     * a send or at server stop.
     */
    private static int syncTimer = 0;
    /**
     * -1 matches no enum ordinal, so the first synced tick always counts as a state change and
     * sends at once.
     */
    private static int lastSyncedState = -1;
    private static int stormSyncTimer = 0;

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // END phase only, so the simulation advances once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        // Client-side levels are skipped; clients get this state only through the packets sent
        // below.
        if (event.level.m_5776_()) return;
        if (!Config.COMMON.enableWeatherEvents.get()) return;

        {
            // -----------------------------------------------------------------
            // ATMOSPHERE CYCLE
            // -----------------------------------------------------------------
            WeatherEventSystem.tick(event.level);
        }
        // Wind is not ticked for the Level.f_46428_ dimension, even though that dimension's wind
        // values are the ones sent below.
        if (event.level.m_46472_() != Level.f_46428_) {
            WorldWindManager.tick(event.level);
        }
        if (event.level instanceof ServerLevel stormLevel) {
            StormCellManager.tick(stormLevel);
        }

        // -----------------------------------------------------------------
        // NETWORK SYNC — overworld level only, every 40 ticks (~2s) or on
        // state change.
        // -----------------------------------------------------------------
        if (event.level instanceof ServerLevel canonicalVoidLevel
                && canonicalVoidLevel.m_46472_() == Level.f_46428_) {
            int stateOrd = WeatherEventSystem.getState(canonicalVoidLevel).ordinal();
            syncTimer++;
            boolean stateChanged = stateOrd != lastSyncedState;
            // Example: with the state steady, the 40th tick sends and zeroes the timer; a state
            // change on tick 15 sends at once and restarts the 40-tick count from there.
            if (syncTimer >= 40 || stateChanged) {
                syncTimer = 0;
                lastSyncedState = stateOrd;
                ModNetworking.INSTANCE.send(
                        PacketDistributor.DIMENSION.with(() -> Level.f_46428_),
                        new SyncWeatherStatePacket(
                                WeatherEventSystem.getPrecipType(canonicalVoidLevel).ordinal(),
                                WeatherEventSystem.getPrecipIntensity(canonicalVoidLevel),
                                WorldWindManager.getWindAngle(canonicalVoidLevel),
                                WorldWindManager.getWindStrength(canonicalVoidLevel),
                                WorldWindManager.isGustActive(canonicalVoidLevel),
                                WeatherEventSystem.getOverlayType(canonicalVoidLevel).ordinal(),
                                WeatherEventSystem.getOverlayIntensity(canonicalVoidLevel),
                                WeatherEventSystem.getOverlayCenterX(canonicalVoidLevel),
                                WeatherEventSystem.getOverlayCenterZ(canonicalVoidLevel),
                                WeatherEventSystem.getOverlayRadius(canonicalVoidLevel)
                        )
                );
            }

            // -----------------------------------------------------------------
            // STORM-CELL SYNC — every 10 ticks (~0.5 s). Cell positions move so
            // a tighter cadence than weather-state.
            // -----------------------------------------------------------------
            stormSyncTimer++;
            if (stormSyncTimer >= 10) {
                stormSyncTimer = 0;
                // A new list each send holds a flat copy of every cell's fields; with no cells, an
                // empty packet still goes out.
                List<SyncStormCellsPacket.CellData> snapshot = new ArrayList<>();
                for (StormCell c : StormCellManager.getCells(canonicalVoidLevel)) {
                    snapshot.add(new SyncStormCellsPacket.CellData(
                            c.id, c.x, c.z, c.size, c.normalizedIntensity(),
                            c.moodOrdinal, c.stormType, c.variant.ordinal()));
                }
                ModNetworking.INSTANCE.send(
                        PacketDistributor.DIMENSION.with(() -> Level.f_46428_),
                        new SyncStormCellsPacket(snapshot));
            }
        }
    }

    /**
     * Clears the weather, wind and storm-cell state and resets the sync timers
     * when the server stops.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        WeatherEventSystem.clearAll();
        WorldWindManager.clearAll();
        StormCellManager.clearAll();
        // Resetting to -1 makes the first synced tick after the next server start send a weather
        // packet immediately.
        syncTimer = 0;
        lastSyncedState = -1;
        stormSyncTimer = 0;
    }
}
