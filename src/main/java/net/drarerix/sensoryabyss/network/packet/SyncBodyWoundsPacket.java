/*
 * Sends one body's current wounds to watching clients. Each wound travels after the body's UUID
 * and a count as a fixed block: seven floats for points a and b and the radius, two ordinal bytes,
 * then the closed and cost floats. decode reads them back in the same order and rebuilds each
 * Wound.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.model.player.BodyDamageClientState;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.drarerix.sensoryabyss.wound.Dressing;
import net.drarerix.sensoryabyss.wound.Wound;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;

/** S2C: a body's live wounds for watching clients. The client replaces its whole wound list for
 *  that body with the one carried here. */
public class SyncBodyWoundsPacket {

    /** Identity of the wounded body. */
    private final UUID bodyId;
    private final List<Wound> wounds;

    public SyncBodyWoundsPacket(UUID bodyId, List<Wound> wounds) {
        this.bodyId = bodyId;
        // A null list is sent as zero wounds.
        this.wounds = wounds == null ? List.of() : wounds;
    }

    public static void encode(SyncBodyWoundsPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.bodyId);
        // The count comes first. Each wound then takes 9 floats and 2 bytes, which is 38 bytes in
        // all.
        buf.m_130130_(msg.wounds.size());
        for (Wound w : msg.wounds) {
            buf.writeFloat(w.ax());
            buf.writeFloat(w.ay());
            buf.writeFloat(w.az());
            buf.writeFloat(w.bx());
            buf.writeFloat(w.by());
            buf.writeFloat(w.bz());
            buf.writeFloat(w.radius());
            // Kind and dressing travel as ordinals.
            buf.writeByte(w.kind().ordinal());
            buf.writeByte(w.dressing().ordinal());
            buf.writeFloat(w.closed());
            buf.writeFloat(w.cost());
        }
    }

    public static SyncBodyWoundsPacket decode(FriendlyByteBuf buf) {
        UUID id = buf.m_130259_();
        int n = buf.m_130242_();
        List<Wound> out = new ArrayList<>(Math.max(0, n));
        Wound.Kind[] kinds = Wound.Kind.values();
        for (int i = 0; i < n; i++) {
            float ax = buf.readFloat();
            float ay = buf.readFloat();
            float az = buf.readFloat();
            float bx = buf.readFloat();
            float by = buf.readFloat();
            float bz = buf.readFloat();
            float r = buf.readFloat();
            // Masking reads the byte as unsigned, so ordinal 200 stays 200 instead of -56. A kind
            // index past the enum's end falls back to PUNCTURE.
            int k = buf.readByte() & 0xff;
            int d = buf.readByte() & 0xff;
            float closed = buf.readFloat();
            float cost = buf.readFloat();
            out.add(new Wound(ax, ay, az, bx, by, bz, r,
                    k < kinds.length ? kinds[k] : Wound.Kind.PUNCTURE,
                    Dressing.byOrdinal(d), closed, cost));
        }
        return new SyncBodyWoundsPacket(id, out);
    }

    public static void handle(SyncBodyWoundsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Wrapped so the client-only state class is touched only on the client side.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> BodyDamageClientState.replaceWounds(msg.bodyId, msg.wounds)));
        ctx.get().setPacketHandled(true);
    }
}
