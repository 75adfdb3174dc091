/*
 * Carries a brew order of two base strings and a list of block slot numbers from the client to the
 * server. encode writes both bases, a count byte, then each slot. decode caps the count at 4, so a
 * larger count reads only the first four slots. handle passes the order to
 * FieldStillLogic.startBrew only when the sender's class data reports the MIASMA_WALKER subclass.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.anosmiac.mix.FieldStillLogic;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: a Miasma Walker's Field Still brew order (two bases plus up to four block slots).
 * Only a Miasma Walker can start a brew.
 */
public class FieldStillBrewPacket {

    private final String baseA;
    private final String baseB;
    private final int[] blockSlots;

    public FieldStillBrewPacket(String baseA, String baseB, int[] blockSlots) {
        this.baseA = baseA;
        this.baseB = baseB;
        this.blockSlots = blockSlots;
    }

    public static void encode(FieldStillBrewPacket pkt, FriendlyByteBuf buf) {
        buf.m_130072_(pkt.baseA, 128);
        buf.m_130072_(pkt.baseB, 128);
        // decode reads this count as an unsigned byte and keeps at most 4, so a count of 6 yields
        // a four-element array.
        buf.writeByte(pkt.blockSlots.length);
        for (int slot : pkt.blockSlots) buf.m_130130_(slot);
    }

    public static FieldStillBrewPacket decode(FriendlyByteBuf buf) {
        String baseA = buf.m_130136_(128);
        String baseB = buf.m_130136_(128);
        // The cap also bounds the array allocation, whatever count the client sends.
        int n = Math.min(4, buf.readUnsignedByte());
        int[] blocks = new int[n];
        for (int i = 0; i < n; i++) blocks[i] = buf.m_130242_();
        return new FieldStillBrewPacket(baseA, baseB, blocks);
    }

    public static void handle(FieldStillBrewPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                // Any other subclass is ignored without feedback.
                if (data.getSubclass() == IPlayerClassData.Subclass.MIASMA_WALKER)
                    FieldStillLogic.startBrew(
                        sp, data, pkt.baseA, pkt.baseB, pkt.blockSlots);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
