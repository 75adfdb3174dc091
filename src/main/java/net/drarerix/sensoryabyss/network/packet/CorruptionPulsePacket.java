/*
 * Static factories turn a corruption stage into one of four pulse kinds, each with an intensity
 * capped at 1. Encode writes kind, stage, direction and intensity into the buffer, and decode must
 * read them in that same order. On the client the handler passes the decoded packet to
 * CorruptionPulseClient.apply on the main thread, and apply reads it through the getters.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.effect.CorruptionPulseClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: a corruption effect played on the client — a purple flash, a camera
 * shake, a heartbeat hit or a cursed item awakening. The client renders; the server decides.
 */
public class CorruptionPulsePacket {

    public enum Type {
        PURPLE_FLASH,
        CAMERA_SHAKE,
        HEARTBEAT_HIT,
        ITEM_AWAKEN
    }

    private final Type type;
    private final int stage;
    /** positive pushing further, negative pulling back, 0 for none */
    private final int direction;
    /** 0..1 scaling for duration/strength */
    private final float intensity;

    public CorruptionPulsePacket(Type type, int stage, int direction, float intensity) {
        this.type = type;
        this.stage = stage;
        this.direction = direction;
        this.intensity = intensity;
    }

    public static CorruptionPulsePacket flash(int stage, int direction) {
        // Intensity starts at 0.3 and grows 0.2 per stage, capped at 1: stage 2 gives 0.7 and
        // stage 4 reaches 1.0. A negative direction then scales it, so stage 2 pulling back gives
        // 0.42.
        float strength = Math.min(1.0f, 0.3f + 0.2f * stage);
        if (direction < 0) strength *= 0.6f; // reversal is gentler than assault
        return new CorruptionPulsePacket(Type.PURPLE_FLASH, stage, direction, strength);
    }

    public static CorruptionPulsePacket shake(int stage, int direction) {
        // This uses the same shape with a lower base and a steeper slope: stage 3 gives 0.15 +
        // 0.66 = 0.81, and a negative direction keeps only 0.4 of that, about 0.32.
        float strength = Math.min(1.0f, 0.15f + 0.22f * stage);
        if (direction < 0) strength *= 0.4f;
        return new CorruptionPulsePacket(Type.CAMERA_SHAKE, stage, direction, strength);
    }

    public static CorruptionPulsePacket heartbeat(int stage) {
        // A heartbeat carries no direction, so it is sent as 0; stage 2 gives 0.3 + 0.36 = 0.66.
        return new CorruptionPulsePacket(Type.HEARTBEAT_HIT, stage, 0, Math.min(1.0f, 0.3f + 0.18f * stage));
    }

    public static CorruptionPulsePacket itemAwaken(int newStage) {
        // Awakening always pushes forward, so direction is +1; stage 5 gives 0.2 + 0.8 = 1.0.
        return new CorruptionPulsePacket(Type.ITEM_AWAKEN, newStage, +1, Math.min(1.0f, 0.2f + 0.16f * newStage));
    }

    public Type getType() {
        return type;
    }

    public int getStage() {
        return stage;
    }

    public int getDirection() {
        return direction;
    }

    public float getIntensity() {
        return intensity;
    }

    public static void encode(CorruptionPulsePacket p, FriendlyByteBuf buf) {
        // Type, stage and direction each travel as one byte and are read back signed, so values
        // outside -128..127 wrap, for example a stage of 200 arrives as -56. The ordinal also ties
        // the wire format to the order in which Type declares its constants.
        buf.writeByte(p.type.ordinal());
        buf.writeByte(p.stage);
        buf.writeByte(p.direction);
        buf.writeFloat(p.intensity);
    }

    public static CorruptionPulsePacket decode(FriendlyByteBuf buf) {
        byte typeIdx = buf.readByte();
        // An out-of-range type byte is clamped instead of rejected: a negative index maps to
        // PURPLE_FLASH and anything above 3 maps to ITEM_AWAKEN.
        Type type = Type.values()[Math.max(0, Math.min(Type.values().length - 1, typeIdx))];
        int stage = buf.readByte();
        int direction = buf.readByte();
        float intensity = buf.readFloat();
        return new CorruptionPulsePacket(type, stage, direction, intensity);
    }

    public static void handle(CorruptionPulsePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> CorruptionPulseClient.apply(p)));
        ctx.get().setPacketHandled(true);
    }
}
