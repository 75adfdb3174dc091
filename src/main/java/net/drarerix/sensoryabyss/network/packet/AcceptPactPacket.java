/*
 * Seals a blood pact between the sending player and a cursed creature. The client sends a variant
 * id string and an entity id. The server checks, in order, that the variant exists, that the
 * entity is alive, near, unbound and of that variant, and that a matching pact item is in the
 * inventory. Only after every check passes does it bind the entity, tame it and give it a default
 * class if it has none, then use up one pact item and post a bound event. Each failed check after
 * the variant lookup ends with a short message through fail.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.pet.AbstractPetClass;
import net.drarerix.sensoryabyss.classes.pet.PetClassRegistry;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.entity.cursed.CursedPetBinding;
import net.drarerix.sensoryabyss.entity.cursed.CursedPetVariant;
import net.drarerix.sensoryabyss.entity.cursed.ICursedPet;
import net.drarerix.sensoryabyss.event.cursed.CursedPetBoundEvent;
import net.drarerix.sensoryabyss.item.cursed.BloodPactItem;
import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkEvent;

public class AcceptPactPacket {

    private final String variantId;
    private final int targetEntityId;

    public AcceptPactPacket(String variantId, int targetEntityId) {
        this.variantId        = variantId;
        this.targetEntityId   = targetEntityId;
    }

    public static void encode(AcceptPactPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.variantId);
        buf.m_130130_(p.targetEntityId);
    }

    public static AcceptPactPacket decode(FriendlyByteBuf buf) {
        return new AcceptPactPacket(buf.m_130277_(), buf.m_130242_()
        );
    }

    public static void handle(AcceptPactPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;

            CursedPetVariant variant = CursedPetVariant.fromId(p.variantId);
            // An unrecognised variant id ends the request with no message.
            if (variant == null) return;

            Entity target = sp.m_9236_().m_6815_(p.targetEntityId);
            if (target == null || !target.m_6084_()) {
                fail(sp, "The creature has slipped away."); return;
            }
            // range check (squared distance)
            if (sp.m_20280_(target) > 64.0) {
                fail(sp, "Too far from the creature."); return;
            }
            // already bound to someone else?
            if (CursedPetBinding.isBound(target)) {
                fail(sp, "Another soul holds this pact."); return;
            }
            // validate the entity is actually a cursed pet of this variant
            CursedPetVariant entityVariant = CursedPetBinding.getVariant(target);
            // When no variant is stored yet but the entity reports its own, that variant is copied
            // into the binding data so later lookups find it there.
            if (entityVariant == null && target instanceof ICursedPet icp) {
                entityVariant = icp.getCursedVariant();
                CursedPetBinding.setVariant(target, entityVariant);
            }
            // If neither path yields a variant, it is still null here and fails, because the
            // requested variant was already checked to be non-null.
            if (entityVariant != variant) {
                fail(sp, "The pact does not match this creature.");
                return;
            }
            // server side check: is the player holding the pact?
            int pactSlot = findPactSlot(sp, variant);
            // The slot is looked up before binding, so a missing pact leaves the creature unbound.
            if (pactSlot < 0) {
                fail(sp, "You no longer hold the pact."); return;
            }
            // The stack is taken from the found slot now but shrunk only at the end, after binding
            // and taming.
            ItemStack pactStack = sp.m_150109_().m_8020_(pactSlot);
            CursedPetBinding.bind(target, sp.m_20148_());
            // tame the pet and seed its class if it has none yet
            if (target instanceof TamableAnimal pet) {
                pet.m_21828_(sp);
                pet.m_21530_();

                pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(data -> {
                    // An existing class is kept; only a pet with NONE gets the variant's default
                    // class, the owner and a sync.
                    if (data.getPetClass() == PetClassType.NONE) {
                        data.setPetClass(variant.getDefaultClass());
                        data.setOwnerUUID(sp.m_20148_());

                        AbstractPetClass cls = PetClassRegistry.get(variant.getDefaultClass());
                        if (cls != null) cls.onClassAssigned(pet, data);

                        // The sync runs after onClassAssigned, so the data sent includes whatever
                        // that hook set.
                        data.syncToOwner(sp, pet.m_19879_());
                    }
                });
            }
            pactStack.m_41774_(1);

            sp.m_5661_(
                    Component.m_237113_(
                                    "The pact is sealed. " + variant.getDisplayName() +
                                    " is yours — for better and worse."
                            ).m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC),
                    false
            );
            MinecraftForge.EVENT_BUS.post(new CursedPetBoundEvent(sp, variant, target));
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Returns the first slot holding a BloodPactItem of the same variant, or -1 if there is none,
     * which the caller treats as no pact.
     */
    private static int findPactSlot(ServerPlayer sp, CursedPetVariant variant) {
        for (int i = 0; i < sp.m_150109_().m_6643_(); i++) {
            ItemStack stack = sp.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && stack.m_41720_() instanceof BloodPactItem pact
                    && pact.getVariant() == variant) return i;
        }
        return -1;
    }

    private static void fail(ServerPlayer sp, String message) {
        sp.m_5661_(
                Component.m_237113_(message).m_130940_(ChatFormatting.DARK_GRAY),
                true
        );
    }
}
