package net.drarerix.sensoryabyss.client.voice;

import com.mojang.logging.LogUtils;

import java.util.Arrays;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;

/**
 * Real-time DSP effects applied to captured voice clips before playback.
 * Each effect operates on raw 16-bit signed LE PCM mono byte arrays.
 * Effects can be chained together for compound distortions.
 * All effects are byte[] → byte[] with no side effects.
 */
@OnlyIn(Dist.CLIENT)
public class VoiceDistorter {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final float SAMPLE_RATE = 16000f;

    // ========== Available Effects ==========

    public enum Effect {
        /** Lower pitch by 30-60% — makes voice sound alien/demonic */
        PITCH_DOWN,
        /** Raise pitch by 20-40% — unsettling high-pitched version */
        PITCH_UP,
        /** Reverse the clip — backmasked, wrong */
        REVERSE,
        /** Reduce to whisper volume with a noise floor */
        WHISPER,
        /** Add delayed copies at decreasing volume */
        ECHO,
        /** Cut into fragments and partially repeat */
        STUTTER,
        /** Stretch time by simple resampling (pitch drops as well) */
        SLOW,
        /** Layer 3 copies at slightly different pitches */
        CHORUS
    }

    // ========== Public API ==========

    /**
     * Apply one or more random effects to a PCM clip.
     * Picks 1-3 random effects from the list and chains them.
     */
    public static byte[] applyRandom(byte[] pcm) {
        if (pcm == null || pcm.length < 4) return pcm;

        var all = Effect.values();
        int effectCount = 1 + (int)(Math.random() * 3); // 1-3 effects
        byte[] result = Arrays.copyOf(pcm, pcm.length);

        for (int i = 0; i < effectCount; i++) {
            Effect effect = all[(int)(Math.random() * all.length)];
            result = applyEffect(result, effect);
        }

        return normalize(result);
    }

    /**
     * Apply a specific effect.
     */
    public static byte[] applyEffect(byte[] pcm, Effect effect) {
        return switch (effect) {
            case PITCH_DOWN -> pitchShift(pcm, 0.4f + (float)(Math.random() * 0.3f));
            case PITCH_UP -> pitchShift(pcm, 1.2f + (float)(Math.random() * 0.2f));
            case REVERSE -> reverse(pcm);
            case WHISPER -> whisper(pcm);
            case ECHO -> echo(pcm, 3 + (int)(Math.random() * 4), 0.5f);
            case STUTTER -> stutter(pcm);
            case SLOW -> timeStretch(pcm, 0.5f + (float)(Math.random() * 0.2f));
            case CHORUS -> chorus(pcm);
        };
    }

    // ========== Individual Effects ==========

    /**
     * Pitch shift via resampling with linear interpolation.
     * factor < 1.0 = lower pitch, factor > 1.0 = higher pitch.
     * Does NOT preserve duration — output length = input_length / factor.
     */
    public static byte[] pitchShift(byte[] pcm, float factor) {
        short[] input = pcmToShorts(pcm);
        int newLen = (int)(input.length / factor);
        if (newLen < 2) return pcm;

        short[] output = new short[newLen];
        for (int i = 0; i < newLen; i++) {
            float srcPos = i * factor;
            int idx0 = (int) srcPos;
            float frac = srcPos - idx0;
            int idx1 = Math.min(idx0 + 1, input.length - 1);
            idx0 = Math.min(idx0, input.length - 1);

            // Linear interpolation between samples
            float val = input[idx0] * (1f - frac) + input[idx1] * frac;
            output[i] = (short) val;
        }

        return shortsTopcm(output);
    }

    /**
     * Reverse the audio sample-by-sample.
     */
    public static byte[] reverse(byte[] pcm) {
        short[] input = pcmToShorts(pcm);
        short[] output = new short[input.length];
        for (int i = 0; i < input.length; i++) {
            output[i] = input[input.length - 1 - i];
        }
        return shortsTopcm(output);
    }

    /**
     * Simulate whispering: reduce amplitude ~85% and add a noise floor.
     * The result sounds like someone whispering near the microphone.
     */
    public static byte[] whisper(byte[] pcm) {
        short[] input = pcmToShorts(pcm);
        short[] output = new short[input.length];

        for (int i = 0; i < input.length; i++) {
            // Reduce volume to ~15%
            float reduced = input[i] * 0.15f;
            // Add noise floor (±200 amplitude)
            float noise = (float)(Math.random() * 400 - 200);
            // Noise follows the signal level, so silence stays quiet
            float envelope = Math.min(1f, Math.abs(input[i]) / 3000f);

            output[i] = clampShort(reduced + noise * envelope);
        }

        return shortsTopcm(output);
    }

    /**
     * Generate delayed copies of the audio at decreasing volumes.
     * @param echoCount Number of echo repetitions
     * @param decay Volume multiplier per echo (e.g. 0.5 = each echo at 50% of previous)
     */
    public static byte[] echo(byte[] pcm, int echoCount, float decay) {
        short[] input = pcmToShorts(pcm);

        // Delay between echoes: 120-250ms in samples
        int delaySamples = (int) (SAMPLE_RATE * (0.12f + (float)(Math.random() * 0.13f)));

        // Output needs room for original + echo tail
        int outputLen = input.length + delaySamples * echoCount;
        float[] mix = new float[outputLen];

        // Copy original at full volume
        for (int i = 0; i < input.length; i++) {
            mix[i] = input[i];
        }

        // Add each echo at decaying volume
        float volume = 1f;
        for (int e = 1; e <= echoCount; e++) {
            volume *= decay;
            int offset = delaySamples * e;
            for (int i = 0; i < input.length; i++) {
                if (i + offset < outputLen) {
                    mix[i + offset] += input[i] * volume;
                }
            }
        }

        short[] output = new short[outputLen];
        for (int i = 0; i < outputLen; i++) {
            output[i] = clampShort(mix[i]);
        }

        return shortsTopcm(output);
    }

    /**
     * Cut audio into fragments and randomly repeat portions.
     * Creates a stuttering, glitchy effect.
     */
    public static byte[] stutter(byte[] pcm) {
        short[] input = pcmToShorts(pcm);
        int fragmentSamples = (int) (SAMPLE_RATE * (0.03f + (float)(Math.random() * 0.05f))); // 30-80ms
        int repeats = 2 + (int)(Math.random() * 3); // 2-4 repeats per fragment

        // Worst case output size
        short[] output = new short[input.length * repeats];
        int writePos = 0;
        int readPos = 0;

        while (readPos < input.length && writePos < output.length) {
            int fragEnd = Math.min(readPos + fragmentSamples, input.length);
            int fragLen = fragEnd - readPos;

            // Randomly decide to repeat this fragment
            if (Math.random() < 0.4f) {
                for (int r = 0; r < repeats && writePos + fragLen <= output.length; r++) {
                    System.arraycopy(input, readPos, output, writePos, fragLen);
                    writePos += fragLen;
                }
            } else {
                if (writePos + fragLen <= output.length) {
                    System.arraycopy(input, readPos, output, writePos, fragLen);
                    writePos += fragLen;
                }
            }
            readPos = fragEnd;
        }

        // Trim to actual written length
        return shortsTopcm(Arrays.copyOf(output, writePos));
    }

    /**
     * Time stretch via simple resampling. Does NOT preserve pitch.
     * @param factor < 1.0 = slower/longer, > 1.0 = faster/shorter
     */
    public static byte[] timeStretch(byte[] pcm, float factor) {
        short[] input = pcmToShorts(pcm);
        int newLen = (int) (input.length / factor);
        if (newLen < 2) return pcm;

        short[] output = new short[newLen];
        for (int i = 0; i < newLen; i++) {
            float srcPos = i * factor;
            int idx0 = Math.min((int) srcPos, input.length - 1);
            int idx1 = Math.min(idx0 + 1, input.length - 1);
            float frac = srcPos - (int) srcPos;
            output[i] = (short)(input[idx0] * (1f - frac) + input[idx1] * frac);
        }

        return shortsTopcm(output);
    }

    /**
     * Simulate chorus/multiple voices by layering copies at slightly different pitches.
     * Voice appears to come from multiple people.
     */
    public static byte[] chorus(byte[] pcm) {
        short[] input = pcmToShorts(pcm);
        int layers = 3;

        // Each layer is read at a slightly different rate
        // We mix them additively with slight time offsets
        float[] mix = new float[input.length];

        // Copy original (center voice)
        for (int i = 0; i < input.length; i++) {
            mix[i] = input[i] * 0.5f;
        }

        // Add pitch-shifted layers
        for (int layer = 0; layer < layers; layer++) {
            float factor = 0.97f + (float)(Math.random() * 0.06f); // 97-103%
            int offset = (int)(Math.random() * SAMPLE_RATE * 0.04f); // 0-40ms offset
            float layerVolume = 0.25f + (float)(Math.random() * 0.15f); // 25-40% volume

            for (int i = 0; i < input.length; i++) {
                float srcPos = i * factor;
                int idx = (int) srcPos;
                if (idx >= input.length) break;
                int targetIdx = i + offset;
                if (targetIdx >= mix.length) break;
                mix[targetIdx] += input[idx] * layerVolume;
            }
        }

        short[] output = new short[input.length];
        for (int i = 0; i < input.length; i++) {
            output[i] = clampShort(mix[i]);
        }

        return shortsTopcm(output);
    }

    // ========== Normalization ==========

    /**
     * Normalize audio to use full dynamic range without clipping.
     * Finds the peak sample and scales everything proportionally.
     */
    public static byte[] normalize(byte[] pcm) {
        short[] input = pcmToShorts(pcm);

        // Find peak
        int peak = 0;
        for (short s : input) {
            int abs = Math.abs(s);
            if (abs > peak) peak = abs;
        }

        if (peak == 0) return pcm; // Silent clip

        // Scale to 85% of max to avoid clipping artifacts
        float scale = 28000f / peak;
        if (scale > 3f) scale = 3f; // Don't amplify noise infinitely
        if (scale < 1f || scale >= 1.05f) {
            short[] output = new short[input.length];
            for (int i = 0; i < input.length; i++) {
                output[i] = clampShort(input[i] * scale);
            }
            return shortsTopcm(output);
        }

        return pcm;
    }

    // ========== Utility ==========

    static short[] pcmToShorts(byte[] pcm) {
        short[] shorts = new short[pcm.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            shorts[i] = (short)((pcm[i * 2] & 0xFF) | (pcm[i * 2 + 1] << 8));
        }
        return shorts;
    }

    static byte[] shortsTopcm(short[] shorts) {
        byte[] pcm = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            pcm[i * 2] = (byte)(shorts[i] & 0xFF);
            pcm[i * 2 + 1] = (byte)((shorts[i] >> 8) & 0xFF);
        }
        return pcm;
    }

    private static short clampShort(float value) {
        if (value > Short.MAX_VALUE) return Short.MAX_VALUE;
        if (value < Short.MIN_VALUE) return Short.MIN_VALUE;
        return (short) value;
    }
}
