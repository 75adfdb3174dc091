/*
 * Receives a client request to rename, delete or recolour a stored echo node, or to buy one more
 * node slot; the server checks it, changes the player's echo data and sends the whole data back.
 * The field order must stay the same in encode and in the buffer constructor: action, index, then
 * string. handle runs on the server thread, looks up the echo capability and switches on the
 * action. Every case that completes falls through to the sync at the end, while an early return
 * inside a case leaves the lambda and skips that sync.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerEchoData;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.network.NetworkEvent;

public class AbyssWalkActionPacket {

    public enum Action { RENAME, DELETE, UPGRADE, SET_COLOR }

    private final Action action;
    private final int    nodeIndex;
    /**
     * Never null after the first constructor, since a null argument is replaced by an empty string
     * before encoding.
     */
    private final String newName;  // new name for RENAME, colour value for SET_COLOR

    public AbyssWalkActionPacket(Action action, int nodeIndex, String newName) {
        this.action    = action;
        this.nodeIndex = nodeIndex;
        this.newName   = newName != null ? newName : "";
    }

    public static void encode(AbyssWalkActionPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.action);
        buf.writeInt(packet.nodeIndex);
        buf.m_130070_(packet.newName);
    }

    /**
     * Reads the fields in the order encode writes them; any change in that order would shift the
     * int and string reads.
     */
    public AbyssWalkActionPacket(FriendlyByteBuf buf) {
        this.action    = buf.m_130066_(Action.class);
        this.nodeIndex = buf.readInt();
        this.newName   = buf.m_130277_();
    }

    public static void handle(AbyssWalkActionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // getSender is null when the packet did not come from a player, and then nothing is
            // changed.
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_ECHO_DATA).ifPresent(cap -> {
                IPlayerEchoData data = cap;
                switch (packet.action) {

                    case RENAME -> {
                        // Names longer than 32 characters are refused silently, with no message
                        // and no sync.
                        if (packet.newName.length() > 32) return;
                        if (!isValidNodeIndex(data, packet.nodeIndex)) return;
                        data.renameNode(packet.nodeIndex, packet.newName);
                        SensoryAbyss.LOGGER.debug(
                                "[SensoryAbyss] {} renamed echo node {} to '{}'",
                                player.m_7755_().getString(), packet.nodeIndex, packet.newName
                        );
                    }

                    case DELETE -> {
                        if (!isValidNodeIndex(data, packet.nodeIndex)) return;
                        // removeNode may return null; only a non-null result gets a message and a
                        // log line, but the sync below still runs.
                        IPlayerEchoData.EchoNode removed = data.removeNode(packet.nodeIndex);
                        if (removed != null) {
                            player.m_5661_(
                                    Component.m_237113_("§7Echo \"" + removed.name() + "\" has been forgotten."),
                                    true);
                            SensoryAbyss.LOGGER.debug(
                                    "[SensoryAbyss] {} deleted echo node '{}'",
                                    player.m_7755_().getString(), removed.name()
                            );
                        }
                    }

                    case UPGRADE -> {
                        // Capacity is capped at 20: at 19 one more upgrade is allowed, and at 20
                        // the request stops here before any crystals are spent.
                        if (data.getMaxNodes() >= 20) {
                            player.m_5661_(Component.m_237113_("§7Maximum echo capacity already reached."), true);
                            return;
                        }
                        ItemStack cost = new ItemStack(ModItems.ECHO_CRYSTAL.get(), 8);
                        // count all echo crystals across the inventory
                        int found = 0;
                        // Counting every slot first means crystals are only taken once all 8 are
                        // known to be there, so a player holding 5 loses nothing.
                        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                            ItemStack slot = player.m_150109_().m_8020_(i);
                            if (slot.m_150930_(ModItems.ECHO_CRYSTAL.get())) found += slot.m_41613_();
                        }
                        if (found < 8) {
                            player.m_5661_(
                                    Component.m_237113_("§cNot enough Echo Crystals. (" + found + "/8)"),
                                    true);
                            return;
                        }
                        int toRemove = 8;
                        // Takes from slots in index order until 8 are gone; stacks of 3 and 10
                        // give up 3 and then 5, leaving 5 in the second.
                        for (int i = 0; i < player.m_150109_().m_6643_() && toRemove > 0; i++) {
                            ItemStack slot = player.m_150109_().m_8020_(i);
                            if (slot.m_150930_(ModItems.ECHO_CRYSTAL.get())) {
                                int take = Math.min(slot.m_41613_(), toRemove);
                                slot.m_41774_(take);
                                toRemove -= take;
                            }
                        }
                        // Each upgrade raises capacity by exactly one, and the message shows the
                        // current node count over the new capacity.
                        data.setMaxNodes(data.getMaxNodes() + 1);
                        player.m_5661_(
                                Component.m_237113_("§5✦ Echo capacity expanded. §7("
                                        + data.getNodes().size() + "/" + data.getMaxNodes() + ")"),
                                false);
                    }

                    case SET_COLOR -> {
                        // newName carries the colour as a decimal int string
                        if (!isValidNodeIndex(data, packet.nodeIndex)) return;
                        try {
                            // A non-numeric string throws here and is ignored, so the colour stays
                            // the same but the sync below still goes out.
                            int color = Integer.parseInt(packet.newName);
                            data.setNodeColor(packet.nodeIndex, color);
                        } catch (NumberFormatException ignored) {}
                    }
                }

                // Sends the full echo data so the client view matches the server after the action.
                ModNetworking.sendToPlayer(new SyncEchoDataPacket(data), player);
            });
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Checks against the current list size, so -1 or one past the end is refused.
     */
    private static boolean isValidNodeIndex(IPlayerEchoData data, int index) {
        return index >= 0 && index < data.getNodes().size();
    }
}
