package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.gui.AcceptPactScreen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server→Client packet instructing the client to open the AcceptPactScreen UI
 * for a specific pact variant and target entity id.  */
public class OpenAcceptPactPacket {

    private final String variantId;
    private final int targetEntityId;

    public OpenAcceptPactPacket(String variantId, int targetEntityId) {
        this.variantId = variantId;
        this.targetEntityId = targetEntityId;
    }

    /** The pact variant identifier string to pass to AcceptPactScreen.open(). */
    public String getVariantId() {
        return variantId;
    }

    /** The target entity id to pass to AcceptPactScreen.open(). */
    public int getTargetEntityId() {
        return targetEntityId;
    }

    public static void encode(OpenAcceptPactPacket p, FriendlyByteBuf buf) {
        // Order is the string, then the int; decode must read them in the same order.
        buf.m_130070_(p.variantId);
        buf.m_130130_(p.targetEntityId);
    }

    public static OpenAcceptPactPacket decode(FriendlyByteBuf buf) {
        String v = buf.m_130277_();
        int id = buf.m_130242_();
        return new OpenAcceptPactPacket(v, id);
    }

    public static void handle(OpenAcceptPactPacket p, Supplier<NetworkEvent.Context> ctx) {
        // Only on the client dist; the screen class is never reached on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AcceptPactScreen.open(p.getVariantId(), p.getTargetEntityId())));
        ctx.get().setPacketHandled(true);
    }
}
