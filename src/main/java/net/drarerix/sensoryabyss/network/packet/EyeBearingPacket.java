/*
 * Carries a channel id, a presence flag, a position and a label to the client, where the handler
 * passes them to ActiveEyeFx.acceptBearing on the main thread. Unlike the dream and pulse packets,
 * it makes that call directly without going through DistExecutor.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: a bearing for a channel — whether a target is present, its position
 * and a label — handed to {@link ActiveEyeFx}.
 */
public class EyeBearingPacket {

    /** which channel this bearing is for */
    private final String channelId;
    private final boolean present;
    private final BlockPos pos;
    private final String label;

    public EyeBearingPacket(String channelId, boolean present, BlockPos pos, String label) {
        // Nulls are replaced before encoding: missing strings become empty and a missing position
        // becomes BlockPos.f_121853_, so a bearing with present false can still be written.
        this.channelId = channelId == null ? "" : channelId;
        this.present = present;
        this.pos = pos == null ? BlockPos.f_121853_ : pos;
        this.label = label == null ? "" : label;
    }

    public static void encode(EyeBearingPacket p, FriendlyByteBuf buf) {
        // Encode and decode use the same string limits, 64 for the channel id and 32 for the
        // label.
        buf.m_130072_(p.channelId, 64);
        buf.writeBoolean(p.present);
        buf.m_130064_(p.pos);
        buf.m_130072_(p.label, 32);
    }

    public static EyeBearingPacket decode(FriendlyByteBuf buf) {
        // Java evaluates these arguments left to right, which is what makes the read order match
        // the write order in encode.
        return new EyeBearingPacket(buf.m_130136_(64), buf.readBoolean(), buf.m_130135_(),
                buf.m_130136_(32));
    }

    public static void handle(EyeBearingPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ActiveEyeFx.acceptBearing(p.channelId, p.present, p.pos,
                p.label));
        ctx.get().setPacketHandled(true);
    }
}
