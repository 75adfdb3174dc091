/*
 * Sends a nameplate spoof from server to client: the bound player's entity id, one of four visual
 * effects and a duration in ticks. Encode and decode handle the fields in the same order, and the
 * client applies them through NameplateSpoofClientHandler.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server→Client packet instructing the client to apply a nameplate spoof overlay to a specific player.
 */
public class NameplateSpoofPacket {

    public enum Effect {
        JITTER,
        DOTS,
        NOT_YOU,
        BLANK
    }

    private final int boundPlayerId;
    private final Effect effect;
    private final int durationTicks;

    public NameplateSpoofPacket(int boundPlayerId, Effect effect, int durationTicks) {
        this.boundPlayerId = boundPlayerId;
        this.effect = effect;
        this.durationTicks = durationTicks;
    }

    public int getBoundPlayerId() { return boundPlayerId; }
    public Effect getEffect() { return effect; }
    public int getDurationTicks() { return durationTicks; }

    public static void encode(NameplateSpoofPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.boundPlayerId);
        // The effect travels as its enum ordinal, so the order of Effect constants is the wire
        // format, and reordering or inserting constants changes what older senders mean.
        buf.writeByte(p.effect.ordinal());
        buf.m_130130_(p.durationTicks);
    }

    public static NameplateSpoofPacket decode(FriendlyByteBuf buf) {
        int id = buf.m_130242_();
        int eff = buf.readByte();
        // An out-of-range byte is clamped into the enum rather than throwing; for example 7
        // becomes BLANK, and a negative read such as -1 becomes JITTER.
        Effect e = Effect.values()[Math.max(0, Math.min(Effect.values().length - 1, eff))];
        int dur = buf.m_130242_();
        return new NameplateSpoofPacket(id, e, dur);
    }

    public static void handle(NameplateSpoofPacket p, Supplier<NetworkEvent.Context> ctx) {
        // The client work goes through NameplateSpoofClientHandler under DistExecutor, so this
        // packet class never references the client store directly.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> NameplateSpoofClientHandler.apply(p)));
        ctx.get().setPacketHandled(true);
    }
}
