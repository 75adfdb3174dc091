package net.drarerix.sensoryabyss.client.voice;

import com.mojang.logging.LogUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;

/**
 * Captures short clips of the player's voice from the default microphone, only after consent.
 * Clips are 16-bit signed little-endian mono PCM at 16 kHz (the format VoiceDistorter works on),
 * kept in memory only, at most MAX_CLIPS of them, and purged on stop.
 */
@OnlyIn(Dist.CLIENT)
public final class VoiceCaptureManager {

    private static final Logger LOGGER = LogUtils.getLogger();

    public static final AudioFormat FORMAT = new AudioFormat(16000f, 16, 1, true, false);

    private static final int MAX_CLIPS = 20;
    /** 20 ms of audio per read. */
    private static final int CHUNK_BYTES = 640;
    /** A chunk louder than this RMS counts as speech. */
    private static final double SPEECH_RMS = 700.0;
    /** Clips run 0.5 s to 4 s; a pause of 0.4 s ends one. */
    private static final int MIN_CLIP_BYTES = 16000;
    private static final int MAX_CLIP_BYTES = 128000;
    private static final int SILENCE_CHUNKS_TO_END = 20;

    private static final List<byte[]> CLIPS = new ArrayList<>();
    private static volatile boolean consent = false;
    private static volatile boolean capturing = false;
    private static Thread captureThread;

    private VoiceCaptureManager() {}

    public static boolean hasConsent() { return consent; }

    public static void grantConsent() { consent = true; }

    public static int getClipCount() {
        synchronized (CLIPS) { return CLIPS.size(); }
    }

    /** A copy of one captured clip at random, or null when there is none. */
    public static byte[] getRandomClip() {
        synchronized (CLIPS) {
            if (CLIPS.isEmpty()) return null;
            return CLIPS.get(ThreadLocalRandom.current().nextInt(CLIPS.size())).clone();
        }
    }

    /** Starts listening on a daemon thread; does nothing without consent or when already running. */
    public static synchronized void startCapture() {
        if (!consent || capturing) return;
        DataLine.Info info = new DataLine.Info(TargetDataLine.class, FORMAT);
        if (!AudioSystem.isLineSupported(info)) {
            LOGGER.warn("No microphone line supports the voice capture format");
            return;
        }
        capturing = true;
        captureThread = new Thread(() -> captureLoop(info), "SensoryAbyss-VoiceCapture");
        captureThread.setDaemon(true);
        captureThread.start();
    }

    /** Stops listening, forgets consent for this session and drops every clip. */
    public static synchronized void stopAndPurge() {
        capturing = false;
        consent = false;
        if (captureThread != null) captureThread.interrupt();
        captureThread = null;
        synchronized (CLIPS) { CLIPS.clear(); }
    }

    private static void captureLoop(DataLine.Info info) {
        try (TargetDataLine line = (TargetDataLine) AudioSystem.getLine(info)) {
            line.open(FORMAT);
            line.start();
            byte[] chunk = new byte[CHUNK_BYTES];
            ByteArrayOutputStream current = new ByteArrayOutputStream();
            int silentChunks = 0;
            while (capturing && !Thread.currentThread().isInterrupted()) {
                int read = line.read(chunk, 0, chunk.length);
                if (read <= 0) continue;
                boolean speech = rms(chunk, read) >= SPEECH_RMS;
                if (speech) {
                    current.write(chunk, 0, read);
                    silentChunks = 0;
                } else if (current.size() > 0) {
                    current.write(chunk, 0, read);
                    silentChunks++;
                }
                if (current.size() >= MAX_CLIP_BYTES
                        || (silentChunks >= SILENCE_CHUNKS_TO_END && current.size() > 0)) {
                    if (current.size() >= MIN_CLIP_BYTES) store(current.toByteArray());
                    current.reset();
                    silentChunks = 0;
                }
            }
            line.stop();
        } catch (Exception e) {
            LOGGER.warn("Voice capture stopped: {}", e.getMessage());
        } finally {
            synchronized (VoiceCaptureManager.class) {
                if (captureThread == Thread.currentThread()) capturing = false;
            }
        }
    }

    private static synchronized void store(byte[] clip) {
        if (captureThread != Thread.currentThread()) return;
        synchronized (CLIPS) {
            // The oldest clip makes room for the newest.
            if (CLIPS.size() >= MAX_CLIPS) CLIPS.remove(0);
            CLIPS.add(clip);
        }
    }

    private static double rms(byte[] pcm, int len) {
        long sum = 0;
        int n = len / 2;
        for (int i = 0; i < n; i++) {
            int s = (short) ((pcm[i * 2] & 0xFF) | (pcm[i * 2 + 1] << 8));
            sum += (long) s * s;
        }
        return n == 0 ? 0 : Math.sqrt(sum / (double) n);
    }
}
