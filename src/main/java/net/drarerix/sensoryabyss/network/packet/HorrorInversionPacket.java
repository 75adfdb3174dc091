/*
 * Carries one horror-inversion cue from server to client. The static factories fill either the
 * text or the three coordinates and leave the other slot at an empty string or zeros. encode and
 * decode move the type, text, x, y and z in one fixed order. handle queues
 * HorrorInversionClientHandler.apply on the client, which reads the cue back through the getters.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: one horror-inversion cue for the player's affliction class. Text cues (voice,
 * warmth, taste) carry a line; blip carries a world position and trail a horizontal direction.
 * Applied on the client by HorrorInversionClientHandler.
 */
public class HorrorInversionPacket {

    /**
     * Both sides rebuild the type from Type.class, so client and server must share the same
     * constants.
     */
    public enum Type {
        DEAFENED_VOICE,
        BLINDED_BLIP,
        ANOSMIAC_TRAIL,
        NUMB_WARMTH,
        UNFED_TASTE
    }

    private final Type type;
    private final String text;
    private final double x;
    private final double y;
    private final double z;

    public HorrorInversionPacket(Type type, String text, double x, double y, double z) {
        this.type = type;
        // A null line becomes an empty string, so encode never writes a null.
        this.text = text == null ? "" : text;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Text cues set the coordinates to zero; those zeros are still sent as three doubles.
     */
    public static HorrorInversionPacket voice(String line) {
        return new HorrorInversionPacket(Type.DEAFENED_VOICE, line, 0, 0, 0);
    }

    /**
     * Passes empty text rather than null, so the constructor's guard does nothing here.
     */
    public static HorrorInversionPacket blip(double x, double y, double z) {
        return new HorrorInversionPacket(Type.BLINDED_BLIP, "", x, y, z);
    }

    /**
     * Reuses x, y and z for a direction rather than a point, so for this type getX, getY and getZ
     * return dx, dy and dz.
     */
    public static HorrorInversionPacket trail(double dx, double dy, double dz) {
        return new HorrorInversionPacket(Type.ANOSMIAC_TRAIL, "", dx, dy, dz);
    }

    public static HorrorInversionPacket warmth(String line) {
        return new HorrorInversionPacket(Type.NUMB_WARMTH, line, 0, 0, 0);
    }

    public static HorrorInversionPacket taste(String line) {
        return new HorrorInversionPacket(Type.UNFED_TASTE, line, 0, 0, 0);
    }

    public Type getType() { return type; }
    public String getText() { return text; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    /**
     * Type, text, then three doubles; the text is never null after the constructor, and decode
     * reads in the same order.
     */
    public static void encode(HorrorInversionPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.type);
        buf.m_130070_(packet.text);
        buf.writeDouble(packet.x);
        buf.writeDouble(packet.y);
        buf.writeDouble(packet.z);
    }

    /**
     * The reads match encode's order because Java evaluates constructor arguments left to right.
     */
    public static HorrorInversionPacket decode(FriendlyByteBuf buf) {
        return new HorrorInversionPacket(
                buf.m_130066_(Type.class),
                buf.m_130277_(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble());
    }

    /**
     * Queued to the main thread and run only under Dist.CLIENT; the handled flag is set right
     * away, before the queued work runs.
     */
    public static void handle(HorrorInversionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> HorrorInversionClientHandler.apply(packet)));
        ctx.get().setPacketHandled(true);
    }
}
