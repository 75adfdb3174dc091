/*
 * Carries a short malady flare from server to client. The public constructor turns a Malady into
 * its ordinal and a 0..1 float intensity into a 0-100 byte. The private constructor rebuilds the
 * packet from wire values in decode. Handle checks the ordinal against Malady.values() and starts
 * the flare through TransientMaladyFlares.begin on the client main thread, with intensity scaled
 * back to 0..1. Both sides must share the same Malady order, since only the ordinal is sent.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.malady.TransientMaladyFlares;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;

/**
 * Server -> client: a short-lived malady flare.
 * <p>
 * The payload is the whole event: which malady, how strong, and the envelope
 * shape (duration and fade).
 */
public class TransientMaladyPacket {

    private final int  maladyOrdinal;
    private final byte intensity;        // 0-100
    private final int  durationTicks;
    private final int  fadeTicks;

    /** @param intensity 0.0..1.0 — clamped and packed to a byte. */
    public TransientMaladyPacket(Malady malady, float intensity,
                                 int durationTicks, int fadeTicks) {
        this.maladyOrdinal = malady.ordinal();
        // Rounds to a percent and clamps it, so 0.456 gives 46, 1.3 gives 130 then 100, and -0.2
        // gives 0; 100 fits in a signed byte.
        this.intensity     = (byte) Math.max(0, Math.min(100, Math.round(intensity * 100f)));
        this.durationTicks = durationTicks;
        this.fadeTicks     = fadeTicks;
    }

    /**
     * Takes the already packed byte, so intensity is not scaled a second time when decode rebuilds
     * the packet.
     */
    private TransientMaladyPacket(int maladyOrdinal, byte intensity,
                                  int durationTicks, int fadeTicks) {
        this.maladyOrdinal = maladyOrdinal;
        this.intensity     = intensity;
        this.durationTicks = durationTicks;
        this.fadeTicks     = fadeTicks;
    }

    public static void encode(TransientMaladyPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.maladyOrdinal);
        buf.writeByte(msg.intensity);
        buf.m_130130_(msg.durationTicks);
        buf.m_130130_(msg.fadeTicks);
    }

    public static TransientMaladyPacket decode(FriendlyByteBuf buf) {
        return new TransientMaladyPacket(
                buf.m_130242_(), buf.readByte(),
                buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(TransientMaladyPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Malady[] all = Malady.values();
            // An ordinal outside the client's Malady range drops the flare instead of throwing on
            // the array index.
            if (msg.maladyOrdinal < 0 || msg.maladyOrdinal >= all.length) return;
            TransientMaladyFlares.begin(all[msg.maladyOrdinal],
                    msg.intensity / 100f, msg.durationTicks, msg.fadeTicks);
        }));
        ctx.get().setPacketHandled(true);
    }
}
