/*
 * Defines the server-to-client message that picks one of five horror effects and carries two
 * timing values plus two reserved ints. On the wire the kind is one byte holding its enum ordinal,
 * followed by four ints. Handle passes the packet to HeWhoWaitsEffectClientHandler on the client
 * only.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class HeWhoWaitsEffectPacket {

    /**
     * Ordinals are the wire format, so reordering or inserting constants changes which effect a
     * given byte selects.
     */
    public enum Kind {
        FACE_FLASH,
        LOOK_BEHIND,
        BREATHING_BLOCK,
        WRONG_FOOTSTEPS_BURST,
        EMPTY_BREAK_VFX
    }

    private final Kind kind;
    private final int rotateTicks;
    private final int lockTicks;

    private final int reserved1;
    private final int reserved2;

    public HeWhoWaitsEffectPacket(Kind kind, int rotateTicks, int lockTicks, int r1, int r2) {
        this.kind = kind;
        this.rotateTicks = rotateTicks;
        this.lockTicks = lockTicks;
        this.reserved1 = r1;
        this.reserved2 = r2;
    }

    public Kind getKind() { return kind; }
    public int getRotateTicks() { return rotateTicks; }
    public int getLockTicks() { return lockTicks; }
    public int getReserved1() { return reserved1; }
    public int getReserved2() { return reserved2; }

    public static void encode(HeWhoWaitsEffectPacket p, FriendlyByteBuf buf) {
        // The ordinal fits in a byte because there are only five kinds.
        buf.writeByte(p.kind.ordinal());
        buf.m_130130_(p.rotateTicks);
        buf.m_130130_(p.lockTicks);
        buf.m_130130_(p.reserved1);
        buf.m_130130_(p.reserved2);
    }

    public static HeWhoWaitsEffectPacket decode(FriendlyByteBuf buf) {
        int idx = buf.readByte();
        // An out-of-range byte is clamped rather than throwing: with five kinds, 7 becomes
        // EMPTY_BREAK_VFX and -1 becomes FACE_FLASH.
        Kind kind = Kind.values()[Math.max(0, Math.min(Kind.values().length - 1, idx))];

        // The four ints are read in exactly the order encode writes them.
        int rot = buf.m_130242_();
        int lock = buf.m_130242_();
        int r1 = buf.m_130242_();
        int r2 = buf.m_130242_();

        return new HeWhoWaitsEffectPacket(kind, rot, lock, r1, r2);
    }

    public static void handle(HeWhoWaitsEffectPacket p, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the nested supplier only on the client, so the client handler class is
        // never touched on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> HeWhoWaitsEffectClientHandler.apply(p)));
        ctx.get().setPacketHandled(true);
    }
}
