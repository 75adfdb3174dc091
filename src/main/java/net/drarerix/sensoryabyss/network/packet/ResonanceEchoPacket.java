package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.classes.deafened.resonance.EcholocationPulse;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceType;
import net.drarerix.sensoryabyss.client.deafened.ClientPulseFeedback;
import net.drarerix.sensoryabyss.network.compat.DistExecutor;
import net.drarerix.sensoryabyss.network.compat.NetworkEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;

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
        buf.writeVarInt(p.roleIndex);
        buf.writeBoolean(p.passive);
        int n = Math.min(p.echoes.size(), MAX_ECHOES);
        buf.writeVarInt(n);
        for (int i = 0; i < n; i++) {
            EcholocationPulse.Echo e = p.echoes.get(i);
            buf.writeBlockPos(e.pos());
            buf.writeByte(e.type() == null ? 0 : e.type().ordinal());
        }
    }

    public static ResonanceEchoPacket decode(FriendlyByteBuf buf) {
        int role = buf.readVarInt();
        boolean passive = buf.readBoolean();
        int n = Math.min(Math.max(0, buf.readVarInt()), MAX_ECHOES);
        List<EcholocationPulse.Echo> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            BlockPos pos = buf.readBlockPos();
            ResonanceType type = ResonanceType.byIndex(buf.readByte());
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
