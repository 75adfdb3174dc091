/*
 * Carries a requested overclock tier and step count from client to server. There the request is
 * checked against the player's corruption progress and pool, then stored as the armed overclock.
 * The unlocked tier comes from the class capability and the pool from the corruption capability.
 * Each request either records a clamped arming or clears it to 0,0, then syncs the result back to
 * the client.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.progression.CorruptionPath;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: arm a particular overclock tier with a specific step count. */
public class ArmOverclockPacket {

    /**
     * Each field is sent as one signed byte, so 200 arrives as -56, which clears arming.
     */
    private final int tier;
    private final int steps;

    public ArmOverclockPacket(int tier, int steps) {
        this.tier  = tier;
        this.steps = steps;
    }

    public static void encode(ArmOverclockPacket pkt, FriendlyByteBuf buf) {
        buf.writeByte(pkt.tier);
        buf.writeByte(pkt.steps);
    }

    /**
     * Reads in the same order that encode writes.
     */
    public static ArmOverclockPacket decode(FriendlyByteBuf buf) {
        return new ArmOverclockPacket(buf.readByte(), buf.readByte());
    }

    /** Reads the player's unlocked overclock tier from the class capability (0 = none). */
    private static int readUnlockedTier(ServerPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map((IPlayerClassData cd) -> {
                    CorruptionPath path = cd.getCorruptionPath();
                    if (path == null || path == CorruptionPath.NONE) return 0;
                    int t = cd.getCorruptionTier();
                    // Clamped to 0..3, so a stored tier of 5 reads as 3.
                    return Math.max(0, Math.min(3, t));
                })
                .orElse(0);
    }

    public static void handle(ArmOverclockPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // Capability work runs on the server thread through enqueueWork.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(cap -> {
                int requestedTier  = pkt.tier;
                int requestedSteps = pkt.steps;

                if (requestedTier <= 0) {
                    // Clear arming for a non-positive tier
                    cap.setArmedOverclock(0, 0);
                } else {
                    // Must be unlocked on the player's current corruption path.
                    int unlockedTier = readUnlockedTier(player);
                    // With no path the unlocked tier is 0, so any positive request is refused
                    // here.
                    if (requestedTier > unlockedTier) {
                        // Not unlocked yet: refuse and clear arming.
                        cap.setArmedOverclock(0, 0);
                    } else {
                        // Clamp steps to 1..maxSteps for this tier.
                        int maxSteps = IPlayerCorruptionData.overclockMaxSteps(requestedTier);
                        // Example: with max 5, a request of 9 gives 5, and 0 is raised to 1.
                        int clampedSteps = Math.max(1, Math.min(maxSteps, requestedSteps));
                        int stepCost = IPlayerCorruptionData.overclockStepCost(requestedTier);

                        // Limit steps to what the current corruption pool can pay for.
                        float pool = cap.getCorruption();
                        // Whole steps the pool covers, truncated: pool 25 at cost 10 gives 2. A
                        // non-positive cost gives 0 and refuses arming.
                        int maxAffordable = stepCost > 0 ? (int)(pool / stepCost) : 0;
                        if (maxAffordable < 1) {
                            cap.setArmedOverclock(0, 0);
                        } else {
                            // Continuing the example, 5 clamped steps with 2 affordable arms 2
                            // steps.
                            int finalSteps = Math.min(clampedSteps, maxAffordable);
                            cap.setArmedOverclock(requestedTier, finalSteps);
                        }
                    }
                }

                // Sync also runs after refusals, so the client sees the cleared state.
                ModNetworking.sendToPlayer(SyncCorruptionDataPacket.fromCap(cap), player);
            });
        });
        // Marked handled at once, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
