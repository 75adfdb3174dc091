/*
 * Changes the combat stance of a pet that the sender owns. The pet is sent by network entity id
 * and the stance by its string id. Handle resolves the entity through m_6815_ on the sender's
 * level and requires a TamableAnimal that passes m_21824_. It also requires that the pet's
 * m_21805_ equals the sender's m_20148_. It then resolves the stance with PetStance.fromId, stores
 * it in the pet capability, and syncs to the owner using the pet's m_19879_.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.pet.PetStance;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: player changed this pet's combat stance.
 * Server validates ownership, updates the pet capability, syncs back.
 */
public class SetPetStancePacket {

    private final int petEntityId;
    private final String stanceId;

    public SetPetStancePacket(int petEntityId, PetStance stance) {
        this.petEntityId = petEntityId;
        this.stanceId = stance.getId();
    }

    /**
     * Used only by decode, so it holds whatever string the client sent; that string is resolved
     * later in handle.
     */
    private SetPetStancePacket(int petEntityId, String stanceId) {
        this.petEntityId = petEntityId;
        this.stanceId = stanceId;
    }

    public static void encode(SetPetStancePacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.petEntityId);
        buf.m_130070_(pkt.stanceId);
    }

    public static SetPetStancePacket decode(FriendlyByteBuf buf) {
        return new SetPetStancePacket(buf.readInt(), buf.m_130277_());
    }

    public static void handle(SetPetStancePacket pkt,
                              Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            Entity e = player.m_284548_().m_6815_(pkt.petEntityId);
            if (!(e instanceof TamableAnimal pet)) return;

            // The null check comes first so that equals is never called on a null m_21805_ result.
            if (!pet.m_21824_() || pet.m_21805_() == null
                    || !pet.m_21805_().equals(player.m_20148_())) return;

            // The public constructor sends stance.getId(), so a round trip goes through the getId
            // and fromId pair.
            PetStance newStance = PetStance.fromId(pkt.stanceId);

            pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(cap -> {
                cap.setStance(newStance);
                cap.syncToOwner(player, pet.m_19879_());
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
