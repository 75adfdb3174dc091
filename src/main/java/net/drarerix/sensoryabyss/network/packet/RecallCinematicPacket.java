/*
 * Tells one client which phase of the recall cinematic to show and for how many ticks; the buffer
 * constructor serves as the decoder, and the handler passes the whole packet to the client recall
 * code on the game thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.effect.RecallClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client. Tells the caster's client which phase of the recall cinematic to show
 * and for how many ticks.
 */
public class RecallCinematicPacket {

    /**
     * Phase value for ending the cinematic; like the fall and rise phases, it is sent as a single
     * byte.
     */
    public static final int PHASE_END = 0;
    /** The falling phase. */
    public static final int PHASE_FALL = 1;
    /** The rising phase. */
    public static final int PHASE_RISE = 2;

    private final int phase;
    private final int durationTicks;

    public RecallCinematicPacket(int phase, int durationTicks) {
        this.phase = phase;
        this.durationTicks = durationTicks;
    }

    public int getPhase() {
        return phase;
    }

    public int getDurationTicks() {
        return durationTicks;
    }

    public static void encode(RecallCinematicPacket p, FriendlyByteBuf buf) {
        // The phase goes out as one byte and is read back signed, so only values in -128..127
        // arrive unchanged; the three phase constants fit.
        buf.writeByte(p.phase);
        buf.m_130130_(p.durationTicks);
    }

    public RecallCinematicPacket(FriendlyByteBuf buf) {
        this.phase = buf.readByte();
        this.durationTicks = buf.m_130242_();
    }

    public static void handle(RecallCinematicPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RecallClient.onPacket(p)));
        ctx.get().setPacketHandled(true);
    }
}
