/*
 * Carries a tick count and an amplitude from server to client, where the handler passes them to
 * WeaponShiverFx.trigger.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.vfx.WeaponShiverFx;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: starts the weapon shiver effect for the given
 * number of ticks and amplitude.
 */
public class WeaponShiverPacket {

    private final int ticks;
    private final float amplitude;

    public WeaponShiverPacket(int ticks, float amplitude) {
        this.ticks = ticks;
        this.amplitude = amplitude;
    }

    public static void encode(WeaponShiverPacket packet, FriendlyByteBuf buf) {
        // Ticks go as a variable-length int and amplitude as a float, and decode reads them back
        // in the same order.
        buf.m_130130_(packet.ticks);
        buf.writeFloat(packet.amplitude);
    }

    public static WeaponShiverPacket decode(FriendlyByteBuf buf) {
        return new WeaponShiverPacket(buf.m_130242_(), buf.readFloat());
    }

    public static void handle(WeaponShiverPacket packet,
            Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the inner runnable only on the client side. Wrapping the trigger in a
        // supplier that returns a runnable keeps the client-only effect class from being touched
        // on a dedicated server.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                        () -> WeaponShiverFx.trigger(
                                packet.ticks, packet.amplitude)));
        ctx.get().setPacketHandled(true);
    }
}
