/*
 * Sends a shadowchild stage number from the server to the local client. The stage is written with
 * m_130130_ and read with m_130242_. Handle queues work that, through DistExecutor.unsafeRunWhenOn
 * on Dist.CLIENT, calls ShadowchildStageClientHandler.apply. That handler then stores the stage in
 * ShadowchildClientState.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: set the local player's shadowchild stage client-side.
 */
public class ShadowchildStagePacket {

    private final int stage;

    public ShadowchildStagePacket(int stage) {
        this.stage = stage;
    }

    /**
     * Read by ShadowchildStageClientHandler.apply, which runs in a separate class.
     */
    public int getStage() { return stage; }

    public static void encode(ShadowchildStagePacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.stage);
    }

    public static ShadowchildStagePacket decode(FriendlyByteBuf buf) {
        return new ShadowchildStagePacket(buf.m_130242_());
    }

    public static void handle(ShadowchildStagePacket p, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier keeps the reference to the client-side handler inside a lambda, so
        // that code is only invoked when running on the client.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> ShadowchildStageClientHandler.apply(p)));
        ctx.get().setPacketHandled(true);
    }
}
