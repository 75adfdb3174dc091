package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.progression.CorruptionPath;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: toggle overclock active / inactive.
 *
 * <p>If not active: activates using the currently-armed tier + step count
 * (tier 1 with 1 step when nothing is armed).
 * If already active: deactivates.
 */
public class ToggleOverclockActivePacket {

    /**
     * The packet has no fields, so encode and decode must stay empty on both sides.
     */
    public static void encode(ToggleOverclockActivePacket pkt, FriendlyByteBuf buf) {
        // no payload
    }

    public static ToggleOverclockActivePacket decode(FriendlyByteBuf buf) {
        return new ToggleOverclockActivePacket();
    }

    /** Reads the player's unlocked overclock tier from the class capability (0 = none). */
    private static int readUnlockedTier(ServerPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map((IPlayerClassData classData) -> {
                    CorruptionPath path = classData.getCorruptionPath();
                    if (path == null || path == CorruptionPath.NONE) return 0;
                    return Math.max(0, Math.min(3, classData.getCorruptionTier()));
                })
                .orElse(0);
    }

    public static void handle(ToggleOverclockActivePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Must be unlocked to toggle at all.
            int unlockedTier = readUnlockedTier(player);
            // Deactivating also requires an unlocked tier. A player with no corruption path cannot
            // switch an active overclock off with this packet.
            if (unlockedTier <= 0) return;

            player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(cap -> {
                if (cap.isOverclockActive()) {
                    cap.setOverclockActive(false);
                } else {
                    // If nothing is armed yet, default to tier 1 with 1 step.
                    if (cap.getArmedOverclockTier() <= 0) {
                        // Tier 1 always fits, because reaching this line means the unlocked tier
                        // is at least 1.
                        cap.setArmedOverclock(1, 1);
                    }
                    cap.setOverclockActive(true);
                }
                // The client is resynced after every toggle so its display matches the server's
                // active state.
                ModNetworking.sendToPlayer(SyncCorruptionDataPacket.fromCap(cap), player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
