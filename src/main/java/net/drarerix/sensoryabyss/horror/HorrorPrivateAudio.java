package net.drarerix.sensoryabyss.horror;

import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Helper for horror entity audio that only the target player should hear.
 * Wraps the {@link PrivateSoundPacket} S2C send.
 */
public final class HorrorPrivateAudio {
    private HorrorPrivateAudio() {}

    /** Play for one player in the AMBIENT category at full volume, default pitch. */
    public static void playFor(ServerPlayer player, SoundEvent sound) {
        playFor(player, sound, SoundSource.AMBIENT, 1.0F, 1.0F);
    }

    /** Play for one player with custom volume + pitch. */
    public static void playFor(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        playFor(player, sound, SoundSource.AMBIENT, volume, pitch);
    }

    /** Play for one player with full control over category and pitch. */
    public static void playFor(ServerPlayer player, SoundEvent sound,
                                SoundSource category, float volume, float pitch) {
        // A null player or sound drops the request silently, so callers need not check.
        if (player == null || sound == null) return;
        // The packet goes only to this player, so no one else hears the sound.
        ModNetworking.sendToPlayer(new PrivateSoundPacket(sound, category, volume, pitch), player);
    }
}
