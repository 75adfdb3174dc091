/*
 * Works out how strongly a player should hear paranoia sounds and plays them to that player alone.
 * currentTier turns the sanity and corruption capabilities into a tier, and isImmune excludes two
 * affliction classes. playParanoiaSound picks a sound from the tier's pool, then sets volume,
 * pitch and a random nearby position before sending a private packet. A static per-player map of
 * recent picks, shared by every call, stops immediate repeats. Entries stay in that map until
 * removePlayer drops them.
 */
package net.drarerix.sensoryabyss.event;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.fuel.FuelAuxEffectHandler;
import net.drarerix.sensoryabyss.fuel.FuelEffectApplier;
import net.drarerix.sensoryabyss.fuel.PlayerFuelView;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public final class ParanoiaAudioHandler {

    private ParanoiaAudioHandler() {}

    public enum Tier { NONE, MILD, MODERATE, SEVERE }

    /** Sound pools per tier. */
    private static final List<SoundEvent> MILD_SOUNDS = List.of(
            SoundEvents.f_12450_,
            SoundEvents.f_11689_.m_203334_(),
            SoundEvents.f_11997_
    );
    private static final List<SoundEvent> MODERATE_SOUNDS = List.of(
            SoundEvents.f_12450_,
            SoundEvents.f_12625_,
            SoundEvents.f_11937_,
            SoundEvents.f_12442_
    );
    private static final List<SoundEvent> SEVERE_SOUNDS = List.of(
            SoundEvents.f_11689_.m_203334_(),
            SoundEvents.f_11922_,
            SoundEvents.f_11899_,
            SoundEvents.f_12554_,
            SoundEvents.f_12598_
    );

    /** How many recent sounds to exclude so a tier doesn't pick the same one back to back. */
    private static final int RECENT_SOUNDS_MEMORY = 2;

    /** playerUUID -> recently played sounds (oldest first), for anti-repetition. */
    private static final Map<UUID, ArrayDeque<SoundEvent>> recentByPlayer = new HashMap<>();

    /**
     * Severe wins whenever sanity is below 20 or corruption is above 75. Otherwise the tier is
     * moderate if either track sits in its moderate band, then mild. Examples: sanity 50 with
     * corruption 60 is MODERATE because of corruption alone. Sanity 65 with corruption 30 is MILD.
     * Sanity 65 with corruption 10 is NONE. Sanity exactly 60 with corruption 10 is MILD, because
     * the safe test needs sanity strictly above 60.
     */
    public static Tier currentTier(ServerPlayer player) {
        int sanity = sanity(player);
        float corruption = corruption(player);

        if (sanity > ParanoiaAudioConstants.SANITY_SAFE_THRESHOLD
                && corruption < ParanoiaAudioConstants.CORRUPTION_SAFE_THRESHOLD) {
            return Tier.NONE;
        } else if (sanity >= ParanoiaAudioConstants.SANITY_SEVERE_THRESHOLD
                && !(corruption > ParanoiaAudioConstants.CORRUPTION_SEVERE_THRESHOLD)) {
            // Either track alone can raise the tier; the more intense band is checked first.
            if ((sanity >= ParanoiaAudioConstants.SANITY_MODERATE_MIN
                    && sanity <= ParanoiaAudioConstants.SANITY_MODERATE_MAX)
                    || (corruption >= ParanoiaAudioConstants.CORRUPTION_MODERATE_MIN
                    && corruption <= ParanoiaAudioConstants.CORRUPTION_MODERATE_MAX)) {
                return Tier.MODERATE;
            } else if ((sanity >= ParanoiaAudioConstants.SANITY_MILD_MIN
                    && sanity <= ParanoiaAudioConstants.SANITY_MILD_MAX)
                    || (corruption >= ParanoiaAudioConstants.CORRUPTION_MILD_MIN
                    && corruption <= ParanoiaAudioConstants.CORRUPTION_MILD_MAX)) {
                return Tier.MILD;
            } else return Tier.NONE;
        } else return Tier.SEVERE;
    }

    /**
     * A player with no class capability counts as class NONE and is not immune. playParanoiaSound
     * does not check this itself, so callers must, as tierGate does.
     */
    public static boolean isImmune(ServerPlayer player) {
        IPlayerClassData.AfflictionClass cls = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(d -> d.getAfflictionClass()).orElse(IPlayerClassData.AfflictionClass.NONE);
        return cls == IPlayerClassData.AfflictionClass.THE_DEAFENED
                || cls == IPlayerClassData.AfflictionClass.THE_SHATTERED;
    }

    /**
     * Plays a tier sound only to this player, positioned at a random point 5–15 blocks from
     * them, avoiding a sound this player heard recently. Skips indoor sounds entirely under
     * {@code MUTE_WHISPERS}, and attenuates outdoor sounds by 0.4× under {@code AUDIO_SHIELD}.
     * Returns whether a sound actually played.
     */
    public static boolean playParanoiaSound(ServerLevel level, ServerPlayer player, Tier tier) {
        // A NONE tier maps to an empty pool, so the call returns false before any random draw or
        // change to the recent-sound record.
        List<SoundEvent> pool = poolFor(tier);
        if (pool.isEmpty()) return false;

        boolean indoors = !level.m_45527_(player.m_20183_());
        PlayerFuelView fuelView = FuelEffectApplier.viewFor(player);
        // The fuel checks run before the recent-sound record is touched, so a muted attempt leaves
        // the repeat history unchanged.
        if (indoors && fuelView.hasTag(FuelAuxEffectHandler.MUTE_WHISPERS)) return false;
        float fuelVolumeMult = (!indoors && fuelView.hasTag(FuelAuxEffectHandler.AUDIO_SHIELD)) ? 0.4F : 1.0F;

        ArrayDeque<SoundEvent> recent = recentByPlayer.computeIfAbsent(player.m_20148_(), k -> new ArrayDeque<>());
        List<SoundEvent> filtered = new ArrayList<>();
        for (SoundEvent s : pool) {
            if (!recent.contains(s)) filtered.add(s);
        }
        // The history is kept per player, not per tier, so a sound listed in both the MILD and
        // MODERATE pools is avoided in either after it plays. If every pool entry was heard
        // recently, the whole pool is used so that something still plays.
        if (filtered.isEmpty()) filtered = pool; // pool smaller than memory — fall back

        RandomSource rand = player.m_217043_();
        SoundEvent chosen = filtered.get(rand.m_188503_(filtered.size()));
        // The pick is appended and the oldest entries are dropped until two remain, so after picks
        // A, B and C the deque holds B and C.
        recent.addLast(chosen);
        while (recent.size() > RECENT_SOUNDS_MEMORY) recent.removeFirst();

        float volume = randomVolume(tier, rand);
        // Multipliers apply after the random draw. A severe roll of 0.7 becomes 0.91 for a blinded
        // player, and 0.364 if the audio shield tag also applies outdoors.
        if (isBlindedClass(player)) volume *= ParanoiaAudioConstants.BLINDED_VOLUME_MULTIPLIER;
        volume *= fuelVolumeMult;

        // Pitch ignores tier: a random factor scales the 0.4 span above 0.8.
        float pitch = ParanoiaAudioConstants.PITCH_MIN
                + rand.m_188501_() * (ParanoiaAudioConstants.PITCH_MAX - ParanoiaAudioConstants.PITCH_MIN);

        Vec3 pos = randomOffsetPosition(player, rand);
        // The packet goes only to this player, so nobody else hears anything at that position.
        ModNetworking.sendToPlayer(new PrivateSoundPacket(
                chosen, SoundSource.AMBIENT, volume, pitch, pos.f_82479_, pos.f_82480_, pos.f_82481_), player);
        return true;
    }

    /**
     * Without this call, the player's history entry stays in the static map until the server
     * process ends.
     */
    public static void removePlayer(UUID uuid) {
        recentByPlayer.remove(uuid);
    }

    private static List<SoundEvent> poolFor(Tier tier) {
        return switch (tier) {
            case MILD -> MILD_SOUNDS;
            case MODERATE -> MODERATE_SOUNDS;
            case SEVERE -> SEVERE_SOUNDS;
            case NONE -> List.of();
        };
    }

    private static float randomVolume(Tier tier, RandomSource random) {
        float min = switch (tier) {
            case MILD -> ParanoiaAudioConstants.MILD_VOLUME_MIN;
            case MODERATE -> ParanoiaAudioConstants.MODERATE_VOLUME_MIN;
            case SEVERE -> ParanoiaAudioConstants.SEVERE_VOLUME_MIN;
            case NONE -> 0.0F;
        };
        float max = switch (tier) {
            case MILD -> ParanoiaAudioConstants.MILD_VOLUME_MAX;
            case MODERATE -> ParanoiaAudioConstants.MODERATE_VOLUME_MAX;
            case SEVERE -> ParanoiaAudioConstants.SEVERE_VOLUME_MAX;
            case NONE -> 0.0F;
        };
        // For SEVERE this spans 0.5 to 0.8. The NONE case gives 0 but is not reached from
        // playParanoiaSound, because an empty pool returns first.
        return min + random.m_188501_() * (max - min);
    }

    private static Vec3 randomOffsetPosition(ServerPlayer player, RandomSource random) {
        // Angle and distance place the point on a ring 5 to 15 blocks around the eye position. For
        // example, distance 10 at angle 0 gives a horizontal offset of (10, 0).
        double angle = random.m_188500_() * Math.PI * 2.0;
        double distance = ParanoiaAudioConstants.SOUND_OFFSET_MIN
                + random.m_188500_() * (ParanoiaAudioConstants.SOUND_OFFSET_MAX - ParanoiaAudioConstants.SOUND_OFFSET_MIN);
        double offsetX = Math.cos(angle) * distance;
        double offsetZ = Math.sin(angle) * distance;
        // 1.6 plus a random amount within ±2, so the vertical offset lies between -0.4 and 3.6.
        double offsetY = 1.6 + (random.m_188500_() - 0.5) * 4.0;

        Vec3 eye = player.m_146892_();
        // The eye's second component is subtracted back out, so the final height is
        // player.m_20186_() + offsetY. The other two coordinates stay relative to the eye.
        return eye.m_82520_(offsetX, offsetY - eye.f_82480_ + player.m_20186_(), offsetZ);
    }

    private static boolean isBlindedClass(ServerPlayer player) {
        IPlayerClassData.AfflictionClass cls = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(d -> d.getAfflictionClass()).orElse(IPlayerClassData.AfflictionClass.NONE);
        return cls == IPlayerClassData.AfflictionClass.THE_BLINDED;
    }

    /**
     * A missing sanity capability reads as 100 and a missing corruption capability as 0, so a
     * player with neither gets tier NONE.
     */
    private static int sanity(ServerPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .map(d -> d.getSanity()).orElse(100);
    }

    private static float corruption(ServerPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(d -> d.getCorruption()).orElse(0F);
    }
}
