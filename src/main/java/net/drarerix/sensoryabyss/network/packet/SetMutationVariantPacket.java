package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.event.MutationVisualSync;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.progression.CorruptionPath;
import net.drarerix.sensoryabyss.progression.MutationVariant;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: player chose a mutation variant.
 * Variant index is a global ordinal across ALL MutationVariant values; the
 * server resolves it and validates it belongs to the player's corruption path.
 * A negative index clears the choice.
 */
public class SetMutationVariantPacket {

    /**
     * Global ordinal into MutationVariant.values(). Adding or reordering constants shifts every
     * index, so client and server need the same enum.
     */
    private final int variantOrdinal;

    public SetMutationVariantPacket(int variantOrdinal) {
        this.variantOrdinal = variantOrdinal;
    }

    public static void encode(SetMutationVariantPacket p, FriendlyByteBuf buf) {
        buf.writeInt(p.variantOrdinal);
    }

    public static SetMutationVariantPacket decode(FriendlyByteBuf buf) {
        return new SetMutationVariantPacket(buf.readInt());
    }

    public static void handle(SetMutationVariantPacket packet,
                              Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
                CorruptionPath path = cap.getCorruptionPath();
                // Also guards the clear branch, so a player with no path or tier 0 cannot clear a
                // variant either.
                if (path == CorruptionPath.NONE || cap.getCorruptionTier() <= 0) return;

                MutationVariant chosen;
                if (packet.variantOrdinal < 0) {
                    // Negative ordinal clears the variant.
                    chosen = null;
                } else {
                    MutationVariant[] vals = MutationVariant.values();
                    // Only the upper bound is checked here, since negatives were taken as a clear
                    // above. With 9 variants, 9 and above are rejected.
                    if (packet.variantOrdinal >= vals.length) return;
                    chosen = vals[packet.variantOrdinal];
                    // Validate the variant belongs to the player's chosen path.
                    if (chosen.parentPath != path) return;
                }

                // A null chosen stores a cleared variant.
                cap.setMutationVariant(chosen);
                // The owner gets the full class data. Other players only see the change through
                // the tracker broadcast that follows.
                ModNetworking.sendToPlayer(new SyncClassDataPacket(cap), player);
                // Re-broadcast the visuals to everyone tracking this player.
                MutationVisualSync.broadcastToTrackers(player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
