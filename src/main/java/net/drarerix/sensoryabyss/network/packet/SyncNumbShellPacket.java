/*
 * Carries one player's shell state from server to client. The constructor swaps null block ids for
 * empty strings. Encode writes the eight fields in a fixed order, and decode reads them back in
 * that same order. Handle then gives them to NumbShellVisualCache on the main thread, with the
 * flag byte split into two booleans. A change to any field's type or position has to be made in
 * encode and decode together, or every later field is misread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.UUID;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.renderer.layer.NumbShellVisualCache;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;

/** Server→client mirror of a Numb caster's shell state, for the client visual cache. */
public class SyncNumbShellPacket {

    /**
     * Values for the event byte, which the packet passes through unchanged to the visual cache.
     */
    public static final byte EVENT_NONE    = 0;
    public static final byte EVENT_ABSORB  = 1;
    public static final byte EVENT_BREAK   = 2;
    public static final byte EVENT_SHED    = 3;

    /**
     * Bit masks OR-ed into flags, so both can be set at once; flags 3 gives braced and mastered
     * both true when handle tests each with a bitwise AND.
     */
    public static final byte FLAG_BRACED   = 1;
    public static final byte FLAG_MASTERED = 2;

    private final UUID   playerId;
    private final String blockId;
    private final String blockId2;
    private final float  shellFrac;
    private final byte   flags;
    private final byte   overStress;
    private final float  stressPenalty;
    private final byte   event;

    public SyncNumbShellPacket(UUID playerId, String blockId, String blockId2, float shellFrac,
                               byte flags, byte overStress, float stressPenalty, byte event) {
        this.playerId      = playerId;
        // Empty strings replace nulls so encode always has a string to write for both block ids.
        this.blockId       = blockId  == null ? "" : blockId;
        this.blockId2      = blockId2 == null ? "" : blockId2;
        this.shellFrac     = shellFrac;
        this.flags         = flags;
        this.overStress    = overStress;
        this.stressPenalty = stressPenalty;
        this.event         = event;
    }

    public static void encode(SyncNumbShellPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerId);
        // Each block id is written with the bound 256, the same value decode passes when reading
        // them back.
        buf.m_130072_(msg.blockId,  256);
        buf.m_130072_(msg.blockId2, 256);
        buf.writeFloat(msg.shellFrac);
        buf.writeByte(msg.flags);
        buf.writeByte(msg.overStress);
        buf.writeFloat(msg.stressPenalty);
        buf.writeByte(msg.event);
    }

    public static SyncNumbShellPacket decode(FriendlyByteBuf buf) {
        return new SyncNumbShellPacket(
                buf.m_130259_(), buf.m_130136_(256), buf.m_130136_(256),
                buf.readFloat(),
                buf.readByte(), buf.readByte(), buf.readFloat(), buf.readByte());
    }

    public static void handle(SyncNumbShellPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The cache update is deferred to the main thread through enqueueWork instead of running
        // on the network thread that calls handle.
        ctx.get().enqueueWork(() -> NumbShellVisualCache.accept(
                msg.playerId, msg.blockId, msg.blockId2, msg.shellFrac,
                (msg.flags & FLAG_BRACED)   != 0,
                (msg.flags & FLAG_MASTERED) != 0,
                msg.overStress, msg.stressPenalty, msg.event));
        ctx.get().setPacketHandled(true);
    }
}
