/*
 * Assigns or clears one of six loadout slots, numbered 0 to 5, for players of the THE_SHATTERED
 * class. The slot and the ability id are written with m_130130_ and m_130070_, and the buffer
 * constructor reads them back in that order. The server rejects other classes, out-of-range slots,
 * and any non-empty id that does not resolve to an active ability the player has drafted. Each
 * accepted change is stored and then synced back with SyncShatteredDraftPacket.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredAbility;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SetLoadoutSlotPacket {

    private final int    slot;
    private final String abilityId;  // "" = clear slot

    public SetLoadoutSlotPacket(int slot, String abilityId) {
        this.slot      = slot;
        // A null id becomes "", so encode always has a string to write, and "" means the slot is
        // cleared.
        this.abilityId = abilityId != null ? abilityId : "";
    }

    /**
     * Acts as the decoder; it must read the fields in the same order that encode writes them.
     */
    public SetLoadoutSlotPacket(FriendlyByteBuf buf) {
        this.slot      = buf.m_130242_();
        this.abilityId = buf.m_130277_();
    }

    public static void encode(SetLoadoutSlotPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.slot);
        buf.m_130070_(pkt.abilityId);
    }

    public static void handle(SetLoadoutSlotPacket pkt,
                              Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
                if (cap.getAfflictionClass()
                        != IPlayerClassData
                        .AfflictionClass.THE_SHATTERED) {
                    return;
                }
                // For example, slot 6 or -1 is rejected, and slots 0 through 5 pass.
                if (pkt.slot < 0 || pkt.slot > 5) return;

                // Clearing: allowed for any slot
                // Assigning: only abilities in the player's drafted pool
                if (!pkt.abilityId.isEmpty()) {
                    // All three checks must pass: the id resolves, the ability is active, and it
                    // is in the drafted pool. An empty id skips this block, so clearing needs no
                    // lookup.
                    var a = ShatteredAbility.fromId(pkt.abilityId);
                    if (a == null || !a.isActive()
                            || !cap.hasDraftedAbility(pkt.abilityId)) {
                        return; // not in pool or not an active — reject
                    }
                }

                cap.setLoadoutSlot(pkt.slot, pkt.abilityId);
                // Sent after each accepted change, so the client's copy of the loadout follows the
                // server's.
                ModNetworking.sendToPlayer(new SyncShatteredDraftPacket(cap), player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
