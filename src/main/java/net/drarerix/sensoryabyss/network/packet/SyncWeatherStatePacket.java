/*
 * Copies the server's precipitation, wind and weather-overlay values to the client. Unlike the
 * other packets here, it uses instance methods. encode writes ten fields in a fixed order, and the
 * FriendlyByteBuf constructor reads them back in that same order. handle queues work that calls
 * ClientWeatherState.receive only when running on the client side.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.weather.ClientWeatherState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet: Server → Client  – synchronizes the current precipitation and wind state.
 */
public class SyncWeatherStatePacket {

    /**
     * Precipitation type and overlay type are sent as full ints; intensities, angle, speed and
     * radius are sent as floats.
     */
    private final int precipType;
    private final float precipIntensity;
    private final float windAngle;
    private final float windSpeed;
    private final boolean gusting;

    // ── weather overlay fields ───────────────────────────────────────────────
    private final int overlayType;
    private final float overlayIntensity;
    /**
     * The overlay centre is kept as two doubles, X and Z with no Y, so it takes 16 bytes on the
     * wire against 4 for each float.
     */
    private final double overlayCenterX;
    private final double overlayCenterZ;
    private final float overlayRadius;

    public SyncWeatherStatePacket(int precipType, float precipIntensity,
                                   float windAngle, float windSpeed, boolean gusting,
                                   int overlayType, float overlayIntensity,
                                   double overlayCenterX, double overlayCenterZ, float overlayRadius) {
        this.precipType      = precipType;
        this.precipIntensity = precipIntensity;
        this.windAngle       = windAngle;
        this.windSpeed       = windSpeed;
        this.gusting         = gusting;
        this.overlayType     = overlayType;
        this.overlayIntensity = overlayIntensity;
        this.overlayCenterX  = overlayCenterX;
        this.overlayCenterZ  = overlayCenterZ;
        this.overlayRadius   = overlayRadius;
    }

    /**
     * Decoding constructor: its read sequence must mirror encode field for field, because nothing
     * in the stream marks where one value ends.
     */
    public SyncWeatherStatePacket(FriendlyByteBuf buf) {
        this.precipType       = buf.readInt();
        this.precipIntensity  = buf.readFloat();
        this.windAngle        = buf.readFloat();
        this.windSpeed        = buf.readFloat();
        this.gusting          = buf.readBoolean();
        this.overlayType      = buf.readInt();
        this.overlayIntensity = buf.readFloat();
        this.overlayCenterX   = buf.readDouble();
        this.overlayCenterZ   = buf.readDouble();
        this.overlayRadius    = buf.readFloat();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(precipType);
        buf.writeFloat(precipIntensity);
        buf.writeFloat(windAngle);
        buf.writeFloat(windSpeed);
        buf.writeBoolean(gusting);
        buf.writeInt(overlayType);
        buf.writeFloat(overlayIntensity);
        buf.writeDouble(overlayCenterX);
        buf.writeDouble(overlayCenterZ);
        buf.writeFloat(overlayRadius);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor keeps the reference to ClientWeatherState inside a nested supplier, so that
        // class is reached only when the code runs on Dist.CLIENT; elsewhere the queued task does
        // nothing.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientWeatherState.receive(
                    precipType, precipIntensity, windAngle, windSpeed, gusting,
                    overlayType, overlayIntensity, overlayCenterX, overlayCenterZ, overlayRadius)));
        ctx.get().setPacketHandled(true);
    }
}
