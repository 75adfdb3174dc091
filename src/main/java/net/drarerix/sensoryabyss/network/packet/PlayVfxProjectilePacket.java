/*
 * Carries an effect id and two points from server to client, where the client's effect manager
 * plays the projectile between them. The public constructor flattens the two vectors into six
 * doubles, encode writes them after the id, and decode reads them back in the same order through
 * the private constructor, after which the handler rebuilds both vectors on the client game
 * thread.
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
 * Server → Client. Play a named projectile effect flying from {@code origin}
 * to {@code end}.
 */
public class PlayVfxProjectilePacket {

    private final ResourceLocation id;
    private final double ox, oy, oz;
    private final double ex, ey, ez;

    public PlayVfxProjectilePacket(ResourceLocation id, Vec3 origin, Vec3 end) {
        this.id = id;
        this.ox = origin.f_82479_;
        this.oy = origin.f_82480_;
        this.oz = origin.f_82481_;
        this.ex = end.f_82479_;
        this.ey = end.f_82480_;
        this.ez = end.f_82481_;
    }

    /**
     * Used only by decode, which hands over the raw coordinates already read from the buffer.
     */
    private PlayVfxProjectilePacket(ResourceLocation id,
                                    double ox, double oy, double oz,
                                    double ex, double ey, double ez) {
        this.id = id;
        this.ox = ox;
        this.oy = oy;
        this.oz = oz;
        this.ex = ex;
        this.ey = ey;
        this.ez = ez;
    }

    /**
     * This order is the wire layout: id, then origin x, y, z, then end x, y, z; decode must read
     * in the same order or the two points swap or shift.
     */
    public static void encode(PlayVfxProjectilePacket p, FriendlyByteBuf buf) {
        buf.m_130085_(p.id);
        buf.writeDouble(p.ox);
        buf.writeDouble(p.oy);
        buf.writeDouble(p.oz);
        buf.writeDouble(p.ex);
        buf.writeDouble(p.ey);
        buf.writeDouble(p.ez);
    }

    public static PlayVfxProjectilePacket decode(FriendlyByteBuf buf) {
        return new PlayVfxProjectilePacket(
                buf.m_130281_(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public static void handle(PlayVfxProjectilePacket p, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued onto the game thread, and the inner lambda runs only on a client, so
        // the effect manager is never reached on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> EffectManager.playProjectileFromPacket(
                        p.id, new Vec3(p.ox, p.oy, p.oz), new Vec3(p.ex, p.ey, p.ez))));
        ctx.get().setPacketHandled(true);
    }
}
