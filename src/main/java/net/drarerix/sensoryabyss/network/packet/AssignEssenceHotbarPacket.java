/*
 * Carries a client request to bind or clear one essence hotbar slot, applies it on the server
 * thread and answers with a full state sync. decode reads the two ints in the order encode writes
 * them, hotbar position first. handle rejects a position outside the player's hotbar size or an
 * index outside the stored essence count, with no reply. It then writes the slot and builds the
 * sync packet from freshly loaded essences.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.unfed.ActiveEssence;
import net.drarerix.sensoryabyss.unfed.PlayerEssenceManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: binds a hotbar position (0..hotbarSize-1) to a stored essence
 * index (0..storedCount-1), or clears the binding.
 *
 * <ul>
 *   <li>storageIndex ≥ 0 : bind hotbarPos to that storage index.</li>
 *   <li>storageIndex = -1 : clear hotbarPos (unbind).</li>
 * </ul>
 */
public class AssignEssenceHotbarPacket {

    public final int hotbarPos;
    public final int storageIndex;

    public AssignEssenceHotbarPacket(int hotbarPos, int storageIndex) {
        this.hotbarPos   = hotbarPos;
        this.storageIndex = storageIndex;
    }

    /**
     * The field order here is the wire format, so decode must read in the same sequence.
     */
    public static void encode(AssignEssenceHotbarPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.hotbarPos);
        buf.writeInt(pkt.storageIndex);
    }

    public static AssignEssenceHotbarPacket decode(FriendlyByteBuf buf) {
        return new AssignEssenceHotbarPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(AssignEssenceHotbarPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued to run on the main server thread rather than the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Validate hotbar position.
            if (pkt.hotbarPos < 0 || pkt.hotbarPos >= PlayerEssenceManager.getHotbarSize(player)) return;

            // Validate storage index (unless clearing).
            if (pkt.storageIndex != -1) {
                int stored = PlayerEssenceManager.getStored(player).size();
                // Any negative other than -1, such as -2, fails this check.
                if (pkt.storageIndex < 0 || pkt.storageIndex >= stored) return;
            }

            PlayerEssenceManager.setHotbarSlot(player, pkt.hotbarPos, pkt.storageIndex);

            // Re-sync state to the client.
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                // Essences are loaded after the slot is written, so the sync carries the new
                // binding.
                List<ActiveEssence> list = PlayerEssenceManager.load(player);
                int stored   = list.size();
                int active   = (int) list.stream().filter(ae -> ae.isActive()).count();
                // The timer is the longest remaining time among active essences: active ones at 40
                // and 100 ticks give 100, and none active gives 0.
                int timer    = list.stream().filter(ae -> ae.isActive())
                        .mapToInt(ae -> ae.remainingTicks).max().orElse(0);
                List<String> names     = list.stream().map(ae -> ae.getMobName()).collect(Collectors.toList());
                List<CompoundTag> nbtList = list.stream().map(ae -> ae.toNBT()).collect(Collectors.toList());
                List<CompoundTag> discovery = new ArrayList<>(data.getEssenceDiscoveryLog().values());
                int[] hotbar = PlayerEssenceManager.getHotbar(player);

                ModNetworking.sendToPlayer(new SyncUnfedStatePacket(
                        stored, active, timer, data.getEssencesConsumed(),
                        names, nbtList, discovery, hotbar), player);
            });
        });
        // The packet is marked handled right away, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
