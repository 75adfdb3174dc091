/*
 * Applies a pet augment chosen on the client, on the server, after checking that the sender owns
 * the pet and that the pet is waiting for a choice. The client sends only the pet's entity id and
 * an augment id string, and decode reads them in the order encode writes them: int, then string.
 * handle queues the work, resolves both ids, runs the ownership and eligibility gates, and only
 * then records the augment, clears the pending flag, lets the pet class react, syncs the owner and
 * sends a chat line.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.pet.AbstractPetClass;
import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.drarerix.sensoryabyss.classes.pet.PetClassRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: the owner chose an augment for a pet with a pending augment choice.
 */
public class PetAugmentChoicePacket {

    /**
     * Resolved against the sender's level at handle time; if it no longer names a TamableAnimal
     * there, the packet is dropped.
     */
    private final int petEntityId;
    private final String augmentId;

    public PetAugmentChoicePacket(int petEntityId, String augmentId) {
        this.petEntityId = petEntityId;
        this.augmentId = augmentId;
    }

    public static void encode(PetAugmentChoicePacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.petEntityId);
        buf.m_130070_(pkt.augmentId);
    }

    public static PetAugmentChoicePacket decode(FriendlyByteBuf buf) {
        return new PetAugmentChoicePacket(buf.readInt(), buf.m_130277_());
    }

    public static void handle(PetAugmentChoicePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;

            Entity entity = sender.m_284548_().m_6815_(pkt.petEntityId);
            if (!(entity instanceof TamableAnimal pet)) return;
            // Ownership gate: the pet's m_21805_() must be non-null and equal to the sender's
            // m_20148_(), so a sender cannot choose augments for a pet they don't own.
            if (!pet.m_21824_() || pet.m_21805_() == null
                    || !pet.m_21805_().equals(sender.m_20148_())) return;
            PetAugment chosen = PetAugment.fromId(pkt.augmentId);
            if (chosen == null) return;

            pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(data -> {
                // Each gate returns silently. A duplicate packet fails here because the first one
                // already cleared the pending flag; the other gates reject an augment from another
                // pet class or tier, or one the pet already has.
                if (!data.isPendingAugmentChoice()) return;
                if (data.getPetClass() != chosen.getPetClass()) return;
                if (chosen.getTier() != data.getTier()) return;
                if (data.hasAugment(chosen)) return;

                // Every mutation and the class hook run before syncToOwner, so the single sync
                // carries the final state, including anything onAugmentApplied changed.
                data.addAugment(chosen);
                data.setPendingAugmentChoice(false);
                AbstractPetClass cls = PetClassRegistry.get(data.getPetClass());
                if (cls != null) cls.onAugmentApplied(pet, data, chosen);
                data.syncToOwner(sender, pet.m_19879_());

                sender.m_5661_(
                        Component.m_237113_("Pet learned ").m_130940_(ChatFormatting.GRAY)
                                .m_7220_(Component.m_237113_(chosen.getDisplayName())
                                        .m_130940_(ChatFormatting.GOLD))
                                .m_7220_(Component.m_237113_(" — " + chosen.getDescription())
                                        .m_130940_(ChatFormatting.DARK_GRAY)),
                        false);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
