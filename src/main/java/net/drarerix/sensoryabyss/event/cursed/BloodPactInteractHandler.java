/*
 * Handles using a blood pact item on an entity, on the server side only. It finds the target's
 * cursed variant, checks it against the pact's variant and the target's owner, and only when every
 * check passes sends OpenAcceptPactPacket so the client can show the confirmation dialog. Every
 * path past the item check cancels the event. Rejections set FAIL and send a short message, while
 * the dialog path sets CONSUME. A variant found through the ICursedPet fallback is written back to
 * CursedPetBinding.
 */
package net.drarerix.sensoryabyss.event.cursed;

import java.util.UUID;

import net.drarerix.sensoryabyss.entity.cursed.CursedPetBinding;
import net.drarerix.sensoryabyss.entity.cursed.CursedPetVariant;
import net.drarerix.sensoryabyss.entity.cursed.ICursedPet;
import net.drarerix.sensoryabyss.item.cursed.BloodPactItem;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.OpenAcceptPactPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles a player interacting with an entity while holding a {@link BloodPactItem}.
 * Sends {@link OpenAcceptPactPacket} to client so the confirmation dialog can be rendered.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BloodPactInteractHandler {

    private BloodPactInteractHandler() {
    }

    /**
     * HIGHEST priority lets this run before lower-priority listeners. Because it cancels the
     * event, later listeners that ignore canceled events never act on a pact use.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().m_5776_()) return;
        // Only a ServerPlayer continues, because the packet at the end is sent to this player
        // object.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        ItemStack stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof BloodPactItem pact)) return;

        Entity target = event.getTarget();
        CursedPetVariant pactVariant = pact.getVariant();

        // The variant stored in the binding wins. Only when none is stored is the entity's own
        // ICursedPet variant used, and it is saved so the next interaction finds it directly. An
        // entity with neither is rejected just below.
        CursedPetVariant entityVariant = CursedPetBinding.getVariant(target);
        if (entityVariant == null && target instanceof ICursedPet icp) {
            entityVariant = icp.getCursedVariant();
            CursedPetBinding.setVariant(target, entityVariant);
        }
        if (entityVariant == null) {
            sp.m_5661_(Component.m_237113_("The pact rejects this creature.")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        // Variants must match exactly. A pact of one variant used on a creature of another is
        // refused, and the message names the creature's display name so the player knows which
        // pact it needs.
        if (entityVariant != pactVariant) {
            sp.m_5661_(Component.m_237113_("Wrong pact: this is a " + entityVariant.getDisplayName() + ".")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        // A bound target is never offered again. Its owner gets a reminder and anyone else gets a
        // refusal, and both cases fail. A bound target with a null owner id falls into the refusal
        // branch.
        if (CursedPetBinding.isBound(target)) {
            UUID ownerId = CursedPetBinding.getOwnerUUID(target);
            if (ownerId != null && ownerId.equals(sp.m_20148_())) {
                sp.m_5661_(Component.m_237113_("It is already yours.")
                        .m_130940_(ChatFormatting.GRAY), true);
            } else {
                sp.m_5661_(Component.m_237113_("Another soul holds this pact.")
                        .m_130940_(ChatFormatting.DARK_RED), true);
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        // Nothing is bound here. The client only receives the pact variant's id and a value taken
        // from the target. CONSUME marks the interaction as handled while the dialog decides.
        ModNetworking.sendToPlayer(
                new OpenAcceptPactPacket(pactVariant.getId(), target.m_19879_()), sp);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);
    }
}
