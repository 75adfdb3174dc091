/*
 * Mobs near a player periodically emit "mob.*" sounds, and players can ask which mob sounds they
 * perceive. tickMob runs per mob: it looks up the mob's profile through getProfile and keeps a
 * next-emit tick and last alert flag in the shared mobStates map, keyed by the mob's UUID. When
 * that tick arrives it passes a jittered volume to SoundManager.generateSound.
 * queryMobSoundsNearPlayer reads the sound events stored in chunk capabilities around a player and
 * applies distance falloff. cleanup and clearAll trim or empty the shared schedule map.
 */
package net.drarerix.sensoryabyss.sense;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.mob.MobArchetype;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

/**
 * Emits "mob.*" sounds for mobs near a player and lets players query
 * the mob sounds they can perceive.
 */
public class MobSoundEmitter {

    /**
     * Volumes are passed straight to SoundManager.generateSound, and the intervals are counted in
     * level ticks; randomInterval picks an idle delay between minInterval and maxInterval
     * inclusive.
     */
    public record MobSoundProfile(
        int baseVolume,      // normal ambient volume
        int alertVolume,     // when mob has a target
        int minInterval,     // min ticks between emissions
        int maxInterval,     // max ticks between emissions
        int alertInterval,   // ticks when alerted (faster)
        String soundType
    ) {}

    public static final MobSoundProfile ZOMBIE_PROFILE   = new MobSoundProfile(22,  45,  40,  100, 20,  "mob.zombie.groan");
    public static final MobSoundProfile SKELETON_PROFILE = new MobSoundProfile(15,  30,  60,  140, 30,  "mob.skeleton.rattle");
    public static final MobSoundProfile SPIDER_PROFILE   = new MobSoundProfile(12,  28,  30,  80,  15,  "mob.spider.skitter");
    /**
     * Creeper is the most extreme profile: almost silent at rest (6), but loud (55) every 10 ticks
     * while it has a target.
     */
    public static final MobSoundProfile CREEPER_PROFILE  = new MobSoundProfile(6,   55,  100, 200, 10,  "mob.creeper.hiss");
    public static final MobSoundProfile ENDERMAN_PROFILE = new MobSoundProfile(10,  50,  80,  200, 25,  "mob.enderman.hum");
    public static final MobSoundProfile WITCH_PROFILE    = new MobSoundProfile(14,  32,  60,  150, 30,  "mob.witch.mumble");
    public static final MobSoundProfile WITHER_SKELETON_PROFILE = new MobSoundProfile(20, 40, 50, 120, 25, "mob.wither_skeleton.clank");
    public static final MobSoundProfile BLAZE_PROFILE    = new MobSoundProfile(28,  52,  30,  80,  15,  "mob.blaze.roar");
    public static final MobSoundProfile DROWNED_PROFILE  = new MobSoundProfile(18,  38,  50,  130, 25,  "mob.drowned.gurgle");
    public static final MobSoundProfile PHANTOM_PROFILE  = new MobSoundProfile(16,  35,  40,  100, 20,  "mob.phantom.swoop");
    public static final MobSoundProfile GENERIC_PROFILE  = new MobSoundProfile(14,  30,  60,  160, 30,  "mob.generic.ambient");

    // Track next emit tick per UUID so the schedule can be shortened when the mob becomes alert
    private static final Map<UUID, MobSoundState> mobStates = new HashMap<>();

    /**
     * wasAlert holds the alert flag seen on the previous call, so rescheduling happens only on a
     * change and not on every tick.
     */
    private static class MobSoundState {
        long nextEmitTick;
        boolean wasAlert;
        MobSoundState(long nextEmitTick) { this.nextEmitTick = nextEmitTick; this.wasAlert = false; }
    }

    /**
     * Returns early when sound is disabled in config, when m_5776_() is true, when m_6084_() is
     * false, or when m_45930_ finds no player within 64 blocks. None of those paths touches
     * mobStates.
     */
    public static void tickMob(Mob mob) {
        if (!Config.COMMON.enableSoundSystem.get()) return;
        if (mob.m_9236_().m_5776_()) return;
        if (!mob.m_6084_()) return;
        if (!hasNearbyPlayer(mob, 64)) return;

        UUID mobId = mob.m_20148_();
        long currentTick = mob.m_9236_().m_46467_();
        MobSoundProfile profile = getProfile(mob);
        // A mob counts as alert exactly when m_5448_() returns non-null.
        boolean isAlert = mob.m_5448_() != null;

        // A newly tracked mob gets its first emission one random idle interval in the future, so
        // mobs do not all sound on the tick they are first seen.
        MobSoundState state = mobStates.computeIfAbsent(mobId, k -> new MobSoundState(
            currentTick + randomInterval(profile, false)
        ));

        // Track alert state changes; becoming alert pulls the next emit forward
        if (isAlert != state.wasAlert) {
            // Losing alert only clears the flag and leaves the schedule as it is. Gaining alert
            // can only pull the next emission earlier: with the next emit at 1080, now 1000 and a
            // zombie alert interval of 20, it becomes min(1080, 1020) = 1020.
            state.wasAlert = isAlert;
            if (isAlert) {
                // Switch to alert interval immediately — don't wait for next scheduled emit
                state.nextEmitTick = Math.min(state.nextEmitTick, currentTick + profile.alertInterval());
            }
        }

        if (currentTick < state.nextEmitTick) return;

        int volume = isAlert ? profile.alertVolume() : profile.baseVolume();
        // Slight variance so it doesn't feel mechanical
        float variance = 0.85f + (float)(Math.random() * 0.3);
        // The variance falls in [0.85, 1.15), and the product is truncated and floored at 1. A
        // zombie's alert volume of 45 therefore comes out between 38 and 51.
        volume = Math.max(1, (int)(volume * variance));

        SoundManager.generateSound(
            mob.m_9236_(), mob.m_20183_(),
            volume, mob, profile.soundType()
        );

        // While the mob stays alert, emissions repeat at the fixed alertInterval; otherwise a
        // fresh random idle delay is drawn each time.
        int nextInterval = isAlert ? profile.alertInterval() : randomInterval(profile, false);
        state.nextEmitTick = currentTick + nextInterval;
    }

    private static int randomInterval(MobSoundProfile profile, boolean alert) {
        if (alert) return profile.alertInterval();
        int range = profile.maxInterval() - profile.minInterval();
        // Scaling by range + 1 and truncating gives every integer 0..range equal weight. For a
        // zombie, range is 60 and the result lies in 40..100.
        return profile.minInterval() + (int)(Math.random() * (range + 1));
    }

    /**
     * Scan nearby mob sounds for a player. Returns events with a non-null source other than
     * the player whose type starts with "mob." or "echo.mob.", sorted by distance.
     */
    public static List<DetectedMobSound> queryMobSoundsNearPlayer(Player player, int perceptionRange) {
        if (!Config.COMMON.enableSoundSystem.get()) return Collections.emptyList();

        Level level = player.m_9236_();
        BlockPos playerPos = player.m_20183_();

        float dimMod = SoundManager.getDimensionRangeModifier(level);
        float biomeMod = SoundManager.getBiomeRangeModifier(level, playerPos);
        // The perception range is scaled by the dimension and biome modifiers, truncated, then
        // capped at 50. For example, 40 × 1.5 × 1.0 = 60 is capped to 50.
        int effectiveRange = (int)(perceptionRange * dimMod * biomeMod);
        effectiveRange = Math.min(50, effectiveRange);

        List<DetectedMobSound> results = new ArrayList<>();
        // >> 4 turns block coordinates into chunk coordinates, flooring negative values as well.
        // With a range of 50 the radius is 4, so a 9×9 square of chunks is scanned.
        int chunkRadius = (effectiveRange / 16) + 1;
        int pChunkX = playerPos.m_123341_() >> 4;
        int pChunkZ = playerPos.m_123343_() >> 4;

        // A final copy is needed because the lambda below cannot capture the reassigned
        // effectiveRange.
        final int fRange = effectiveRange;

        for (int cx = pChunkX - chunkRadius; cx <= pChunkX + chunkRadius; cx++) {
            for (int cz = pChunkZ - chunkRadius; cz <= pChunkZ + chunkRadius; cz++) {
                // Chunks for which m_7232_ is false are skipped before m_6325_ is called on them.
                if (!level.m_7232_(cx, cz)) continue;
                LevelChunk chunk = level.m_6325_(cx, cz);
                chunk.getCapability(ModCapabilities.SOUND_EVENT_DATA).ifPresent(data -> {
                    for (var event : data.getSoundEventsInRange(playerPos, fRange)) {
                        // Only pick up mob-sourced sounds (not player, not ambient)
                        if (player.m_20148_().equals(event.source())) continue;
                        if (event.source() == null) continue;
                        if (!event.soundType().startsWith("mob.") && !event.soundType().startsWith("echo.mob.")) continue;
                        // m_123331_ yields a squared distance, so the square root gives the block
                        // distance. That distance is rechecked against fRange and also drives the
                        // falloff.
                        double dist = Math.sqrt(event.pos().m_123331_(playerPos));
                        if (dist > fRange) continue;

                        float falloff = SoundManager.getDistanceFalloff(dist, fRange);
                        int perceivedVol = (int)(event.volume() * falloff);
                        // The perceived volume is truncated to an int, and anything below 8 is
                        // treated as inaudible.
                        if (perceivedVol < 8) continue;

                        Vec3 direction = Vec3.m_82512_(event.pos()).m_82546_(player.m_20182_()).m_82541_();
                        results.add(new DetectedMobSound(event.pos(), perceivedVol, event.soundType(), dist, direction));
                    }
                });
            }
        }

        // Results from every scanned chunk are merged first and then ordered nearest first.
        results.sort(Comparator.comparingDouble(DetectedMobSound::distance));
        return results;
    }

    /**
     * The switch covers every archetype the code handles, so each mob maps to exactly one profile,
     * with GENERIC as the shared fallback.
     */
    public static MobSoundProfile getProfile(Mob mob) {
        return switch (MobArchetype.of(mob)) {
            case ZOMBIE -> ZOMBIE_PROFILE;
            case DROWNED -> DROWNED_PROFILE;
            case SKELETON -> SKELETON_PROFILE;
            case WITHER_SKELETON -> WITHER_SKELETON_PROFILE;
            case SPIDER -> SPIDER_PROFILE;
            case CREEPER -> CREEPER_PROFILE;
            case ENDERMAN -> ENDERMAN_PROFILE;
            case WITCH -> WITCH_PROFILE;
            case BLAZE -> BLAZE_PROFILE;
            case PHANTOM -> PHANTOM_PROFILE;
            case GENERIC -> GENERIC_PROFILE;
        };
    }

    private static boolean hasNearbyPlayer(Mob mob, int range) {
        return mob.m_9236_().m_45930_(mob, range) != null;
    }

    /**
     * Entries whose next emit tick lies more than 6000 ticks behind this level's time are removed.
     * Every entry is measured against the time of the level passed in.
     */
    public static void cleanup(Level level) {
        if (level.m_5776_()) return;
        // Remove entries whose scheduled emit is long past — the mob is no longer being ticked
        mobStates.entrySet().removeIf(e -> level.m_46467_() - e.getValue().nextEmitTick > 6000L);
    }

    /**
     * After clearing, the next tickMob call for each mob schedules it afresh, as if first seen.
     */
    public static void clearAll() { mobStates.clear(); }

    /**
     * volume is the perceived value after falloff, distance is in blocks, and direction is
     * computed relative to the player's m_20182_() position.
     */
    public record DetectedMobSound(BlockPos sourcePos, int volume, String soundType, double distance, Vec3 direction) {}
}
