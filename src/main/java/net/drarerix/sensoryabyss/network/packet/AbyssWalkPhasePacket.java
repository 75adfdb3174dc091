/*
 * Tells the client which abyss-walk phase is active and passes it to the shader. The phase enum is
 * the only field written and read, so both sides need the same Phase constants. handle applies the
 * phase on the main thread through enqueueWork.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.shader.AbyssWalkShader;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class AbyssWalkPhasePacket {

    public enum Phase { NONE, ENTRY_COLLAPSE, ENTRY_FALL, IN_ABYSS, EXIT_RISE }

    private final Phase phase;

    public AbyssWalkPhasePacket(Phase phase) { this.phase = phase; }

    public static void encode(AbyssWalkPhasePacket pkt, FriendlyByteBuf buf) {
        buf.m_130068_(pkt.phase);
    }

    public static AbyssWalkPhasePacket decode(FriendlyByteBuf buf) {
        return new AbyssWalkPhasePacket(buf.m_130066_(Phase.class));
    }

    public static void handle(AbyssWalkPhasePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> AbyssWalkShader.setPhase(pkt.phase));
        ctx.get().setPacketHandled(true);
    }
}
