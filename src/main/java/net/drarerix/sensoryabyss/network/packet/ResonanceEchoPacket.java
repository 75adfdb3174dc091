/*
 * Carries the echoes of one resonance pulse from server to client. encode writes the role index,
 * the passive flag, a count capped at MAX_ECHOES, and then a position and type index for each
 * echo. decode reads the same fields in the same order, clamps the count again and replaces
 * unknown types. The handler passes the rebuilt packet to ClientPulseFeedback.onEcho on the client
 * only.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.classes.deafened.resonance.EcholocationPulse;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceType;
import net.drarerix.sensoryabyss.client.deafened.ClientPulseFeedback;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;

/**
 * Server → client: the echoes of one pulse for {@code roleIndex}, handed to
 * {@link ClientPulseFeedback} on the client.
 */
public class ResonanceEchoPacket {

    /** Hard cap so a hostile/odd server never makes us build a huge list. */
    private static final int MAX_ECHOES = 64;

    private final int roleIndex;
    private final List<EcholocationPulse.Echo> echoes;
    /** True for a passive pulse rather than an active one. */
    private final boolean passive;

    public ResonanceEchoPacket(int roleIndex, List<EcholocationPulse.Echo> echoes) {
        this(roleIndex, echoes, false);
    }

    public ResonanceEchoPacket(int roleIndex, List<EcholocationPulse.Echo> echoes, boolean passive) {
        this.roleIndex = roleIndex;
        // A null list is stored as an empty immutable list, so encode can always read its size.
        this.echoes = echoes == null ? List.of() : echoes;
        this.passive = passive;
    }

    public int roleIndex() {
        return roleIndex;
    }

    public List<EcholocationPulse.Echo> echoes() {
        return echoes;
    }

    public boolean passive() {
        return passive;
    }

    public static void encode(ResonanceEchoPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.roleIndex);
        buf.writeBoolean(p.passive);
        // With 100 echoes only the first 64 are written, and n is sent as the count so decode
        // reads exactly that many.
        int n = Math.min(p.echoes.size(), MAX_ECHOES);
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) {
            EcholocationPulse.Echo e = p.echoes.get(i);
            buf.m_130064_(e.pos());
            // A null type is written as index 0.
            buf.writeByte(e.type() == null ? 0 : e.type().ordinal());
        }
    }

    public static ResonanceEchoPacket decode(FriendlyByteBuf buf) {
        int role = buf.m_130242_();
        boolean passive = buf.readBoolean();
        // A negative count becomes zero and a large one becomes 64 before the list is sized, so at
        // most 64 echoes are read.
        int n = Math.min(Math.max(0, buf.m_130242_()), MAX_ECHOES);
        List<EcholocationPulse.Echo> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            BlockPos pos = buf.m_130135_();
            ResonanceType type = ResonanceType.byIndex(buf.readByte());
            // An index that ResonanceType.byIndex does not know becomes HEAVY, so every decoded
            // echo has a type.
            list.add(new EcholocationPulse.Echo(pos, type == null ? ResonanceType.HEAVY : type));
        }
        return new ResonanceEchoPacket(role, list, passive);
    }

    public static void handle(ResonanceEchoPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Client-only; DistExecutor keeps the client code off the server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPulseFeedback.onEcho(packet)));
        ctx.get().setPacketHandled(true);
    }
}
