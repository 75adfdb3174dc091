/*
 * Handles a client's acceptance of a curse. The server resolves the curse id to its spec and item,
 * checks that the player is not already bound or immune and still carries the sealed item, then
 * records the binding. After that it syncs the corruption data to the client, runs the curse's own
 * bound hook, posts a bound event, may unlock a poem and sends a final message. Only the resource
 * id travels over the network.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.event.cursed.CurseBoundEvent;
import net.drarerix.sensoryabyss.item.cursed.CurseRegistry;
import net.drarerix.sensoryabyss.item.cursed.CursedItem;
import net.drarerix.sensoryabyss.lore.PoemRegistry;
import net.drarerix.sensoryabyss.lore.PoemUnlocker;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkEvent;

public class AcceptBurdenPacket {

    private final ResourceLocation curseId;

    public AcceptBurdenPacket(ResourceLocation curseId) {
        this.curseId = curseId;
    }

    public static void encode(AcceptBurdenPacket p, FriendlyByteBuf buf) {
        buf.m_130085_(p.curseId);
    }

    public static AcceptBurdenPacket decode(FriendlyByteBuf buf) {
        return new AcceptBurdenPacket(buf.m_130281_());
    }

    public static void handle(AcceptBurdenPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;

            CursedItem spec = CurseRegistry.specOf(p.curseId);
            Item item = CurseRegistry.itemOf(p.curseId);
            // An unknown id, which yields no spec or no item, ends the request without any
            // message.
            if (spec == null || item == null) return;

            // The game time is read once so the immunity check uses a single instant.
            long now = sp.m_9236_().m_46467_();

            sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(corr -> {
                // A repeated accept for a curse already bound, or one still under immunity at this
                // time, does nothing and sends nothing.
                if (corr.hasCursedBinding(p.curseId)) return;
                if (corr.isImmuneTo(p.curseId, now)) return;
                // server validation: the sealed item must still be in the player's inventory.
                if (!playerHoldsSealedItem(sp, item)) {
                    sp.m_5661_(
                            Component.m_237113_("§8The charm slipped from your grip.")
                                    .m_130940_(ChatFormatting.DARK_GRAY), true);
                    return;
                }
                // The binding is stored before the sync and the hooks, so onBound and event
                // listeners see the player already bound.
                corr.addCursedBinding(p.curseId);
                ModNetworking.sendToPlayer(SyncCorruptionDataPacket.fromCap(corr), sp);
                spec.onBound(sp);
                MinecraftForge.EVENT_BUS.post(new CurseBoundEvent(sp, p.curseId));
                ResourceLocation poemId = PoemRegistry.triggerFor(
                        PoemRegistry.Channel.DISCOVERY_CURSE, p.curseId.m_135815_());
                // triggerFor may find no poem for this curse path, and then nothing is unlocked.
                if (poemId != null) PoemUnlocker.unlock(sp, poemId);
                sp.m_5661_(
                        Component.m_237113_(
                                        "§4§oThe burden settles. There is no turning back without the rhyme."
                                ).m_130940_(ChatFormatting.DARK_RED),
                        false
                );
            });
        });
        ctx.get().setPacketHandled(true);
    }
    /**
     * Scans every inventory slot and returns true on the first non-empty stack of the item; the
     * item is only checked, not removed.
     */
    private static boolean playerHoldsSealedItem(ServerPlayer sp, Item item) {
        for (int i = 0; i < sp.m_150109_().m_6643_(); i++) {
            ItemStack stack = sp.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && stack.m_150930_(item)) return true;
        }
        return false;
    }
}
