/*
 * Sends two flags from the server to the client. They are stored as booleans in the local player's
 * persistent data under SA_WorldFractured and SA_PlayerIsMarked. handle queues the work and routes
 * it through DistExecutor, so applyOnClient, which touches the client Minecraft instance, runs
 * only on the client dist.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: stores the world-fractured and player-marked flags in the
 * local player's persistent data.
 */
public class FracturedWorldEffectsPacket {

    private final boolean fractured;
    private final boolean marked;

    public FracturedWorldEffectsPacket(boolean fractured, boolean marked) {
        this.fractured = fractured;
        this.marked = marked;
    }

    public static void encode(FracturedWorldEffectsPacket p, FriendlyByteBuf buf) {
        buf.writeBoolean(p.fractured);
        buf.writeBoolean(p.marked);
    }

    public static FracturedWorldEffectsPacket decode(FriendlyByteBuf buf) {
        return new FracturedWorldEffectsPacket(buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(FracturedWorldEffectsPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyOnClient(p))
        );
        ctx.get().setPacketHandled(true);
    }

    private static void applyOnClient(FracturedWorldEffectsPacket p) {
        Minecraft mc = Minecraft.m_91087_();
        // If there is no local player yet, the flags are dropped rather than kept for later.
        if (mc.f_91074_ == null) return;
        // Each call overwrites the stored value, so a packet carrying false clears a flag that was
        // set earlier.
        mc.f_91074_.getPersistentData().m_128379_("SA_WorldFractured", p.fractured);
        mc.f_91074_.getPersistentData().m_128379_("SA_PlayerIsMarked", p.marked);
    }
}
