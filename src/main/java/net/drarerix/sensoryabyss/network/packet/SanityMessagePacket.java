/*
 * Sends a sanity tier from server to client, where handle passes it to SanityShader.showMessage on
 * the client's main thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.shader.SanityShader;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SanityMessagePacket {

    private final int tier;

    public SanityMessagePacket(int tier) {
        this.tier = tier;
    }

    public int tier() { return tier; }

    public static void encode(SanityMessagePacket p, FriendlyByteBuf buf) {
        // The tier travels as a single byte, so only values from -128 to 127 arrive unchanged, and
        // decode reads that byte back as the tier.
        buf.writeByte(p.tier);
    }

    public static SanityMessagePacket decode(FriendlyByteBuf buf) {
        return new SanityMessagePacket(buf.readByte());
    }

    public static void handle(SanityMessagePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                SanityShader.showMessage(p.tier)));
        ctx.get().setPacketHandled(true);
    }
}
