/*
 * Sends each player's mutation appearance (corruption path, corruption tier and mutation variant)
 * from the server to clients that can see that player. Both public senders read the player class
 * capability and build the same packet, and they send nothing if that capability is absent.
 * broadcastToTrackers is for other code to call after the state changes. The start-tracking
 * listener covers players who come into view later, so a watcher receives the current state either
 * way.
 */
package net.drarerix.sensoryabyss.event;

import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncMutationVisualPacket;
import net.drarerix.sensoryabyss.progression.MutationVariant;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class MutationVisualSync {

    private MutationVisualSync() {}

    /** Broadcasts a player's current mutation visual state to all trackers (call after the state changes). */
    public static void broadcastToTrackers(ServerPlayer target) {
        target.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data ->
                ModNetworking.sendToTracking(build(target.m_20148_(), data), target));
    }

    /** Sends a single player's mutation visual state to one recipient (used on start-tracking). */
    public static void sendTo(ServerPlayer recipient, ServerPlayer target) {
        target.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data ->
                ModNetworking.sendToPlayer(build(target.m_20148_(), data), recipient));
    }

    /**
     * Path and variant travel as enum ordinals, with -1 meaning no variant. The receiving side
     * decodes them correctly only if both ends share the same enum order, so reordering either
     * enum changes what clients see.
     */
    private static SyncMutationVisualPacket build(UUID id, IPlayerClassData data) {
        MutationVariant mv = data.getMutationVariant();
        return new SyncMutationVisualPacket(id, data.getCorruptionPath().ordinal(),
                data.getCorruptionTier(), mv != null ? mv.ordinal() : -1);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only player-to-player tracking counts: non-player targets and non-server-player watchers
        // are ignored. The target's state goes only to the new watcher, not to everyone already
        // tracking.
        if (event.getTarget() instanceof ServerPlayer target
                && event.getEntity() instanceof ServerPlayer watcher) {
            sendTo(watcher, target);
        }
    }
}
