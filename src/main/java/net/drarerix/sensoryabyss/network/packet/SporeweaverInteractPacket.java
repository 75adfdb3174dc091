package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.event.AnosmiacInteractHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: an Anosmiac wheel action by its ordinal in AnosmiacInteractHandler.Action
 * (0 Sow, 1 Infuse, 2 Reclaim, 3 Bottle, 4 Drink, 5 Throw). The server checks the subclass.
 */
public class SporeweaverInteractPacket {

    private final byte action;

    public SporeweaverInteractPacket(byte action) {
        this.action = action;
    }

    public static void encode(SporeweaverInteractPacket packet, FriendlyByteBuf buf) {
        buf.writeByte(packet.action);
    }

    public static SporeweaverInteractPacket decode(FriendlyByteBuf buf) {
        return new SporeweaverInteractPacket(buf.readByte());
    }

    public static void handle(SporeweaverInteractPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            AnosmiacInteractHandler.Action[] actions = AnosmiacInteractHandler.Action.values();
            // An ordinal outside the action list is ignored.
            if (packet.action < 0 || packet.action >= actions.length) return;
            AnosmiacInteractHandler.perform(sender, actions[packet.action]);
        });
        ctx.get().setPacketHandled(true);
    }
}
