package net.drarerix.sensoryabyss.client.voice;

import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Client-side scheduler that plays back captured voice clips
 * triggered by mod events and timing conditions.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class VoicePlaybackHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    // Timing constants
    private static final int CHECK_INTERVAL_TICKS = 20;          // Check every 1 second
    private static final long GLOBAL_COOLDOWN_MS = 30_000;       // 30s minimum between any playback
    private static final long WENDIGO_COOLDOWN_MS = 60_000;     // 60s minimum between Wendigo mimicries
    private static final long PRESENCE_COOLDOWN_MS = 45_000;     // 45s minimum between presence whispers
    private static final long SANITY_COOLDOWN_MS = 180_000;    // 3 min minimum before a general sanity echo

    // Detection range
    private static final double WENDIGO_DETECTION_RANGE = 40.0;
    private static final double PRESENCE_DETECTION_RANGE = 30.0;

    // Trigger chances (per check, modified by conditions)
    private static final float WENDIGO_BASE_CHANCE = 0.03f;      // 3% base chance per check
    private static final float PRESENCE_CHANCE = 0.04f;          // 4% base chance per check
    private static final float LOW_SANITY_CHANCE = 0.005f;       // 0.5% per check at sanity < 30

    // State
    private static int tickCounter = 0;
    private static long lastPlaybackTime = 0;
    private static long lastWendigoTime = 0;
    private static long lastPresenceTime = 0;
    private static long lastSanityTime = 0;
    private static volatile boolean isPlaying = false;

    // Delayed playback queue
    private static final ArrayDeque<DelayedClip> delayedQueue = new ArrayDeque<>();
    private static final int DELAYED_ECHO_MIN_TICKS = 60;        // 3 seconds
    private static final int DELAYED_ECHO_MAX_TICKS = 100;       // 5 seconds

    /** Represents a clip queued for delayed playback */
    record DelayedClip(byte[] pcm, float volume, int ticksRemaining) {}
    private static final List<DelayedClipMutable> pendingClips = new ArrayList<>();

    static class DelayedClipMutable {
        byte[] pcm;
        float volume;
        int ticksRemaining;
        DelayedClipMutable(byte[] pcm, float volume, int ticks) {
            this.pcm = pcm;
            this.volume = volume;
            this.ticksRemaining = ticks;
        }
    }

    // ========== Tick Handler ==========

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (mc.m_91104_()) return;

        // Process delayed clip queue every tick
        tickDelayedClips();

        // Check master toggle
        if (!Config.CLIENT.voiceCaptureEnabled.get()) return;
        if (!VoiceCaptureManager.hasConsent()) return;
        if (VoiceCaptureManager.getClipCount() == 0) return;

        // Throttle to check every CHECK_INTERVAL_TICKS
        tickCounter++;
        if (tickCounter < CHECK_INTERVAL_TICKS) return;
        tickCounter = 0;

        long now = System.currentTimeMillis();

        // Global cooldown
        if (now - lastPlaybackTime < GLOBAL_COOLDOWN_MS) return;

        // Currently playing?
        if (isPlaying) return;

        Player player = mc.f_91074_;
        float sanity = ClientCache.sanity;

        // --- PRIORITY CHAIN: only one fires per check ---

        // 1. Wendigo mimicry (highest priority)
        if (now - lastWendigoTime >= WENDIGO_COOLDOWN_MS && tryWendigoMimicry(player, now)) {
            return;
        }

        // 2. Presence whisper
        if (now - lastPresenceTime >= PRESENCE_COOLDOWN_MS && tryPresenceWhisper(player, now)) {
            return;
        }

        // 3. Sanity-gated: tiers from weakest to strongest — only the first matching tier fires

        // Hollow Echo: sanity 30–50 (very rare, mild voice echo)
        if (sanity < 50f && sanity >= 30f
                && now - lastSanityTime >= 60_000
                && Math.random() < 0.01f) {
            queueDelayedEcho(player);
            lastSanityTime = now;
            lastPlaybackTime = now;
            return;
        }

        // Twisted Choir: sanity 15–30 (rare, chorus multiplication)
        if (sanity < 30f && sanity >= 15f
                && now - lastSanityTime >= 45_000
                && Math.random() < 0.008f) {
            tryChorusEffect(player, now);
            return;
        }

        // Unraveling: sanity 0–15 (very rare, backwards playback)
        if (sanity < 15f
                && now - lastSanityTime >= 30_000
                && Math.random() < 0.01f) {
            tryReversePlayback(player, now);
            return;
        }

        // 4. General sanity echo (lowest priority, uses the long SANITY_COOLDOWN)
        if (now - lastSanityTime >= SANITY_COOLDOWN_MS) {
            trySanityEcho(player, now);
        }
    }

    // ========== Trigger: Wendigo Mimicry ==========

    /**
     * Wendigo mimicry is currently disabled and never triggers.
     */
    private static boolean tryWendigoMimicry(Player player, long now) {
        return false;
    }

    // ========== Trigger: Presence Whisper ==========

    /**
     * Play a heavily whispered version of the player's voice.
     * Creates ambient unease.
     */
    private static boolean tryPresenceWhisper(Player player, long now) {
        if (Math.random() >= PRESENCE_CHANCE) return false;

        byte[] clip = VoiceCaptureManager.getRandomClip();
        if (clip == null) return false;

        // Heavy whisper with chorus
        byte[] distorted = VoiceDistorter.applyEffect(clip, VoiceDistorter.Effect.WHISPER);
        distorted = VoiceDistorter.applyEffect(distorted, VoiceDistorter.Effect.CHORUS);

        // Chance of reverse for extra unease
        if (Math.random() < 0.25) {
            distorted = VoiceDistorter.applyEffect(distorted, VoiceDistorter.Effect.REVERSE);
        }

        distorted = VoiceDistorter.normalize(distorted);
        float volume = (float) (double) Config.CLIENT.voicePlaybackVolume.get();
        playDistortedClip(distorted, volume);
        lastPresenceTime = now;
        lastPlaybackTime = now;

        LOGGER.debug("Presence whisper triggered");
        return true;
    }

    // ========== Trigger: Sanity-Gated Effects ==========

    /**
     * Low sanity triggers: echo effect on voice playback at random intervals.
     */
    private static boolean trySanityEcho(Player player, long now) {
        IPlayerSanityData sanityData = player.getCapability(
                ModCapabilities.PLAYER_SANITY_DATA)
                .resolve().orElse(null);
        if (sanityData == null) return false;
        if (sanityData.getSanity() >= 30) return false;

        // 0.5% chance per check
        if (Math.random() >= LOW_SANITY_CHANCE) return false;

        byte[] clip = VoiceCaptureManager.getRandomClip();
        if (clip == null) return false;

        byte[] distorted = VoiceDistorter.applyRandom(clip);
        float volume = (float) (double) Config.CLIENT.voicePlaybackVolume.get() * 0.6f;
        playDistortedClip(distorted, volume);
        lastSanityTime = now;
        lastPlaybackTime = now;

        LOGGER.debug("Low sanity voice echo triggered (sanity: {})", sanityData.getSanity());
        return true;
    }

    // ========== Sanity-Gated Tiers ==========

    /**
     * Hollow Echo: sanity 30–50. Mild delayed echo of voice.
     */
    private static void queueDelayedEcho(Player player) {
        byte[] clip = VoiceCaptureManager.getRandomClip();
        if (clip == null) return;

        byte[] distorted = VoiceDistorter.applyEffect(clip, VoiceDistorter.Effect.PITCH_DOWN);
        distorted = VoiceDistorter.applyEffect(distorted, VoiceDistorter.Effect.ECHO);
        distorted = VoiceDistorter.normalize(distorted);

        int delayTicks = DELAYED_ECHO_MIN_TICKS
                + (int)(Math.random() * (DELAYED_ECHO_MAX_TICKS - DELAYED_ECHO_MIN_TICKS));
        float volume = (float) (double) Config.CLIENT.voicePlaybackVolume.get() * 0.5f;

        synchronized (pendingClips) {
            pendingClips.add(new DelayedClipMutable(distorted, volume, delayTicks));
        }

        LOGGER.debug("Delayed voice echo queued ({} ticks delay)", delayTicks);
    }

    /**
     * Twisted Choir: sanity 15–30. Chorus multiplication.
     */
    private static void tryChorusEffect(Player player, long now) {
        byte[] clip = VoiceCaptureManager.getRandomClip();
        if (clip == null) return;

        byte[] distorted = VoiceDistorter.applyEffect(clip, VoiceDistorter.Effect.CHORUS);
        distorted = VoiceDistorter.applyEffect(distorted, VoiceDistorter.Effect.SLOW);
        distorted = VoiceDistorter.normalize(distorted);

        float volume = (float) (double) Config.CLIENT.voicePlaybackVolume.get() * 0.45f;
        playDistortedClip(distorted, volume);
        lastSanityTime = now;
        lastPlaybackTime = now;

        LOGGER.debug("Chorus voice multiplication triggered");
    }

    /**
     * Unraveling: sanity 0–15. Backwards playback — wrong and unsettling.
     */
    private static void tryReversePlayback(Player player, long now) {
        byte[] clip = VoiceCaptureManager.getRandomClip();
        if (clip == null) return;

        byte[] distorted = VoiceDistorter.applyEffect(clip, VoiceDistorter.Effect.REVERSE);
        // Also slow it down so the reverse effect is clearer
        distorted = VoiceDistorter.applyEffect(distorted, VoiceDistorter.Effect.PITCH_DOWN);
        distorted = VoiceDistorter.normalize(distorted);

        float volume = (float) (double) Config.CLIENT.voicePlaybackVolume.get() * 0.55f;
        playDistortedClip(distorted, volume);
        lastSanityTime = now;
        lastPlaybackTime = now;

        LOGGER.debug("Reverse voice playback triggered");
    }

    // ========== Delayed Clip Processing ==========

    private static void tickDelayedClips() {
        if (isPlaying) return;

        synchronized (pendingClips) {
            Iterator<DelayedClipMutable> iter = pendingClips.iterator();
            while (iter.hasNext()) {
                DelayedClipMutable clip = iter.next();
                clip.ticksRemaining--;
                if (clip.ticksRemaining <= 0) {
                    iter.remove();
                    playDistortedClip(clip.pcm, clip.volume);
                    return; // Only play one delayed clip per tick
                }
            }
        }
    }

    // ========== Audio Playback Engine ==========

    /**
     * Play a PCM byte array through the default audio output line.
     * Runs on a daemon thread to avoid blocking the game.
     * Sets isPlaying flag to prevent overlapping playback.
     */
    private static void playDistortedClip(byte[] pcm, float volume) {
        if (pcm == null || pcm.length < 4) return;
        if (isPlaying) return;

        // Apply volume scaling
        byte[] scaled = applyVolume(pcm, volume);

        Thread playbackThread = new Thread(() -> {
            isPlaying = true;
            try {
                DataLine.Info info = new DataLine.Info(SourceDataLine.class,
                        VoiceCaptureManager.FORMAT);

                if (!AudioSystem.isLineSupported(info)) {
                    LOGGER.warn("Audio output line not supported");
                    return;
                }

                SourceDataLine line = (SourceDataLine) AudioSystem.getLine(info);
                line.open(VoiceCaptureManager.FORMAT);
                line.start();

                // Write in chunks
                int chunkSize = 4096;
                int offset = 0;
                while (offset < scaled.length) {
                    int remaining = scaled.length - offset;
                    int toWrite = Math.min(chunkSize, remaining);
                    line.write(scaled, offset, toWrite);
                    offset += toWrite;
                }

                // Drain remaining buffer
                line.drain();
                line.stop();
                line.close();

            } catch (LineUnavailableException e) {
                LOGGER.error("Audio playback failed: {}", e.getMessage());
            } catch (Exception e) {
                LOGGER.error("Unexpected playback error: {}", e.getMessage());
            } finally {
                isPlaying = false;
            }
        }, "SA-VoicePlayback");

        playbackThread.setDaemon(true);
        playbackThread.start();
    }

    /**
     * Scale PCM volume by a factor.
     */
    private static byte[] applyVolume(byte[] pcm, float volume) {
        if (volume >= 0.99f && volume <= 1.01f) return pcm;

        short[] input = VoiceDistorter.pcmToShorts(pcm);
        short[] output = new short[input.length];
        for (int i = 0; i < input.length; i++) {
            float val = input[i] * volume;
            output[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, val));
        }
        return VoiceDistorter.shortsTopcm(output);
    }

    /**
     * Calculate volume based on distance from player.
     * Closer = louder (stronger presence), farther = quieter.
     */
    private static float getVolumeForDistance(double distance, double maxRange) {
        float baseVolume = (float) (double) Config.CLIENT.voicePlaybackVolume.get();
        float distanceFactor = (float)(1.0 - (distance / maxRange));
        distanceFactor = Math.max(0.3f, distanceFactor); // Never fully silent
        return baseVolume * distanceFactor;
    }
}
