package net.drarerix.sensoryabyss.network.packet;

import java.util.UUID;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: the owner sets (or clears) a pet's HUD display name
 * override. Empty string clears the override.
 */
public class SetPetDisplayNamePacket {

    /**
     * The pet is addressed by UUID here, not by entity id.
     */
    private final UUID   petUuid;
    private final String name;

    public SetPetDisplayNamePacket(UUID petUuid, String name) {
        this.petUuid = petUuid;
        // Null is stored as "", which clears the override.
        this.name    = name == null ? "" : name;
    }

    public static void encode(SetPetDisplayNamePacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.petUuid);
        // Cap the input so a hostile client cannot blow the HUD up
        buf.m_130072_(pkt.name, 32);
    }

    public static SetPetDisplayNamePacket decode(FriendlyByteBuf buf) {
        // Keep this 32 equal to the limit in encode so both sides accept the same names.
        return new SetPetDisplayNamePacket(buf.m_130259_(), buf.m_130136_(32));
    }

    public static void handle(SetPetDisplayNamePacket pkt,
                              Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;

            // Resolve the pet by UUID; only owned, tamed wolves and cats qualify
            Entity entity = sender.m_284548_().m_8791_(pkt.petUuid);
            if (!(entity instanceof TamableAnimal pet)) return;
            // Only Wolf and Cat qualify, although the check above admits any TamableAnimal.
            if (!(pet instanceof Wolf) && !(pet instanceof Cat)) return;
            // The pet must pass m_21824_ and have a non-null owner value equal to the sender's
            // m_20148_. Any failure drops the packet.
            if (!pet.m_21824_() || pet.m_21805_() == null
                    || !pet.m_21805_().equals(sender.m_20148_())) return;

            pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(cap -> {
                cap.setHudDisplayName(pkt.name);
                // The sync goes only to the sender, who is the owner by the checks above.
                cap.syncToOwner(sender, pet.m_19879_());
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
