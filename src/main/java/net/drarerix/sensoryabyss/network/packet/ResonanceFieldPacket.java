/*
 * Sends one player's resonance field weights to that player's client. The server builds the array
 * with of(), one float per ResonanceType in ordinal order. encode writes the length as a byte
 * followed by the floats, and decode rebuilds the array. The handler copies each weight into the
 * local player's ResonanceState on the client thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceState;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceType;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Server → client: this player's resonance field weights, one per {@link ResonanceType}. The client
 * writes them into its own {@link PlayerClassData#getResonance()}.
 */
public class ResonanceFieldPacket {

    /** Indexed by {@link ResonanceType#ordinal()}. */
    private final float[] weights;

    public ResonanceFieldPacket(float[] weights) {
        this.weights = weights;
    }

    /**
     * For example, with three ResonanceType constants the array has length three, and w[1] holds
     * the weight of the constant whose ordinal is 1.
     */
    public static ResonanceFieldPacket of(ResonanceState state) {
        float[] w = new float[ResonanceType.values().length];
        for (ResonanceType t : ResonanceType.values()) w[t.ordinal()] = state.fieldWeight(t);
        return new ResonanceFieldPacket(w);
    }

    public static void encode(ResonanceFieldPacket msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.weights.length);
        for (float f : msg.weights) buf.writeFloat(f);
    }

    public static ResonanceFieldPacket decode(FriendlyByteBuf buf) {
        int n = buf.readByte();
        // A negative length byte yields an empty array, and no floats are read.
        float[] w = new float[Math.max(0, n)];
        for (int i = 0; i < w.length; i++) w[i] = buf.readFloat();
        return new ResonanceFieldPacket(w);
    }

    public static void handle(ResonanceFieldPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player == null) return;
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().ifPresent(data -> {
                ResonanceState res = data.getResonance();
                if (res == null) return;
                for (ResonanceType t : ResonanceType.values()) {
                    // Only ordinals below the received length are written. With a two-entry array
                    // and more types, the remaining weights keep their old values, and extra
                    // entries are ignored.
                    if (t.ordinal() < msg.weights.length) res.setFieldWeight(t, msg.weights[t.ordinal()]);
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
