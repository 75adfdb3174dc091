/*
 * Sends one lifecycle step of a client-side effect sequence: an op, the sequence id, an instance
 * key, an anchor entity id, an origin, a direction, a charge and a scale. The server builds it
 * from vectors; encode writes every field in a fixed order and decode reads them back through the
 * private constructor. On the client the handler rebuilds origin and direction and routes the op
 * to the matching sequencer call, with the instance key tying a begin to its later update, release
 * or cancel.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.vfx.sequence.VfxSequencer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client. A lightweight marker for one lifecycle step (begin, update, release, cancel)
 * of a VFX sequence; the client's {@link VfxSequencer} runs the animation itself.
 */
public class PlayVfxSequencePacket {

    /**
     * The op travels as its position in this enum, so reordering or inserting constants changes
     * what an encoded value means; both sides must share this order.
     */
    public enum Op { BEGIN, UPDATE, RELEASE, CANCEL }

    private final Op op;
    private final ResourceLocation sequenceId;
    private final int instanceKey;
    private final int anchorId;
    private final double ox, oy, oz;
    /**
     * The direction is narrowed to float, while the origin keeps double precision.
     */
    private final float dx, dy, dz;
    private final float charge;
    private final float scale;

    public PlayVfxSequencePacket(Op op, ResourceLocation sequenceId, int instanceKey, int anchorId,
                                 Vec3 origin, Vec3 dir, float charge, float scale) {
        this.op = op;
        this.sequenceId = sequenceId;
        this.instanceKey = instanceKey;
        this.anchorId = anchorId;
        this.ox = origin.f_82479_;
        this.oy = origin.f_82480_;
        this.oz = origin.f_82481_;
        this.dx = (float) dir.f_82479_;
        this.dy = (float) dir.f_82480_;
        this.dz = (float) dir.f_82481_;
        this.charge = charge;
        this.scale = scale;
    }

    private PlayVfxSequencePacket(Op op, ResourceLocation sequenceId, int instanceKey, int anchorId,
                                  double ox, double oy, double oz,
                                  float dx, float dy, float dz, float charge, float scale) {
        this.op = op;
        this.sequenceId = sequenceId;
        this.instanceKey = instanceKey;
        this.anchorId = anchorId;
        this.ox = ox;
        this.oy = oy;
        this.oz = oz;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.charge = charge;
        this.scale = scale;
    }

    public static void encode(PlayVfxSequencePacket p, FriendlyByteBuf buf) {
        // Wire layout: op, sequence id, instance key, anchor id, three origin doubles, three
        // direction floats, charge, scale; decode mirrors this order exactly.
        buf.m_130068_(p.op);
        buf.m_130085_(p.sequenceId);
        buf.writeInt(p.instanceKey);
        buf.writeInt(p.anchorId);
        buf.writeDouble(p.ox);
        buf.writeDouble(p.oy);
        buf.writeDouble(p.oz);
        buf.writeFloat(p.dx);
        buf.writeFloat(p.dy);
        buf.writeFloat(p.dz);
        buf.writeFloat(p.charge);
        buf.writeFloat(p.scale);
    }

    public static PlayVfxSequencePacket decode(FriendlyByteBuf buf) {
        return new PlayVfxSequencePacket(
                buf.m_130066_(Op.class),
                buf.m_130281_(),
                buf.readInt(), buf.readInt(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(),
                buf.readFloat(), buf.readFloat());
    }

    public static void handle(PlayVfxSequencePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> {
                    Vec3 origin = new Vec3(p.ox, p.oy, p.oz);
                    Vec3 dir = new Vec3(p.dx, p.dy, p.dz);
                    // Only BEGIN uses the direction; UPDATE and RELEASE pass origin, key, anchor,
                    // charge and scale, and CANCEL needs only the id and key, so the other fields
                    // it carries go unused.
                    switch (p.op) {
                        case BEGIN -> VfxSequencer.begin(p.sequenceId, origin, dir,
                                p.instanceKey, p.anchorId, p.charge, p.scale);
                        case UPDATE -> VfxSequencer.update(p.sequenceId, origin, p.instanceKey,
                                p.anchorId, p.charge, p.scale);
                        case RELEASE -> VfxSequencer.release(p.sequenceId, origin, p.instanceKey,
                                p.anchorId, p.charge, p.scale);
                        case CANCEL -> VfxSequencer.cancel(p.sequenceId, p.instanceKey);
                    }
                }));
        ctx.get().setPacketHandled(true);
    }
}
