package net.drarerix.sensoryabyss.horror.presence;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.horror.pacing.HorrorDirector;
import net.drarerix.sensoryabyss.horror.pacing.StressTracker;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.drarerix.sensoryabyss.network.packet.SyncSilenceStatePacket;
import net.drarerix.sensoryabyss.sense.WeatherEventSystem;
import net.drarerix.sensoryabyss.zone.ZoneManager;
import net.drarerix.sensoryabyss.zone.ZoneType;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Silence zones — per-player silence state synced to the client.
 * Silence comes from environmental areas (deep DREAD, SURGE zones) or is
 * triggered by the director.
 * Implements silence behavior rules:
 * - Starts quiet, never scripted — randomized delayed reaction
 * - Non-patterned breaks, occasional false breaks
 * - Long post-break cooldown before silence can return
 * - DREAD phase triggered silence when stress is high
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class SilenceZoneHandler {

    /**
     * Every timer below is decremented by this step once per pass, so all durations stay in game
     * ticks even though the handler runs every 20th tick.
     */
    private static final int TICK_INTERVAL = 20;
    private static int tickCounter = 0;

    private static final Map<UUID, SilenceState> playerStates = new HashMap<>();

    private static final int SILENCE_BREAK_MIN = 800;
    private static final int SILENCE_BREAK_MAX = 1800;
    private static final int POST_BREAK_COOLDOWN = 18000;
    private static final float SILENCE_BREAK_FIRE_CHANCE = 0.45f; // 45% chance a break leaves a pending breaker

    private static final int DIRECTOR_SILENCE_DURATION = 100;

    static class SilenceState {
        boolean inSilenceZone = false;
        int silenceDurationTicks = 0;
        int silenceBreakDelay = 0;
        boolean silenceBroken = false;
        int cooldownAfterBreak = 0;
        boolean directorSilence = false;
        int directorSilenceDuration = 0;
        float muffleIntensity = 0f;
        int shatteredFlashTicks = 0;
        boolean breakerPending = false;  // set when a break fires, cleared by consumePendingBreaker
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only the END phase keeps the counter at one step per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        tickCounter++;
        if (tickCounter % TICK_INTERVAL != 0) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            tickPlayer(player);
        }
    }

    private static void tickPlayer(ServerPlayer player) {
        // State is created on first use and dropped only by removePlayer.
        SilenceState state = playerStates.computeIfAbsent(player.m_20148_(), k -> new SilenceState());
        ThreatPhase phase = HorrorDirector.getPhase(player);

        // Cooldown returns before every other step. Director triggers, muffle and flash countdown
        // are all skipped until it runs out: 18000 / 20 = 900 passes. The client is told it is
        // out of silence and unmuffled meanwhile.
        if (state.cooldownAfterBreak > 0) {
            state.cooldownAfterBreak -= TICK_INTERVAL;
            state.inSilenceZone = false;
            state.silenceBroken = false;
            ModNetworking.sendToPlayer(new SyncSilenceStatePacket(false, 0f), player);
            return;
        }

        if (phase == ThreatPhase.DREAD) {
            int elapsed = HorrorDirector.getPhaseElapsed(player);
            float stress = StressTracker.getStress(player);
            // Two guards stop an active silence from being re-armed and its countdown restarted.
            if (stress > 0.55f && elapsed > 400 && !state.directorSilence && !state.inSilenceZone) {
                state.directorSilence = true;
                state.directorSilenceDuration = DIRECTOR_SILENCE_DURATION;
                state.inSilenceZone = true;
                state.silenceDurationTicks = 0;
                state.silenceBroken = false;
                // The break delay is one pass shorter than the director duration, so both count
                // down in step, 20 ticks per pass, and the break fires before the silence ends.
                state.silenceBreakDelay = DIRECTOR_SILENCE_DURATION - TICK_INTERVAL;
            }
        }

        if (state.directorSilence) {
            state.directorSilenceDuration -= TICK_INTERVAL;
            if (state.directorSilenceDuration <= 0) {
                state.directorSilence = false;
            }
        }

        boolean inEnvironmentalSilence = isInSilenceArea(player, phase);

        if (inEnvironmentalSilence || state.directorSilence) {
            state.inSilenceZone = true;
            state.silenceDurationTicks += TICK_INTERVAL;

            // A random delay is drawn only when none is pending and the silence is not
            // director-driven. The draw adds to 800 an amount sized by the 1800 - 800 = 1000 gap.
            if (state.silenceBreakDelay <= 0 && !state.silenceBroken && !state.directorSilence) {
                state.silenceBreakDelay = SILENCE_BREAK_MIN
                        + player.m_217043_().m_188503_(SILENCE_BREAK_MAX - SILENCE_BREAK_MIN);
            }

            if (state.silenceBreakDelay > 0 && !state.silenceBroken) {
                state.silenceBreakDelay -= TICK_INTERVAL;
                if (state.silenceBreakDelay <= 0) {
                    // The 45% roll only decides whether a breaker sound is queued. The break
                    // itself and the long cooldown happen either way, which makes the other 55%
                    // false breaks.
                    if (player.m_217043_().m_188501_() < SILENCE_BREAK_FIRE_CHANCE) {
                        state.breakerPending = true;
                    }
                    state.silenceBroken = true;
                    state.cooldownAfterBreak = POST_BREAK_COOLDOWN;
                }
            }
        } else {
            // Leaving silence clears the delay, so the next entry draws a fresh one rather than
            // resuming.
            state.inSilenceZone = false;
            state.silenceDurationTicks = 0;
            state.silenceBreakDelay = 0;
            state.silenceBroken = false;
        }

        // Muffle depends only on the weather check, not on whether the player is in silence.
        if (WeatherEventSystem.isEerieCalm(player.m_9236_())) {
            state.muffleIntensity = 0.32f;
        } else {
            state.muffleIntensity = 0f;
        }

        // The flash overrides only the values sent this pass. The break countdown above has
        // already run and keeps running during a flash.
        if (state.shatteredFlashTicks > 0) {
            state.shatteredFlashTicks -= TICK_INTERVAL;
            state.inSilenceZone = false;
            state.muffleIntensity = 0f;
        }

        // Sync silence state and muffle intensity to the player's client
        ModNetworking.sendToPlayer(
                new SyncSilenceStatePacket(
                        state.inSilenceZone, state.muffleIntensity
                ),
                player
        );
    }

    /**
     * Suspends silence and muffle for at least the given number of ticks.
     */
    public static void triggerShatteredFlash(ServerPlayer player, int durationTicks) {
        SilenceState state = playerStates.computeIfAbsent(player.m_20148_(), k -> new SilenceState());
        // Taking the maximum means a shorter request never cuts an ongoing flash short.
        state.shatteredFlashTicks = Math.max(state.shatteredFlashTicks, durationTicks);
    }

    private static boolean isInSilenceArea(ServerPlayer player, ThreatPhase phase) {
        if (phase != ThreatPhase.DREAD && phase != ThreatPhase.SURGE) return false;
        BlockPos pos = player.m_20183_();

        // Deep DREAD silence follows a slow wave. Its phase is offset by the player's id hash, so
        // players are not silenced in unison.
        if (phase == ThreatPhase.DREAD && pos.m_123342_() < -32) {
            long time = player.m_9236_().m_46467_();
            double wave = Math.sin(time * 0.002 + player.m_20148_().hashCode() * 0.1);
            // A sine above 0.88 holds for about 0.99 of every 2π radians, roughly 16% of the time.
            // At a rate of 0.002 per tick that is about 495 ticks of every 3142.
            return wave > 0.88;
        }

        if (phase == ThreatPhase.SURGE) {
            return ZoneManager.isInZoneType(player, ZoneType.DISTORTION_VEIL)
                || ZoneManager.isInZoneType(player, ZoneType.ROT_BLOOM);
        }

        return false;
    }

    /**
     * Called when a silence break fires.
     * 30% of the time: tries a wrong sound from the WrongSoundPicker pool.
     * Otherwise, or if no wrong sound fits: fires a private directional hit.
     */
    static void playSilenceBreaker(ServerLevel level, ServerPlayer player) {
        // Give the wrong-sound picker a crack first — if it fires, stop here.
        if (level.f_46441_.m_188501_() < 0.30f) {
            // If no wrong sound is played, control falls through to the directional hit.
            if (WrongSoundPicker.playWrongSound(level, player)) return;
        }

        // Fallback: directional hit
        Vec3 playerPos = player.m_20182_();
        Vec3 lookDir = player.m_20154_().m_82541_();

        float roll = level.f_46441_.m_188501_();

        // The thresholds split the roll into bands of 0.40, 0.08, 0.22 and 0.30.
        if (roll < 0.4f) {
            Vec3 behind = playerPos.m_82546_(lookDir.m_82490_(3.0));
            ModNetworking.sendToPlayer(new PrivateSoundPacket(
                SoundEvents.f_144212_, SoundSource.AMBIENT, 0.12f, 0.4f,
                behind.f_82479_, behind.f_82480_, behind.f_82481_
            ), player);
        } else if (roll < 0.48f) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            // This draw spreads the sound between 40 and 70 blocks away, e.g. 0.5 gives 55.
            double dist = 40 + level.f_46441_.m_188500_() * 30;
            ModNetworking.sendToPlayer(new PrivateSoundPacket(
                SoundEvents.f_11922_, SoundSource.AMBIENT, 0.06f, 0.30f,
                playerPos.f_82479_ + Math.cos(angle) * dist,
                playerPos.f_82480_,
                playerPos.f_82481_ + Math.sin(angle) * dist
            ), player);
        } else if (roll < 0.70f) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            // This is a nearer ring: 8 to 18 blocks, e.g. 0.5 gives 13.
            double dist = 8 + level.f_46441_.m_188500_() * 10;
            ModNetworking.sendToPlayer(new PrivateSoundPacket(
                SoundEvents.f_12626_, SoundSource.BLOCKS, 0.15f, 0.8f,
                playerPos.f_82479_ + Math.cos(angle) * dist,
                playerPos.f_82480_,
                playerPos.f_82481_ + Math.sin(angle) * dist
            ), player);
        } else {
            // Swapping the horizontal components and negating one gives a flat vector at right
            // angles to the look direction.
            Vec3 side = new Vec3(-lookDir.f_82481_, 0, lookDir.f_82479_).m_82541_();
            // The sign picks one side or the other, at 2 blocks.
            double offset = (level.f_46441_.m_188499_() ? 1 : -1) * 2.0;
            Vec3 soundPos = playerPos.m_82549_(side.m_82490_(offset));
            ModNetworking.sendToPlayer(new PrivateSoundPacket(
                SoundEvents.f_12450_, SoundSource.AMBIENT, 0.20f, 0.85f,
                soundPos.f_82479_, soundPos.f_82480_, soundPos.f_82481_
            ), player);
        }
    }

    public static boolean isPlayerInSilence(ServerPlayer player) {
        // An unknown player counts as not in silence.
        SilenceState state = playerStates.get(player.m_20148_());
        return state != null && state.inSilenceZone;
    }

    /**
     * Whether a silence break has fired for the player and has not yet been
     * consumed via {@link #consumePendingBreaker(ServerPlayer)}.
     */
    public static boolean hasPendingBreaker(ServerPlayer player) {
        SilenceState state = playerStates.get(player.m_20148_());
        return state != null && state.breakerPending;
    }

    public static void consumePendingBreaker(ServerPlayer player) {
        SilenceState state = playerStates.get(player.m_20148_());
        if (state != null) state.breakerPending = false;
    }

    /**
     * Unlike the DREAD trigger, this leaves silenceBreakDelay unchanged. While directorSilence is
     * set, no random delay is drawn.
     */
    public static void triggerSilence(ServerPlayer player, int durationTicks) {
        SilenceState state = playerStates.computeIfAbsent(player.m_20148_(), k -> new SilenceState());
        state.directorSilence = true;
        state.directorSilenceDuration = durationTicks;
        state.inSilenceZone = true;
        state.silenceDurationTicks = 0;
        state.silenceBroken = false;
    }

    public static void removePlayer(UUID uuid) {
        playerStates.remove(uuid);
    }
}
