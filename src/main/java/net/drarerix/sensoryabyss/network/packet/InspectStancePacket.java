package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraftforge.network.NetworkEvent;
import net.drarerix.sensoryabyss.wound.BodyRegion;
import net.drarerix.sensoryabyss.wound.InspectStance;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * Client &rarr; server: set (or clear) the player's held {@link InspectStance}. Carries one byte
 * &mdash; the {@linkplain BodyRegion#ordinal() region} to aim, or {@link #NONE} to stand down.
 */
public class InspectStancePacket {

    private static final int NONE = 255;

    /** {@link #NONE} to clear the held stance, otherwise a {@link BodyRegion} ordinal. */
    private final int region;

    public InspectStancePacket(BodyRegion region) {
        this.region = region == null ? NONE : region.ordinal();
    }

    private InspectStancePacket(int raw) {
        this.region = raw;
    }

    public static void encode(InspectStancePacket msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.region);
    }

    public static InspectStancePacket decode(FriendlyByteBuf buf) {
        return new InspectStancePacket(buf.readByte() & 0xFF);
    }

    public static void handle(InspectStancePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // NONE stands the stance down; anything else aims it at a region.
            InspectStance.set(player, msg.region == NONE ? null : BodyRegion.byOrdinal(msg.region));
        });
        ctx.get().setPacketHandled(true);
    }
}
