/*
 * Carries a one-shot visual effect from server to client: an effect id, an origin and a direction
 * held as six doubles, a target entity id and a scale. The public constructor unpacks two Vec3
 * values into those fields. encode writes them in a fixed order, and decode reads them back in
 * that order through the private constructor. handle queues work for the main thread; only on the
 * physical client does it rebuild both vectors and pass everything to
 * EffectManager.playFromPacket.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.vfx.EffectManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client. Play a named one-shot effect at {@code origin} facing {@code dir}, optionally
 * bound to a target entity (-1 for none), at the given scale.
 */
public class PlayVfxPacket {

    private final ResourceLocation id;
    /**
     * The direction is stored unnormalised, exactly as given, and it reaches the client with the
     * same components.
     */
    private final double ox, oy, oz;
    private final double dx, dy, dz;
    private final int targetId;
    private final float scale;

    public PlayVfxPacket(ResourceLocation id, Vec3 origin, Vec3 dir, int targetId, float scale) {
        this(id, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                dir.f_82479_, dir.f_82480_, dir.f_82481_, targetId, scale);
    }

    /**
     * Used by decode, which reads the fields in the same order encode writes them.
     */
    private PlayVfxPacket(ResourceLocation id,
                          double ox, double oy, double oz,
                          double dx, double dy, double dz,
                          int targetId, float scale) {
        this.id = id;
        this.ox = ox;
        this.oy = oy;
        this.oz = oz;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.targetId = targetId;
        this.scale = scale;
    }

    public static void encode(PlayVfxPacket p, FriendlyByteBuf buf) {
        buf.m_130085_(p.id);
        buf.writeDouble(p.ox);
        buf.writeDouble(p.oy);
        buf.writeDouble(p.oz);
        buf.writeDouble(p.dx);
        buf.writeDouble(p.dy);
        buf.writeDouble(p.dz);
        // Written as a fixed four-byte int, so the -1 meaning no target takes the same four bytes
        // as any real entity id.
        buf.writeInt(p.targetId);
        buf.writeFloat(p.scale);
    }

    public static PlayVfxPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads come in encode's order: id, origin
        // x y z, direction x y z, target, scale.
        return new PlayVfxPacket(
                buf.m_130281_(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readInt(), buf.readFloat());
    }

    public static void handle(PlayVfxPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> EffectManager.playFromPacket(
                        p.id, new Vec3(p.ox, p.oy, p.oz), new Vec3(p.dx, p.dy, p.dz),
                        p.targetId, p.scale)));
        // Set outside the queued lambda, so the packet counts as handled as soon as the work is
        // enqueued.
        ctx.get().setPacketHandled(true);
    }
}
