/*
 * Lets a client ask the server to add a pet to, or remove one from, the player's tracked set in
 * PetPartyTracking, then returns the resulting set in a SyncPetPartyTrackedPacket. The UUID and
 * the flag are written and read in that order. All the work runs on the server thread once the
 * sender has been resolved.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.classes.pet.PetPartyTracking;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraftforge.network.NetworkEvent;

public class TogglePetHudTrackedPacket {
    private final UUID petUuid;
    private final boolean track;

    public TogglePetHudTrackedPacket(UUID petUuid, boolean track) {
        this.petUuid = petUuid;
        this.track   = track;
    }

    public static void encode(TogglePetHudTrackedPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.petUuid);
        buf.writeBoolean(pkt.track);
    }

    public static TogglePetHudTrackedPacket decode(FriendlyByteBuf buf) {
        return new TogglePetHudTrackedPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(TogglePetHudTrackedPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // A null sender means no server player is attached to this context, so the request is
            // dropped.
            if (sender == null) return;

            if (pkt.track) {
                // Validate: must be a tamed Wolf or Cat owned by this player
                Entity entity = sender.m_284548_().m_8791_(pkt.petUuid);
                // Any failed check returns before the sync step, so a rejected add sends nothing
                // back to the client.
                if (!(entity instanceof TamableAnimal pet)) return;
                if (!(pet instanceof Wolf) && !(pet instanceof Cat)) return;
                if (!pet.m_21824_() || pet.m_21805_() == null
                        || !pet.m_21805_().equals(sender.m_20148_())) return;
                PetPartyTracking.add(sender, pkt.petUuid);
            } else {
                // Removal skips the entity and ownership checks and needs only the UUID.
                PetPartyTracking.remove(sender, pkt.petUuid);
            }

            // Send updated tracked set back to client
            Set<UUID> updated = PetPartyTracking.get(sender);
            // The full set returned by PetPartyTracking.get is sent back, not only the UUID that
            // changed.
            ModNetworking.sendToPlayer(new SyncPetPartyTrackedPacket(updated), sender);
        });
        ctx.get().setPacketHandled(true);
    }
}
