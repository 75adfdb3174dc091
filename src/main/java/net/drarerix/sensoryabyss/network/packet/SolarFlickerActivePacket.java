/*
 * Sends a flag and a duration from server to client and records them in the local player's
 * persistent data under SA_SolarFlickerActive and SA_SolarFlickerEndTick. The end tick is counted
 * from a tick value read from the client player itself, not from world time.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** SERVER → CLIENT: sets or clears the Solar Flicker state on the local player. */
public class SolarFlickerActivePacket {

    private final boolean active;
    private final int durationTicks;

    public SolarFlickerActivePacket(boolean active, int durationTicks) {
        this.active = active;
        this.durationTicks = durationTicks;
    }

    public static void encode(SolarFlickerActivePacket p, FriendlyByteBuf buf) {
        buf.writeBoolean(p.active);
        buf.m_130130_(p.durationTicks);
    }

    public static SolarFlickerActivePacket decode(FriendlyByteBuf buf) {
        return new SolarFlickerActivePacket(buf.readBoolean(), buf.m_130242_());
    }

    public static void handle(SolarFlickerActivePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyOnClient(p)));
        ctx.get().setPacketHandled(true);
    }

    private static void applyOnClient(SolarFlickerActivePacket p) {
        Minecraft mc = Minecraft.m_91087_();
        // Before the client has a local player there is nowhere to store the state, so the packet
        // is dropped rather than kept for later.
        if (mc.f_91074_ == null) {
            return;
        }
        mc.f_91074_.getPersistentData().m_128379_("SA_SolarFlickerActive", p.active);
        // Example: active with a duration of 100, read when the player's tick value is 2400,
        // stores 2500. Clearing stores 0 and ignores the duration.
        mc.f_91074_.getPersistentData().m_128356_("SA_SolarFlickerEndTick",
                p.active ? mc.f_91074_.f_19797_ + p.durationTicks : 0L);
    }
}
