/*
 * Tuning numbers for paranoia audio: sanity and corruption band edges that choose a tier, cooldown
 * and volume ranges per tier, the pitch range, and how far from the player a faked sound is
 * placed.
 */
package net.drarerix.sensoryabyss.event;

public class ParanoiaAudioConstants {

    /**
     * Sanity edges are ints and corruption edges are floats, matching how ParanoiaAudioHandler
     * reads them. Neighbouring bands share an edge value, so the tier a boundary value lands in is
     * decided by the comparisons in currentTier, not here.
     */
    public static final int SANITY_SEVERE_THRESHOLD = 20;
    public static final int SANITY_MODERATE_MIN = 20;
    public static final int SANITY_MODERATE_MAX = 40;
    public static final int SANITY_MILD_MIN = 40;
    public static final int SANITY_MILD_MAX = 60;
    public static final int SANITY_SAFE_THRESHOLD = 60;

    public static final float CORRUPTION_SAFE_THRESHOLD = 25.0F;
    public static final float CORRUPTION_MILD_MIN = 25.0F;
    public static final float CORRUPTION_MILD_MAX = 50.0F;
    public static final float CORRUPTION_MODERATE_MIN = 50.0F;
    public static final float CORRUPTION_MODERATE_MAX = 75.0F;
    public static final float CORRUPTION_SEVERE_THRESHOLD = 75.0F;

    // Cooldown range in ticks between sound events per tier.
    public static final int MILD_COOLDOWN_MIN = 36000;
    /**
     * At 20 ticks per second, the mild range of 36000 to 72000 ticks is 30 to 60 minutes, and the
     * severe range of 12000 to 24000 ticks is 10 to 20 minutes.
     */
    public static final int MILD_COOLDOWN_MAX = 72000;
    public static final int MODERATE_COOLDOWN_MIN = 24000;
    public static final int MODERATE_COOLDOWN_MAX = 48000;
    public static final int SEVERE_COOLDOWN_MIN = 12000;
    public static final int SEVERE_COOLDOWN_MAX = 24000;

    public static final float MILD_VOLUME_MIN = 0.2F;
    public static final float MILD_VOLUME_MAX = 0.4F;
    public static final float MODERATE_VOLUME_MIN = 0.4F;
    public static final float MODERATE_VOLUME_MAX = 0.6F;
    public static final float SEVERE_VOLUME_MIN = 0.5F;
    public static final float SEVERE_VOLUME_MAX = 0.8F;

    public static final float PITCH_MIN = 0.8F;
    public static final float PITCH_MAX = 1.2F;

    /**
     * Horizontal distance in blocks from the player to the point where randomOffsetPosition places
     * a sound.
     */
    public static final int SOUND_OFFSET_MIN = 5;
    public static final int SOUND_OFFSET_MAX = 15;

    public static final boolean DEAFENED_IMMUNE = true;
    public static final float BLINDED_FREQUENCY_MULTIPLIER = 1.5F;
    /**
     * Applied after the random tier volume, so a severe roll of 0.8 becomes 1.04 for a blinded
     * player.
     */
    public static final float BLINDED_VOLUME_MULTIPLIER = 1.3F;

    public static final int MAX_CONSECUTIVE_EVENTS = 5;
    public static final float CONSECUTIVE_EVENT_INTENSITY_BONUS = 0.05F;
}
