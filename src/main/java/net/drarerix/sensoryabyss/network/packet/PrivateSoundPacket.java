/*
 * Describes a sound for one client: a sound id, source, volume and pitch, plus an optional
 * position. The public constructors accept either an id or a sound event, turning the event into
 * its registry id, and set the positional flag by whether coordinates were given. Encode writes
 * the coordinates only when that flag is set. The handler passes the decoded packet to the client
 * handler class, which reads it through the package-private getters.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: play a sound that only this player hears, either at a position or
 * as a non-positional sound.
 */
public class PrivateSoundPacket {

    private final ResourceLocation soundId;
    private final SoundSource source;
    private final float volume;
    private final float pitch;

    private final double x;
    private final double y;
    private final double z;
    /**
     * When false, x, y and z are 0.0 and are neither sent nor read.
     */
    private final boolean positional;

    /**
     * Every public constructor and decode pass through here, so the positional flag is always set
     * together with the coordinates it covers.
     */
    private PrivateSoundPacket(ResourceLocation soundId, SoundSource source, float volume, float pitch,
                               double x, double y, double z, boolean positional) {
        this.soundId = soundId;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
        this.positional = positional;
    }

    public PrivateSoundPacket(ResourceLocation soundId, SoundSource source, float volume, float pitch) {
        // Non-positional: coordinates default to zero and the flag is false, so encode skips them.
        this(soundId, source, volume, pitch, 0.0, 0.0, 0.0, false);
    }

    public PrivateSoundPacket(SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The sound event is converted to its registry id here, so only the id crosses the
        // network.
        this(BuiltInRegistries.f_256894_.m_7981_(sound), source, volume, pitch, 0.0, 0.0, 0.0, false);
    }

    public PrivateSoundPacket(ResourceLocation soundId, SoundSource source, float volume, float pitch,
                              double x, double y, double z) {
        this(soundId, source, volume, pitch, x, y, z, true);
    }

    public PrivateSoundPacket(SoundEvent sound, SoundSource source, float volume, float pitch,
                              double x, double y, double z) {
        this(BuiltInRegistries.f_256894_.m_7981_(sound), source, volume, pitch, x, y, z, true);
    }

    public static void encode(PrivateSoundPacket packet, FriendlyByteBuf buf) {
        buf.m_130085_(packet.soundId);
        buf.m_130068_(packet.source);
        buf.writeFloat(packet.volume);
        buf.writeFloat(packet.pitch);
        buf.writeBoolean(packet.positional);
        // Coordinates are conditional, so a non-positional packet is 24 bytes shorter; decode must
        // read the flag first to know whether three doubles follow.
        if (packet.positional) {
            buf.writeDouble(packet.x);
            buf.writeDouble(packet.y);
            buf.writeDouble(packet.z);
        }
    }

    public static PrivateSoundPacket decode(FriendlyByteBuf buf) {
        ResourceLocation soundId = buf.m_130281_();
        SoundSource source = buf.m_130066_(SoundSource.class);
        float volume = buf.readFloat();
        float pitch = buf.readFloat();
        boolean positional = buf.readBoolean();

        if (positional) {
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            return new PrivateSoundPacket(soundId, source, volume, pitch, x, y, z, true);
        }

        return new PrivateSoundPacket(soundId, source, volume, pitch, 0.0, 0.0, 0.0, false);
    }

    public static void handle(PrivateSoundPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The client handler is reached only inside the client-side lambda, keeping its
        // client-only imports off dedicated-server code paths.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> PrivateSoundClientHandler.play(packet)));
        ctx.get().setPacketHandled(true);
    }

    ResourceLocation getSoundId() {
        return soundId;
    }

    SoundSource getSource() {
        return source;
    }

    float getVolume() {
        return volume;
    }

    float getPitch() {
        return pitch;
    }

    double getX() {
        return x;
    }

    double getY() {
        return y;
    }

    double getZ() {
        return z;
    }

    boolean isPositional() {
        return positional;
    }
}
