package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.classes.blinded.BlindedPossessionManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: where the possessing client has flown the shell this tick, its aim, and
 * whether the player asked to return to the body.
 */
public class PossessionMovePacket {

    private final double x;
    private final double y;
    private final double z;
    private final float yRot;
    private final float xRot;
    private final boolean exit;

    public PossessionMovePacket(double x, double y, double z, float yRot, float xRot, boolean exit) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
        this.exit = exit;
    }

    public static void encode(PossessionMovePacket p, FriendlyByteBuf buf) {
        buf.writeDouble(p.x);
        buf.writeDouble(p.y);
        buf.writeDouble(p.z);
        buf.writeFloat(p.yRot);
        buf.writeFloat(p.xRot);
        buf.writeBoolean(p.exit);
    }

    public static PossessionMovePacket decode(FriendlyByteBuf buf) {
        return new PossessionMovePacket(buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat(), buf.readBoolean());
    }

    public static void handle(PossessionMovePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            // The manager bounds the move (leash and step) and ignores players not possessing.
            if (p.exit) {
                BlindedPossessionManager.end(sender, true);
            } else {
                BlindedPossessionManager.handleMove(sender, p.x, p.y, p.z, p.yRot, p.xRot);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
