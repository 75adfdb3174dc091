/*
 * Keeps each player's scent state moving on the server side and mirrors it to the client. Each
 * player tick keeps the Anosmiac multiplier in persistent data in step with the affliction class,
 * then lets ScentManager run decay and the water scrub. A counter in the same persistent data
 * sends a SyncScentDataPacket once every 20 ticks. A separate level tick drives each level's
 * ScentTrailManager, and server shutdown clears all trails.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.entity.ai.sense.ScentTrailManager;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncScentDataPacket;
import net.drarerix.sensoryabyss.sense.ScentManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class ScentEventHandler {

    /** Ticks between NBT syncs for scent data (20 = once per second). */
    private static final int SCENT_SYNC_INTERVAL = 20;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        // Client copies are skipped; the client only learns scent values through the periodic sync
        // packet.
        if (player.m_9236_().m_5776_()) return;

        // Keep the Anosmiac scent multiplier in step with the player's affliction class:
        // 1.5 while Anosmiac, removed otherwise. The write is skipped when already set.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent((IPlayerClassData pc) -> {
            if (ForsakenHelper.hasAnosmiac(pc.getAfflictionClass())) {
                // A missing key reads as 0, so the first Anosmiac tick always stores 1.5.
                float current = player.getPersistentData().m_128457_("AnosmiacScentMultiplier");
                if (current != 1.5f) player.getPersistentData().m_128350_("AnosmiacScentMultiplier", 1.5f);
            } else if (player.getPersistentData().m_128441_("AnosmiacScentMultiplier")) {
                player.getPersistentData().m_128473_("AnosmiacScentMultiplier");
            }
        });

        // Drive the gradual scent-level decay
        ScentManager.tickPlayerScent(player);

        // Drive the water scrub
        ScentManager.tickWaterScrub(player, player.m_9236_());

        // Sync scent NBT to client on a periodic interval
        if (player instanceof ServerPlayer sp) {
            var persistent = player.getPersistentData();
            // The counter starts at 0 when absent: ticks 1 to 19 only count, the 20th resets to 0
            // and sends, giving one packet per 20 server ticks.
            int syncTimer = persistent.m_128451_("ScentSyncTimer");
            syncTimer++;
            if (syncTimer >= SCENT_SYNC_INTERVAL) {
                syncTimer = 0;
                ModNetworking.sendToPlayer(
                        new SyncScentDataPacket(
                                ScentManager.getScentLevel(player),
                                ScentManager.getMaskRemaining(player),
                                persistent.m_128451_("ScentSmokeTimer"),
                                persistent.m_128451_("ScentFlowerConfuseTimer"),
                                ""
                        ),
                        sp
                );
            }
            // Written back on every tick, including the reset to 0; without this the counter would
            // never advance past 1.
            persistent.m_128405_("ScentSyncTimer", syncTimer);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.m_5776_()) return;
        // Each server level gets its own trail manager, looked up from the level being ticked.
        ScentTrailManager.get(event.level).tick(event.level);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Drops all trail state held by ScentTrailManager when the server stops.
        ScentTrailManager.clearAll();
    }
}
