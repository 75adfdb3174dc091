package net.drarerix.sensoryabyss.horror.pacing;

import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

/**
 * Sound horror events that play phase-appropriate audio cues through the
 * HorrorDirector pacing system.
 * <p>
 * Each phase has a pool of sounds. Playback is local-player-only
 * (private playback via {@link PrivateSoundPacket}), so nobody else in range
 * receives the cue.
 * <p>
 * <b>Cave-aware sound selection:</b> sounds flagged underground-only play
 * only when the player is in the Overworld, cannot see the sky and is at or
 * below {@code DEEP_CAVE_Y_THRESHOLD}.
 */
public final class DirectorSoundEvents {

    private DirectorSoundEvents() {}

    /**
     * A pool entry. undergroundOnly entries are dropped from selection unless the player meets all
     * three deep-cave conditions.
     */
    record SoundDef(
            RegistryObject<SoundEvent> sound,
            float volume,
            float pitchMin, float pitchMax,
            float minDist, float maxDist,
            net.minecraft.sounds.SoundSource source,
            boolean undergroundOnly   // only fires when player is deep in an Overworld cave
    ) {
        /**
         * @param sound the sound event
         * @param volume volume multiplier
         * @param minDist minimum offset distance from player (blocks)
         * @param maxDist maximum offset distance from player (blocks)
         */
        SoundDef(RegistryObject<SoundEvent> sound, float volume, float minDist, float maxDist) {
            // The short form uses pitch 0.9 to 1.1 and the AMBIENT source, and is never
            // underground-only.
            this(sound, volume, 0.9f, 1.1f, minDist, maxDist, net.minecraft.sounds.SoundSource.AMBIENT, false);
        }

        /** Convenience: optionally underground-only sound with default pitch. */
        SoundDef(RegistryObject<SoundEvent> sound, float volume, float minDist, float maxDist, boolean undergroundOnly) {
            this(sound, volume, 0.9f, 1.1f, minDist, maxDist, net.minecraft.sounds.SoundSource.AMBIENT, undergroundOnly);
        }

        SoundDef(RegistryObject<SoundEvent> sound, float volume,
                 float pitchMin, float pitchMax, float minDist, float maxDist,
                 net.minecraft.sounds.SoundSource source) {
            // The explicit-pitch form is never underground-only.
            this(sound, volume, pitchMin, pitchMax, minDist, maxDist, source, false);
        }
    }

    // Underground depth threshold — at or below this Y level, player is "deep"
    private static final int DEEP_CAVE_Y_THRESHOLD = 45;

    // ── Sound pools ─────────────────────────────────────────────────────

    private static final SoundDef[] REPRIEVE_SOUNDS = {
            new SoundDef(ModSoundEvents.ATMOSPHERIC_WATERDROP, 0.08f, 3, 12, true),
            new SoundDef(ModSoundEvents.ATMOSPHERIC_BROADCASTER, 0.05f, 15, 30),
    };

    /**
     * Outside a deep cave, only the two non-underground entries can be picked.
     */
    private static final SoundDef[] UNEASE_SOUNDS = {
            new SoundDef(ModSoundEvents.ATMOSPHERIC_WATERDROP, 0.12f, 2, 10, true),
            new SoundDef(ModSoundEvents.ATMOSPHERIC_BROADCASTER, 0.08f, 10, 30),
            new SoundDef(ModSoundEvents.ATMOSPHERIC_FEMALE_CHOIR, 0.06f, 20, 40),
    };

    private static final SoundDef[] DREAD_HORROR = {
            new SoundDef(ModSoundEvents.HORROR_WHISPER, 0.25f, 0.7f, 1.0f, 1, 5, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_DISTANT_SCREAM, 0.20f, 0.8f, 1.2f, 15, 40, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.ATMOSPHERIC_HEARTBEAT, 0.35f, 0.9f, 1.1f, 0, 2, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_CHILD_GIGGLE, 0.15f, 0.8f, 1.1f, 5, 15, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_KNOCK, 0.30f, 0.9f, 1.1f, 3, 10, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_CREEPY_EVENT, 0.20f, 0.8f, 1.0f, 8, 25, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_HUMMING, 0.20f, 0.9f, 1.1f, 5, 20, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_CHAIN_RATTLING, 0.25f, 0.9f, 1.1f, 3, 15, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_CREAK, 0.20f, 0.9f, 1.1f, 3, 12, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_WALL_SCRATCHES, 0.20f, 0.9f, 1.1f, 2, 10, net.minecraft.sounds.SoundSource.AMBIENT),
    };

    private static final SoundDef[] SURGE_SOUNDS = {
            new SoundDef(ModSoundEvents.ATMOSPHERIC_HEAVY_BREATHING, 0.50f, 0.8f, 1.2f, 0, 3, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_CRYING_BABY, 0.35f, 0.9f, 1.1f, 5, 20, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_DISTANT_SCREAM, 0.40f, 0.7f, 1.3f, 8, 30, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_KNOCK, 0.50f, 0.8f, 1.2f, 1, 5, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_CHILD_GIGGLE, 0.30f, 0.6f, 0.9f, 2, 8, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_CHAIN_RATTLING, 0.40f, 0.8f, 1.0f, 2, 10, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_WHISPER, 0.40f, 0.5f, 0.8f, 0, 3, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_WALL_SCRATCHES, 0.40f, 0.7f, 1.0f, 1, 6, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_CREAK, 0.35f, 0.6f, 0.9f, 2, 8, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.HORROR_HUMMING, 0.30f, 0.5f, 0.8f, 3, 15, net.minecraft.sounds.SoundSource.AMBIENT),
            new SoundDef(ModSoundEvents.ATMOSPHERIC_FEMALE_CHOIR, 0.25f, 0.7f, 0.9f, 10, 35, net.minecraft.sounds.SoundSource.AMBIENT),
    };

    // Underground-only — fades to almost nothing
    private static final SoundDef[] AFTERMATH_SOUNDS = {
            new SoundDef(ModSoundEvents.ATMOSPHERIC_WATERDROP, 0.05f, 5, 20, true),
    };

    // ── Registration ────────────────────────────────────────────────────

    public static void register() {

        HorrorEventRegistry.register(HorrorEvent.builder("sound.reprieve_ambience")
                .phases(ThreatPhase.REPRIEVE)
                .category(HorrorEventCategory.SOUND)
                .weight(100)
                .floorHoldTicks(40)
                .onFire(player -> playFromPool(player.m_284548_(), player, REPRIEVE_SOUNDS))
                .build());

        HorrorEventRegistry.register(HorrorEvent.builder("sound.unease_ambience")
                .phases(ThreatPhase.UNEASE)
                .category(HorrorEventCategory.SOUND)
                .weight(100)
                .floorHoldTicks(40)
                .onFire(player -> playFromPool(player.m_284548_(), player, UNEASE_SOUNDS))
                .build());

        HorrorEventRegistry.register(HorrorEvent.builder("sound.dread_horror")
                .phases(ThreatPhase.DREAD)
                .category(HorrorEventCategory.SOUND)
                .weight(100)
                .floorHoldTicks(60)
                .onFire(player -> playFromPool(player.m_284548_(), player, DREAD_HORROR))
                .build());

        HorrorEventRegistry.register(HorrorEvent.builder("sound.surge_horror")
                .phases(ThreatPhase.SURGE)
                .category(HorrorEventCategory.SOUND)
                .weight(100)
                .floorHoldTicks(60)
                .onFire(player -> playFromPool(player.m_284548_(), player, SURGE_SOUNDS))
                .build());

        // Every aftermath entry is underground-only, so outside a deep cave this event sends
        // nothing.
        HorrorEventRegistry.register(HorrorEvent.builder("sound.aftermath_ambience")
                .phases(ThreatPhase.AFTERMATH)
                .category(HorrorEventCategory.SOUND)
                .weight(100)
                .floorHoldTicks(40)
                .onFire(player -> playFromPool(player.m_284548_(), player, AFTERMATH_SOUNDS))
                .build());

        // ── Suspense music (DREAD / SURGE) ──────────────────────────────
        // Plays for the local player only via PrivateSoundPacket.
        HorrorEventRegistry.register(HorrorEvent.builder("sound.suspense_music")
                .phases(ThreatPhase.DREAD, ThreatPhase.SURGE)
                .category(HorrorEventCategory.SOUND)
                .weight(15)
                .cooldownTicks(2400)
                .floorHoldTicks(200)
                .onFire(DirectorSoundEvents::playSuspenseMusic)
                .build());

        // ── Player scare jumpscare (SURGE) ────────────────────────────────
        // Rare scare sound, only early in SURGE.
        HorrorEventRegistry.register(HorrorEvent.builder("sound.jumpscare")
                .phases(ThreatPhase.SURGE)
                .category(HorrorEventCategory.SOUND)
                .weight(8)
                .cooldownTicks(800)
                .floorHoldTicks(60)
                .canFire(player -> {
                    // Player must have been in surge for a bit (not instant)
                    int elapsed = HorrorDirector.getPhaseElapsed(player);
                    // Both bounds are exclusive, so the jumpscare can fire only from tick 21
                    // through tick 99 of SURGE.
                    return elapsed > 20 && elapsed < 100;
                })
                .onFire(player -> playCentered(
                        player.m_284548_(), player,
                        ModSoundEvents.HORROR_JUMP_SCARE, 1.0f))
                .build());
    }

    // ── Music helpers ───────────────────────────────────────────────────

    /** Play the suspense music for the local player only. */
    private static void playSuspenseMusic(ServerPlayer player) {
        // Slight scale based on phase: SURGE = louder, DREAD = quieter
        float volume = HorrorDirector.getPhase(player) == ThreatPhase.SURGE
                ? 0.25f : 0.15f;
        // Music is not offset like pool sounds. It plays at the player's position with pitch fixed
        // at 1.0.
        playCentered(player.m_284548_(), player,
                ModSoundEvents.SUSPENSE_MUSIC, volume);
    }

    // ── Playback helpers ────────────────────────────────────────────────

    /**
     * Pick a random sound from the pool and play it at a position
     * offset to the sides of or behind the player.
     * Underground-only sounds are filtered out unless the player is deep in an Overworld cave.
     */
    private static void playFromPool(ServerLevel level, ServerPlayer player, SoundDef[] pool) {
        if (pool.length == 0) return;

        // A deep cave needs all three: the dimension check, no open sky at the player's block, and
        // a Y at or below 45.
        boolean deepCave = level.m_46472_() == Level.f_46428_
                && !level.m_45527_(player.m_20183_()) && player.m_20183_().m_123342_() <= DEEP_CAVE_Y_THRESHOLD;

        // Filter out sounds that don't match the player's current depth
        int[] eligible = new int[pool.length];
        // After the loop, only the first count slots of eligible hold pool indices, in pool order.
        int count = 0;
        for (int i = 0; i < pool.length; i++) {
            if (!pool[i].undergroundOnly() || deepCave) {
                eligible[count++] = i;
            }
        }
        // Nothing is sent when every entry is underground-only and the player is not deep in a
        // cave.
        if (count == 0) return;

        // Every eligible entry is equally likely. The pool order carries no weighting.
        SoundDef chosen = pool[eligible[level.f_46441_.m_188503_(count)]];

        // Pick a spot around the player within the sound's range
        Vec3 pos = getOffsetPosition(player, level.f_46441_, chosen.minDist(), chosen.maxDist());
        // The pitch is spread uniformly between pitchMin and pitchMax. For example, 0.9 plus half
        // of 0.2 gives 1.0.
        float pitch = chosen.pitchMin()
                + level.f_46441_.m_188501_() * (chosen.pitchMax() - chosen.pitchMin());

        ModNetworking.sendToPlayer(new PrivateSoundPacket(
                chosen.sound().get(),
                chosen.source(),
                chosen.volume(),
                pitch,
                pos.f_82479_, pos.f_82480_, pos.f_82481_), player);
    }

    /**
     * Play a sound centered on the player.
     */
    private static void playCentered(ServerLevel level, ServerPlayer player,
                                      RegistryObject<SoundEvent> sound, float volume) {
        Vec3 pos = player.m_20182_();
        ModNetworking.sendToPlayer(new PrivateSoundPacket(
                sound.get(),
                net.minecraft.sounds.SoundSource.AMBIENT,
                volume, 1.0f,
                pos.f_82479_, pos.f_82480_, pos.f_82481_), player);
    }

    /**
     * Compute a position offset from the player.
     * Sounds appear to the sides or behind; a small random Y variation adds verticality.
     */
    private static Vec3 getOffsetPosition(ServerPlayer player,
                                           net.minecraft.util.RandomSource random,
                                           float minDist, float maxDist) {
        Vec3 playerPos = player.m_20182_();
        Vec3 lookDir = player.m_20154_().m_82541_();

        // Rotate the look direction by 72 to 288 degrees, away from straight ahead
        double angle = Math.PI * (0.4 + random.m_188500_() * 1.2);
        double cosA = Math.cos(angle);
        double sinA = Math.sin(angle);
        // This rotates lookDir in the x/z plane and keeps its horizontal length. A steep look up
        // or down shortens that length and pulls the sound closer than distance.
        double ox = lookDir.f_82479_ * cosA - lookDir.f_82481_ * sinA;
        double oz = lookDir.f_82479_ * sinA + lookDir.f_82481_ * cosA;

        // Entries with minDist 0 can land right at the player's position.
        double distance = minDist + random.m_188500_() * (maxDist - minDist);
        // The vertical jitter is up to 2 blocks either way and does not scale with distance.
        double yOffset = (random.m_188500_() - 0.5) * 4.0;

        return new Vec3(
                playerPos.f_82479_ + ox * distance,
                playerPos.f_82480_ + yOffset,
                playerPos.f_82481_ + oz * distance
        );
    }
}
