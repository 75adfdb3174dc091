/*
 * Sends one player's corruption path, tier and mutation variant as ordinals. On the client it
 * resolves them to enum values and stores them in MutationVisualCache, keyed by that player's
 * UUID.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.UUID;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.renderer.layer.MutationVisualCache;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: carries a {@link net.drarerix.sensoryabyss.progression.CorruptionPath}, its tier
 * and the active {@link net.drarerix.sensoryabyss.progression.MutationVariant} for
 * {@code playerId}, stored in {@link MutationVisualCache}.
 */
public class SyncMutationVisualPacket {

    /**
     * UUID of the player whose visuals are described, which need not be the receiving client.
     */
    private final UUID playerId;
    private final int  pathOrdinal;
    private final int  tier;
    private final int  variantOrdinal; // out of range = no variant

    public SyncMutationVisualPacket(UUID playerId, int pathOrdinal, int tier, int variantOrdinal) {
        this.playerId        = playerId;
        this.pathOrdinal     = pathOrdinal;
        this.tier            = tier;
        this.variantOrdinal  = variantOrdinal;
    }

    /**
     * Fields are written in the order decode reads them: UUID, path, tier, variant.
     */
    public static void encode(SyncMutationVisualPacket p, FriendlyByteBuf buf) {
        buf.m_130077_(p.playerId);
        buf.writeInt(p.pathOrdinal);
        buf.writeInt(p.tier);
        buf.writeInt(p.variantOrdinal);
    }

    public static SyncMutationVisualPacket decode(FriendlyByteBuf buf) {
        return new SyncMutationVisualPacket(buf.m_130259_(), buf.readInt(), buf.readInt(), buf.readInt());
    }

    public static void handle(SyncMutationVisualPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            var paths = net.drarerix.sensoryabyss.progression.CorruptionPath.values();
            // An ordinal outside 0 to length minus 1 falls back to NONE instead of throwing, so
            // both -1 and paths.length give NONE.
            net.drarerix.sensoryabyss.progression.CorruptionPath path =
                    (packet.pathOrdinal >= 0 && packet.pathOrdinal < paths.length)
                            ? paths[packet.pathOrdinal]
                            : net.drarerix.sensoryabyss.progression.CorruptionPath.NONE;
            // Any ordinal outside the valid range means no variant (null).
            net.drarerix.sensoryabyss.progression.MutationVariant[] variants =
                    net.drarerix.sensoryabyss.progression.MutationVariant.values();
            net.drarerix.sensoryabyss.progression.MutationVariant variant =
                    (packet.variantOrdinal >= 0 && packet.variantOrdinal < variants.length)
                            ? variants[packet.variantOrdinal]
                            : null;
            // The tier is stored as received, with no range check, unlike the two ordinals.
            MutationVisualCache.put(packet.playerId, path, packet.tier, variant);
        });
        ctx.get().setPacketHandled(true);
    }
}
