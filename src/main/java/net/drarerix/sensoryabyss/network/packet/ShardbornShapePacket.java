/*
 * Handles Shardborn shape controls on the server: picking loadout slot C or V, toggling the
 * stance, or setting a layout of up to four entries. encode writes the action and then the layout
 * array, and decode reads them back with the array capped at four. handle passes the action to
 * ShardbornLoadout, but only for players whose subclass is Shardborn.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.numb.ShardbornLoadout;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class ShardbornShapePacket {

    /**
     * Action codes sent as the first field; in handle, slot C maps to loadout index 0 and V to
     * index 1.
     */
    public static final int ACTION_SLOT_C  = 0;
    public static final int ACTION_SLOT_V  = 1;
    public static final int ACTION_STANCE  = 2;
    /** Sets the layout; {@code layout} carries up to four entries. */
    public static final int ACTION_LAYOUT  = 3;

    public final int   action;
    public final int[] layout;

    /**
     * Shorthand for actions that carry no layout.
     */
    public ShardbornShapePacket(int action) {
        this(action, new int[0]);
    }

    public ShardbornShapePacket(int action, int[] layout) {
        this.action = action;
        // Null becomes an empty array so that encode always has an array to write.
        this.layout = layout == null ? new int[0] : layout;
    }

    public static void encode(ShardbornShapePacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.action);
        buf.m_130089_(pkt.layout);
    }

    public static ShardbornShapePacket decode(FriendlyByteBuf buf) {
        int action = buf.m_130242_();
        // The 4 passed to the array read matches the javadoc's limit of four layout entries.
        return new ShardbornShapePacket(action, buf.m_130116_(4));
    }

    public static void handle(ShardbornShapePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().ifPresent(data -> {
                // Players with no subclass, or with a subclass other than Shardborn, are ignored
                // without any message.
                if (!data.hasSubclass() || data.getSubclass() != IPlayerClassData.Subclass.SHARDBORN) return;
                switch (pkt.action) {
                    case ACTION_SLOT_C -> ShardbornLoadout.selectSlot(player, data, 0);
                    case ACTION_SLOT_V -> ShardbornLoadout.selectSlot(player, data, 1);
                    case ACTION_STANCE -> ShardbornLoadout.toggleStance(player, data);
                    // The layout is read only here; for the other actions it is ignored.
                    case ACTION_LAYOUT -> ShardbornLoadout.setLayout(player, data, pkt.layout);
                    // Unknown action codes do nothing.
                    default -> {}
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
