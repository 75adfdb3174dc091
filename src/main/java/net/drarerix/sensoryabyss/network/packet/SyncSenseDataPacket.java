/*
 * Snapshots a player's per-sense corruption values and lost sense on the server, then writes them
 * onto the local player's PLAYER_SENSE_DATA capability on the client. Corruption travels as five
 * floats in SenseType declaration order. handle walks SenseType.values() in that same order, so
 * each float's index is its sense's ordinal.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSenseData;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncSenseDataPacket {
    /**
     * The constructor fills this array by SenseType order, so SenseType must have at most five
     * values; with fewer, the trailing slots stay 0.
     */
    private final float[] corruption = new float[5];
    private final int     lostSenseOrdinal; // -1 = none

    public SyncSenseDataPacket(IPlayerSenseData data) {
        int i = 0;
        for (SenseType sense : SenseType.values()) {
            corruption[i++] = data.getCorruption(sense);
        }
        SenseType lost = data.getLostSense();
        // A null lost sense is sent as -1.
        this.lostSenseOrdinal = lost != null ? lost.ordinal() : -1;
    }

    private SyncSenseDataPacket(float[] corruption, int lostSenseOrdinal) {
        // Copies exactly five values, so the source array must hold at least five.
        System.arraycopy(corruption, 0, this.corruption, 0, 5);
        this.lostSenseOrdinal = lostSenseOrdinal;
    }

    public static void encode(SyncSenseDataPacket packet, FriendlyByteBuf buf) {
        for (float f : packet.corruption) buf.writeFloat(f);
        // The ordinal goes as a full int, which leaves -1 representable.
        buf.writeInt(packet.lostSenseOrdinal);
    }

    public static SyncSenseDataPacket decode(FriendlyByteBuf buf) {
        float[] corruption = new float[5];
        for (int i = 0; i < 5; i++) corruption[i] = buf.readFloat();
        int lostOrdinal = buf.readInt();
        return new SyncSenseDataPacket(corruption, lostOrdinal);
    }

    public static void handle(SyncSenseDataPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91074_ != null) {
                Minecraft.m_91087_().f_91074_
                    .getCapability(ModCapabilities.PLAYER_SENSE_DATA)
                    .ifPresent(data -> {
                        int i = 0;
                        for (SenseType sense : SenseType.values()) {
                            // Sets each sense's corruption from the slot of the packet array at
                            // that sense's ordinal.
                            data.setCorruption(sense, packet.corruption[i++]);
                        }
                        int ordinal = packet.lostSenseOrdinal;
                        // An out-of-range ordinal, including -1, clears the client's lost sense.
                        if (ordinal >= 0 && ordinal < SenseType.values().length) {
                            data.setLostSense(SenseType.values()[ordinal]);
                        } else {
                            data.setLostSense(null);
                        }
                    });
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
