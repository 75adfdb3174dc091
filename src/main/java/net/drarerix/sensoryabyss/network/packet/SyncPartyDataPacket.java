/*
 * Mirrors the receiving player's party data from the server's IPlayerPartyData into the client's
 * capability: party id, leader flag, member UUIDs and the pending invite's sender string. The
 * nullable id and invite are each written behind a boolean presence flag, and the member set is
 * prefixed with its count.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerPartyData;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client sync of the full party-membership data for the receiving player.
 * <p>
 * Carries party UUID + leader flag + member set + pending invite in a single packet.
 */
public class SyncPartyDataPacket {

    private final UUID partyId;
    private final boolean isLeader;
    private final Set<UUID> members;
    private final String pendingInviteFrom;

    public SyncPartyDataPacket(IPlayerPartyData data) {
        this.partyId = data.getPartyId();
        this.isLeader = data.isPartyLeader();
        // The members are copied into a new HashSet, so later changes to the server's set do not
        // alter this packet before it is encoded.
        this.members = new HashSet<>(data.getPartyMembers());
        this.pendingInviteFrom = data.getPendingInviteFrom();
    }

    private SyncPartyDataPacket(UUID partyId, boolean isLeader, Set<UUID> members, String pendingInviteFrom) {
        this.partyId = partyId;
        this.isLeader = isLeader;
        this.members = members;
        this.pendingInviteFrom = pendingInviteFrom;
    }

    public static void encode(SyncPartyDataPacket packet, FriendlyByteBuf buf) {
        // A null party id is sent as false alone, otherwise as true followed by the UUID. For
        // example, no party, two members and no invite writes false, the leader flag, 2, two
        // UUIDs, then false.
        buf.writeBoolean(packet.partyId != null);
        if (packet.partyId != null) buf.m_130077_(packet.partyId);
        buf.writeBoolean(packet.isLeader);
        buf.writeInt(packet.members.size());
        for (UUID member : packet.members) buf.m_130077_(member);
        buf.writeBoolean(packet.pendingInviteFrom != null);
        if (packet.pendingInviteFrom != null) buf.m_130070_(packet.pendingInviteFrom);
    }

    public static SyncPartyDataPacket decode(FriendlyByteBuf buf) {
        // Each presence flag decides whether the following value is read, so the reads mirror
        // encode field for field.
        UUID partyId = buf.readBoolean() ? buf.m_130259_() : null;
        boolean isLeader = buf.readBoolean();
        Set<UUID> members = new HashSet<>();
        int memberCount = buf.readInt();
        for (int i = 0; i < memberCount; i++) members.add(buf.m_130259_());
        String pendingInviteFrom = buf.readBoolean() ? buf.m_130277_() : null;
        return new SyncPartyDataPacket(partyId, isLeader, members, pendingInviteFrom);
    }

    public static void handle(SyncPartyDataPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91074_ == null) return;
            Minecraft.m_91087_().f_91074_.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data -> {
                data.setPartyId(packet.partyId);
                data.setPartyLeader(packet.isLeader);
                // Clearing before re-adding makes the client set match the packet exactly, so
                // members who left are removed, and an empty set leaves no members.
                data.clearPartyMembers();
                for (UUID m : packet.members) data.addPartyMember(m);
                data.setPendingInviteFrom(packet.pendingInviteFrom);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
