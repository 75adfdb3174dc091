package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: a Ravelborn has just shuffled this player's hotbar. The new slot order reaches
 * the client through the container sync; this packet only gives the local player the cue that it
 * happened. No payload.
 */
public class InventoryShufflePacket {

    public static void encode(InventoryShufflePacket packet, FriendlyByteBuf buf) { }

    public static InventoryShufflePacket decode(FriendlyByteBuf buf) {
        return new InventoryShufflePacket();
    }

    public static void handle(InventoryShufflePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Minecraft mc = Minecraft.m_91087_();
            // Dropped when no local player exists yet.
            if (mc.f_91074_ == null) return;
            mc.f_91074_.m_5496_(SoundEvents.f_11897_, 0.6f, 0.5f);
        }));
        ctx.get().setPacketHandled(true);
    }
}
