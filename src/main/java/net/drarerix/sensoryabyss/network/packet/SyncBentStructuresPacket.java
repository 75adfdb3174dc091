/*
 * Snapshots the server's live Numb bending structures into flat records and passes them to the
 * client's renderer cache. of converts server structures, encode writes a count followed by each
 * record, and decode mirrors that order. handle calls the cache only on the client side.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.classes.numb.NumbBending;
import net.drarerix.sensoryabyss.client.numb.BentMassCache;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;

/** S2C: the live Numb-bending structures for the client's deformation renderer. One packet carries
 *  every structure, each with its full block positions, so the client needs nothing else to
 *  render it. */
public class SyncBentStructuresPacket {

    /** One structure. kind/source are the ordinals of the structure's kind and source enums. */
    public record Piece(int id, int kind, int source, float facingX, float facingZ,
                        List<BlockPos> positions) {}

    public final List<Piece> pieces;

    public SyncBentStructuresPacket(List<Piece> pieces) {
        // A null list becomes an empty one, so encode writes a zero count and the client receives
        // no structures.
        this.pieces = pieces == null ? List.of() : pieces;
    }

    public static SyncBentStructuresPacket of(List<NumbBending.Structure> live) {
        List<Piece> out = new ArrayList<>();
        if (live != null) {
            for (NumbBending.Structure s : live) {
                Vec3 f = s.facing();
                // Only the X and Z parts of the facing vector are kept, and kind and source travel
                // as enum ordinals, so the client must share the same enum order.
                out.add(new Piece(s.id(), s.kind().ordinal(), s.source().ordinal(),
                        (float) f.f_82479_, (float) f.f_82481_, s.positions()));
            }
        }
        return new SyncBentStructuresPacket(out);
    }

    public static void encode(SyncBentStructuresPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.pieces.size());
        for (Piece p : pkt.pieces) {
            buf.m_130130_(p.id());
            buf.m_130130_(p.kind());
            buf.m_130130_(p.source());
            buf.writeFloat(p.facingX());
            buf.writeFloat(p.facingZ());
            buf.m_130130_(p.positions().size());
            for (BlockPos pos : p.positions()) {
                // Each position is packed into a single long and unpacked with the matching long
                // decoder on read.
                buf.writeLong(pos.m_121878_());
            }
        }
    }

    public static SyncBentStructuresPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        // ArrayList rejects a negative capacity, so a negative count is floored at 0 here, and the
        // loop then reads nothing.
        List<Piece> pieces = new ArrayList<>(Math.max(0, n));
        for (int i = 0; i < n; i++) {
            int id = buf.m_130242_();
            int kind = buf.m_130242_();
            int source = buf.m_130242_();
            float fx = buf.readFloat();
            float fz = buf.readFloat();
            int count = buf.m_130242_();
            List<BlockPos> positions = new ArrayList<>(Math.max(0, count));
            for (int j = 0; j < count; j++) {
                positions.add(BlockPos.m_122022_(buf.readLong()));
            }
            pieces.add(new Piece(id, kind, source, fx, fz, positions));
        }
        return new SyncBentStructuresPacket(pieces);
    }

    public static void handle(SyncBentStructuresPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The cache is client-only, so the call is wrapped to run only when the physical side is
        // the client.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> BentMassCache.accept(pkt.pieces)));
        ctx.get().setPacketHandled(true);
    }
}
