/*
 * Carries a player's scent level and mask timers (cooldown, smoke ticks, flower ticks and mask
 * type) from server to client, where handle stores them in ClientCache on the main thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncScentDataPacket {
    private final float scentLevel;
    private final int maskCooldown;
    private final int smokeTicks;
    private final int flowerTicks;
    private final String maskType;

    public SyncScentDataPacket(float scentLevel, int maskCooldown,
                               int smokeTicks, int flowerTicks, String maskType) {
        this.scentLevel   = scentLevel;
        this.maskCooldown = maskCooldown;
        this.smokeTicks   = smokeTicks;
        this.flowerTicks  = flowerTicks;
        this.maskType     = maskType;
    }

    public static void encode(SyncScentDataPacket p, FriendlyByteBuf buf) {
        buf.writeFloat(p.scentLevel);
        buf.writeInt(p.maskCooldown);
        buf.writeInt(p.smokeTicks);
        buf.writeInt(p.flowerTicks);
        buf.m_130070_(p.maskType);
    }

    /**
     * Reads the fields in the order encode writes them: the scent float, three ints, then the mask
     * type string.
     */
    public static SyncScentDataPacket decode(FriendlyByteBuf buf) {
        return new SyncScentDataPacket(buf.readFloat(), buf.readInt(),
                buf.readInt(), buf.readInt(), buf.m_130277_());
    }

    public static void handle(SyncScentDataPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The update is skipped when no local player exists yet, so a packet that arrives at
            // that point is dropped rather than kept.
            if (Minecraft.m_91087_().f_91074_ != null) {
                ClientCache.updateScent(packet.scentLevel);
                ClientCache.updateScentMaskState(packet.maskCooldown,
                        packet.smokeTicks, packet.flowerTicks, packet.maskType);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
