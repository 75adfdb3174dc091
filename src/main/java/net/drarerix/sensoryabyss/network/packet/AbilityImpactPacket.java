/*
 * Carries one float shake value from the server to a client and hands the whole packet to the
 * client impact effect. encode and decode write and read only that float, so both sides must agree
 * on that single field. handle defers the work to the main thread and runs the effect only when on
 * the client dist.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.effect.AbilityImpactClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class AbilityImpactPacket {

    private final float shake;

    public AbilityImpactPacket(float shake) {
        this.shake = shake;
    }

    public float shake() { return shake; }

    public static void encode(AbilityImpactPacket p, FriendlyByteBuf buf) {
        buf.writeFloat(p.shake);
    }

    public static AbilityImpactPacket decode(FriendlyByteBuf buf) {
        return new AbilityImpactPacket(buf.readFloat());
    }

    public static void handle(AbilityImpactPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                AbilityImpactClient.apply(p)
            )
        );
        ctx.get().setPacketHandled(true);
    }
}
