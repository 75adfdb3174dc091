package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.numb.BendShape;
import net.drarerix.sensoryabyss.classes.numb.MonolithRaise;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * Client → server. The player chose a {@link BendShape}, and the server should
 * run its raise.
 *
 * <p>The shape is the only input the client controls. Whether the player is the
 * Monolith subclass is checked here, and the raise itself is decided on the
 * server in {@link net.drarerix.sensoryabyss.classes.numb.MonolithRaise}.
 */
public class BendSetupPacket {

    /** Ordinal of the chosen {@link BendShape}, or -1 for none. */
    private final int shape;

    public BendSetupPacket(BendShape shape) {
        // -1 stands for no shape. As a VarInt, a negative value takes five bytes.
        this.shape = shape == null ? -1 : shape.ordinal();
    }

    public BendSetupPacket(FriendlyByteBuf buf) {
        // No bounds check here. The handler drops any ordinal that BendShape.byOrdinal maps to
        // null.
        this.shape = buf.m_130242_();
    }

    public static void encode(BendSetupPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.shape);
    }

    public static void handle(BendSetupPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
            // Only the Monolith subclass may raise. This is checked on the server regardless of
            // what the client sent.
            if (data == null || data.getSubclass() != IPlayerClassData.Subclass.MONOLITH) return;

            BendShape shape = BendShape.byOrdinal(pkt.shape);
            if (shape == null) return;

            MonolithRaise.raise(player, data, shape);
        });
        ctx.get().setPacketHandled(true);
    }
}
