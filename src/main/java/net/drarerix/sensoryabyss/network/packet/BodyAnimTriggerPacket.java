/*
 * Builds a request to play or stop a named animation on one entity, and sends it from the server
 * to clients. On arrival it forwards all five fields unchanged to RigClientHooks.trigger, but only
 * when running on the client. The encode and decode methods must keep the same field order,
 * because the buffer carries no field tags.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.rig.RigClientHooks;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;

/**
 * Server → client. Plays or stops a named body animation on a specific entity
 * through {@link RigClientHooks}.
 */
public class BodyAnimTriggerPacket {

    private final int entityId;
    private final ResourceLocation animation;
    private final int fitTicks;
    private final float speed;
    private final boolean stop;

    /**
     * Private, so only play and stop can create instances, and the stop flag always matches how
     * the other fields were filled.
     */
    private BodyAnimTriggerPacket(int entityId, ResourceLocation animation, int fitTicks,
                                   float speed, boolean stop) {
        this.entityId = entityId;
        this.animation = animation;
        this.fitTicks = fitTicks;
        this.speed = speed;
        this.stop = stop;
    }

    public static BodyAnimTriggerPacket play(int entityId, ResourceLocation animation,
                                              int fitTicks, float speed) {
        return new BodyAnimTriggerPacket(entityId, animation, fitTicks, speed, false);
    }

    /**
     * A stop request sends fixed values of 0 for fitTicks and 1f for speed. The receiver tells
     * stop from play by the boolean alone.
     */
    public static BodyAnimTriggerPacket stop(int entityId, ResourceLocation animation) {
        return new BodyAnimTriggerPacket(entityId, animation, 0, 1f, true);
    }

    public static void encode(BodyAnimTriggerPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.entityId);
        buf.m_130085_(pkt.animation);
        buf.m_130130_(pkt.fitTicks);
        buf.writeFloat(pkt.speed);
        buf.writeBoolean(pkt.stop);
    }

    /**
     * Reads the fields in exactly the order encode writes them: entity id, animation, fitTicks,
     * speed, stop. Reordering either side shifts every later read.
     */
    public static BodyAnimTriggerPacket decode(FriendlyByteBuf buf) {
        return new BodyAnimTriggerPacket(
                buf.m_130242_(),
                buf.m_130281_(),
                buf.m_130242_(),
                buf.readFloat(),
                buf.readBoolean());
    }

    public static void handle(BodyAnimTriggerPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The hook runs only when the current dist is CLIENT, so a dedicated server that gets this
        // packet does nothing. The Runnable is created only inside that branch.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                RigClientHooks.trigger(pkt.entityId, pkt.animation,
                        pkt.fitTicks, pkt.speed, pkt.stop)));
        // The packet is marked handled at once, while the queued work runs later on the main
        // thread.
        ctx.get().setPacketHandled(true);
    }
}
