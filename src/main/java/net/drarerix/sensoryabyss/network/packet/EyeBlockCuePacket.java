/*
 * Sends a list of six-float cues plus a peek string to the client, where the handler gives both to
 * ActiveEyeFx.acceptBlockCues on the main thread. A null list becomes an empty immutable list, and
 * a null peek becomes an empty string.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: block cues and a peek text for the eye, handed to {@link ActiveEyeFx}.
 * At most 128 cues are read.
 */
public class EyeBlockCuePacket {

    /** six floats per cue */
    private final List<float[]> cues;
    private final String peek;

    public EyeBlockCuePacket(List<float[]> cues, String peek) {
        this.cues = cues != null ? cues : List.of();
        this.peek = peek == null ? "" : peek;
    }

    public static void encode(EyeBlockCuePacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.cues.size());
        // Each cue writes exactly indexes 0 to 5, so an array shorter than six throws here and any
        // extra elements are not sent.
        for (float[] c : p.cues) {
            buf.writeFloat(c[0]);
            buf.writeFloat(c[1]);
            buf.writeFloat(c[2]);
            buf.writeFloat(c[3]);
            buf.writeFloat(c[4]);
            buf.writeFloat(c[5]);
        }
        buf.m_130072_(p.peek, 128);
    }

    public static EyeBlockCuePacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        // The capacity uses the same 128 cap as the loop, so a large count read from the buffer
        // cannot size the list beyond what the loop will fill.
        List<float[]> cues = new ArrayList<>(Math.min(n, 128));
        // Each pass reads six floats of four bytes, 24 bytes in all, in the order encode wrote
        // them.
        for (int i = 0; i < n && i < 128; i++) {
            cues.add(new float[]{buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.readFloat()});
        }
        return new EyeBlockCuePacket(cues, buf.m_130136_(128));
    }

    public static void handle(EyeBlockCuePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                ActiveEyeFx.acceptBlockCues(p.cues, p.peek));
        ctx.get().setPacketHandled(true);
    }
}
