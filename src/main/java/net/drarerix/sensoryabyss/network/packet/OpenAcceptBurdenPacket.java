/*
 * Tells the client to open the Accept Burden screen for the curse id it carries; the id is the
 * packet's only field, written and read with a matching method pair. On receipt the screen is
 * opened from the queued work, and only on the client dist.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.gui.AcceptBurdenScreen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server→Client packet instructing the client to open the Accept Burden
 * screen for the given curse.
 */
public class OpenAcceptBurdenPacket {

    private final ResourceLocation curseId;

    public OpenAcceptBurdenPacket(ResourceLocation curseId) {
        this.curseId = curseId;
    }

    public ResourceLocation getCurseId() { return curseId; }

    public static void encode(OpenAcceptBurdenPacket p, FriendlyByteBuf buf) {
        buf.m_130085_(p.curseId);
    }

    public static OpenAcceptBurdenPacket decode(FriendlyByteBuf buf) {
        return new OpenAcceptBurdenPacket(buf.m_130281_());
    }

    public static void handle(OpenAcceptBurdenPacket p, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier under DistExecutor means AcceptBurdenScreen is only reached on the
        // client, not when this class loads on a server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> AcceptBurdenScreen.open(p.getCurseId())));
        ctx.get().setPacketHandled(true);
    }
}
