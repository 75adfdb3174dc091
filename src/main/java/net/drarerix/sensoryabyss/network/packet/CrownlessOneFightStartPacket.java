/*
 * Sends one entity id to the client. There the handler runs only on the client distribution and on
 * the main thread, and records a fight flag and that id under two SA_-prefixed keys in the
 * persistent data of the object held in f_91074_. Nothing in this packet clears those keys; it
 * only sets them.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: marks the client player as fighting the Crownless One and stores
 * its entity id in the player's persistent data.
 */
public class CrownlessOneFightStartPacket {

    private final int crownlessEntityId;

    public CrownlessOneFightStartPacket(int crownlessEntityId) {
        this.crownlessEntityId = crownlessEntityId;
    }

    public static void encode(CrownlessOneFightStartPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.crownlessEntityId);
    }

    public static CrownlessOneFightStartPacket decode(FriendlyByteBuf buf) {
        return new CrownlessOneFightStartPacket(buf.m_130242_());
    }

    public static void handle(CrownlessOneFightStartPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> applyOnClient(p)));
        ctx.get().setPacketHandled(true);
    }

    private static void applyOnClient(CrownlessOneFightStartPacket p) {
        Minecraft mc = Minecraft.m_91087_();
        // When f_91074_ is null there is nowhere to store the keys, so the packet is dropped
        // silently and is not retried.
        if (mc.f_91074_ == null) return;
        mc.f_91074_.getPersistentData().m_128379_("SA_CrownlessFightActive", true);
        mc.f_91074_.getPersistentData().m_128405_("SA_CrownlessEntityId", p.crownlessEntityId);
    }
}
