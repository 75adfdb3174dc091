/*
 * Carries the season settings from server to client: enabled flag, anchor day, offline day ticks,
 * season length, starting ordinal, tint strength and the global winter snow flag. On the client,
 * handle forwards them to ClientSeasonState.receive on the main thread. Unlike the other packets
 * here, encode and handle are instance methods, while decode stays static.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.season.ClientSeasonState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Pushes the season state and its world flags to clients. */
public class SyncSeasonPacket {

    private final boolean enabled;
    private final long anchorDay;
    private final long offlineDayTicks;
    private final int lengthDays;
    private final int startingOrdinal;
    private final float tintStrength;
    private final boolean winterSnowGlobal;

    public SyncSeasonPacket(boolean enabled, long anchorDay, long offlineDayTicks, int lengthDays,
                            int startingOrdinal, float tintStrength, boolean winterSnowGlobal) {
        this.enabled = enabled;
        this.anchorDay = anchorDay;
        this.offlineDayTicks = offlineDayTicks;
        this.lengthDays = lengthDays;
        this.startingOrdinal = startingOrdinal;
        this.tintStrength = tintStrength;
        this.winterSnowGlobal = winterSnowGlobal;
    }

    /**
     * The read order must match encode exactly: a boolean, two longs, the length through
     * m_130242_, an ordinal byte, a float, then a boolean.
     */
    public static SyncSeasonPacket decode(FriendlyByteBuf buf) {
        return new SyncSeasonPacket(
                buf.readBoolean(),
                buf.readLong(),
                buf.readLong(),
                buf.m_130242_(),
                buf.readByte(),
                buf.readFloat(),
                buf.readBoolean()
        );
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(enabled);
        buf.writeLong(anchorDay);
        buf.writeLong(offlineDayTicks);
        // Paired with m_130242_ in decode.
        buf.m_130130_(lengthDays);
        // Only one byte is sent and decode reads it signed, so startingOrdinal must lie between
        // -128 and 127 to arrive intact.
        buf.writeByte(startingOrdinal);
        buf.writeFloat(tintStrength);
        buf.writeBoolean(winterSnowGlobal);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Dist-safe: ClientSeasonState lives in client-only sources; unsafeRunWhenOn
        // keeps the reference out of the dedicated-server classloading path.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientSeasonState.receive(
                        enabled, anchorDay, offlineDayTicks, lengthDays, startingOrdinal,
                        tintStrength, winterSnowGlobal)));
        // Set straight away; on a dedicated server the queued work runs nothing.
        ctx.get().setPacketHandled(true);
    }
}
