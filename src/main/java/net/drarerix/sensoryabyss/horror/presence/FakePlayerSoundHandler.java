/*
 * Plays a sanity-gated ambient sound that only one player hears, placed somewhere around them.
 * Each call keeps the sounds whose ceiling is at or above the player's sanity, drops any of that
 * player's last three picks, chooses one at random, and sends it to that player alone as a private
 * packet. The per-player memory lives in a static map that grows on first use and shrinks only
 * through removePlayer.
 */
package net.drarerix.sensoryabyss.horror.presence;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

public final class FakePlayerSoundHandler {
    public static final float SANITY_THRESHOLD = 60.0f;
    public static final float DEATH_SOUND_SANITY_THRESHOLD = 20.0f;

    private FakePlayerSoundHandler() {
    }

    /**
     * sanityCeiling is the highest sanity at which the sound may still play; the pitch is drawn
     * between pitchMin and pitchMax.
     */
    public record FakeSoundDef(SoundEvent sound, float volume, float pitchMin, float pitchMax, float sanityCeiling) {
    }

    private static final FakeSoundDef[] FAKE_SOUNDS = {
            new FakeSoundDef(SoundEvents.f_12442_, 0.25f, 0.8f, 1.1f, 60f),
            new FakeSoundDef(SoundEvents.f_12627_, 0.3f, 0.9f, 1.0f, 60f),
            new FakeSoundDef(SoundEvents.f_12626_, 0.3f, 0.9f, 1.0f, 60f),
            new FakeSoundDef(SoundEvents.f_11749_, 0.25f, 0.9f, 1.1f, 50f),
            new FakeSoundDef(SoundEvents.f_11747_, 0.2f, 0.9f, 1.1f, 50f),
            new FakeSoundDef(SoundEvents.f_11912_, 0.15f, 0.8f, 1.0f, 50f),
            new FakeSoundDef(SoundEvents.f_12018_, 0.2f, 0.7f, 0.9f, 40f),
            new FakeSoundDef(SoundEvents.f_11671_, 0.15f, 0.6f, 0.8f, 40f),
            new FakeSoundDef(SoundEvents.f_12376_, 0.1f, 0.5f, 0.7f, 35f),
            new FakeSoundDef(SoundEvents.f_12322_, 0.05f, 0.6f, 0.8f, 20f)
    };

    // Per-player memory of the most recent fake sounds played, so consecutive rolls
    // avoid repeating the same SoundEvent. In-memory only; cleared on player removal
    // and never persisted.
    private static final java.util.Map<java.util.UUID, java.util.ArrayDeque<SoundEvent>> recentByPlayer = new java.util.HashMap<>();
    private static final int RECENT_SOUNDS_MEMORY = 3;

    public static boolean playFakeSound(ServerLevel level, ServerPlayer player, float sanity) {
        List<FakeSoundDef> eligible = new ArrayList<>();
        for (FakeSoundDef def : FAKE_SOUNDS) {
            // At sanity 45 the six sounds with ceilings of 50 or 60 qualify, and at 15 all ten do.
            // Above 60 nothing qualifies, so the method returns false and sends nothing.
            if (sanity <= def.sanityCeiling) {
                eligible.add(def);
            }
        }
        if (eligible.isEmpty()) return false;

        // Anti-repeat: remove sounds seen in the last RECENT_SOUNDS_MEMORY plays.
        // If that filtering would empty the pool (e.g. only one eligible sound), fall
        // back to the full eligible list rather than firing nothing.
        var recent = recentByPlayer.computeIfAbsent(player.m_20148_(),
                k -> new java.util.ArrayDeque<SoundEvent>());
        List<FakeSoundDef> filtered = new ArrayList<>();
        for (FakeSoundDef def : eligible) {
            if (!recent.contains(def.sound())) {
                filtered.add(def);
            }
        }
        // Example: only one sound is eligible and it was played last time, so filtering leaves
        // nothing and the full list is used again.
        if (filtered.isEmpty()) filtered = eligible;

        FakeSoundDef chosen = filtered.get(level.f_46441_.m_188503_(filtered.size()));

        // The deque holds the newest pick at the tail and is trimmed from the head. This keeps it
        // at three entries or fewer.
        recent.addLast(chosen.sound());
        while (recent.size() > RECENT_SOUNDS_MEMORY) recent.removeFirst();

        Vec3 playerPos = player.m_20182_();

        Vec3 lookDir = player.m_20154_().m_82541_();

        // The angle lies in [π/2, 3π/2). Rotating the look direction by it in the X/Z plane places
        // the source beside or behind where the player faces.
        double angleOffset = Math.PI * (0.5 + level.f_46441_.m_188500_());
        double cos = Math.cos(angleOffset);
        double sin = Math.sin(angleOffset);
        double dirX = lookDir.f_82479_ * cos - lookDir.f_82481_ * sin;
        double dirZ = lookDir.f_82479_ * sin + lookDir.f_82481_ * cos;

        // The source sits 5 to 15 blocks out horizontally and up to 2 blocks above or below the
        // player's position.
        double distance = 5.0 + level.f_46441_.m_188500_() * 10.0;
        double x = playerPos.f_82479_ + dirX * distance;
        double y = playerPos.f_82480_ + (level.f_46441_.m_188500_() - 0.5) * 4.0;
        double z = playerPos.f_82481_ + dirZ * distance;

        // Example: with a range of 0.8 to 1.1 and a roll of 0.5, the pitch is 0.8 + 0.5 × 0.3 =
        // 0.95.
        float pitch = chosen.pitchMin + level.f_46441_.m_188501_() * (chosen.pitchMax - chosen.pitchMin);

        net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                new net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket(
                        chosen.sound(),
                        net.minecraft.sounds.SoundSource.AMBIENT,
                        chosen.volume(),
                        pitch,
                        x, y, z
                ),
                player
        );

        return true;
    }



    /**
     * Drops a player's recent-sound memory.
     */
    public static void removePlayer(java.util.UUID uuid) {
        // Drops this player's recent-sound history. Without this call, entries for departed
        // players stay in the map.
        recentByPlayer.remove(uuid);
    }
}
