package net.drarerix.sensoryabyss.client.sound;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.classes.deafened.hearing.SoundBand;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.sense.VibrationManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;

/**
 * Deafened sound conduction: rather than muting every world sound, this scales world sounds by
 * how well the ground under the player's feet carries the vibration. Off the ground or in water
 * the world goes quiet. {@link SoundSource#MASTER} and {@link SoundSource#MUSIC} sounds are left
 * untouched.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class DeafenedConduction {

    private DeafenedConduction() {
    }

    /** Ticks between ground-contact samples. */
    private static final int SAMPLE_PERIOD = 5;

    /** Gain below which a conducted sound is dropped entirely. */
    private static final float AUDIBLE_FLOOR = 0.02f;

    /** Cached ground-coupling level in [0,1], resampled every {@link #SAMPLE_PERIOD} ticks. */
    private static volatile float contact = 0f;

    private static int sinceSample = 0;

    /**
     * Distance (blocks) across which a sound contributes to the ambient loudness meter that
     * feeds the ringing channel. Sounds farther than this don't register.
     */
    private static final double LOUD_RANGE = 24.0;
    /**
     * Per-tick decay of the meter. After 20 quiet ticks about 0.29 of the level remains (0.94^20).
     */
    private static final float LOUD_DECAY = 0.94f;
    /**
     * Meter value that reads as full loudness at sensitivity 1. Sensitivity 2 halves it to 0.75,
     * so half as much noise fills the channel.
     */
    private static final float LOUD_FULL_AT_UNITY = 1.5f;
    /**
     * Weight of one sound at full volume and zero distance, before the per-sound cap of 1.
     */
    private static final float LOUD_PER_SOUND = 1.0f;

    /** Decaying "world noise you are hearing" meter, drives the <em>Ringing</em> channel. */
    private static volatile float ambient = 0f;

    /** 0 = no ground contact; 1 = feet on fully transmitting ground or feature off. */
    public static float contact() {
        return contact;
    }

    /**
     * Normalized loudness of the world noise the player is hearing, feeding the
     * <em>Ringing</em> channel. 0 in a quiet spot, toward 1 in a noisy one, scaled by the
     * ringing-swell sensitivity.
     */
    public static float ambientLoudness() {
        // Sensitivity is floored at 0.01 so the division below never hits zero or flips sign. That
        // floor caps full at 150.
        double sensitivity = Math.max(Config.CLIENT.ringingSwellSensitivity.get(), 0.01);
        float full = (float) (LOUD_FULL_AT_UNITY / sensitivity);
        return Mth.m_14036_(ambient / full, 0f, 1f);
    }

    /**
     * Adds a played sound to the ambient meter, weighted by its nearness to the player and its
     * volume.
     */
    private static void noteWorldSound(LocalPlayer player, SoundInstance sound, float volume) {
        double dx = sound.m_7772_() - player.m_20185_();
        double dy = sound.m_7780_() - player.m_20186_();
        double dz = sound.m_7778_() - player.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist >= LOUD_RANGE) return;
        // Nearness falls off linearly. A sound 6 blocks away weighs 0.75, and one at 24 blocks or
        // more has already returned.
        float near = (float) (1.0 - dist / LOUD_RANGE);
        // Each sound adds at most 1, so a single loud clip can't peg the meter on its own.
        ambient += Math.min(volume * LOUD_PER_SOUND * near, 1f);
    }

    /** True while conduction should gate sound: deafened and deafened audio enabled. */
    public static boolean active() {
        return ClientCache.isDeafened() && DistortedSoundHandler.deafenedMuteEnabled();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ambient *= LOUD_DECAY;
        // Snap tiny tails to zero so the meter reaches true silence instead of shrinking forever.
        if (ambient < 1e-4f) ambient = 0f;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // With no player or world, both values reset so nothing stale carries into the next
        // session.
        if (player == null || mc.f_91073_ == null) {
            contact = 0f;
            ambient = 0f;
            return;
        }
        if (!active()) {
            contact = 1f;
            ambient = 0f;
            return; // feature off: leave full conduction, not attenuated
        }

        // Contact is held between samples and refreshed on every fifth active tick.
        if (++sinceSample < SAMPLE_PERIOD) return;
        sinceSample = 0;

        contact = sampleContact(player);
    }

    /**
     * Ground-coupling index in [0,1]. In water or off the ground nothing is carried; standing on
     * a block, its transmission rate from {@link VibrationManager#getTransmissionRate} is used.
     */
    private static float sampleContact(LocalPlayer player) {
        if (player.m_20069_() || player.m_204029_(FluidTags.f_13131_)) return 0f;
        if (!player.m_20096_()) return 0f;
        BlockPos below = player.m_20183_().m_7495_();
        BlockState state = player.m_9236_().m_8055_(below);
        return VibrationManager.getTransmissionRate(state);
    }

    /**
     * Runs at {@link EventPriority#LOWEST}, so sounds already cancelled by other handlers are
     * skipped. Master, music and relative sounds pass untouched; other world sounds are replayed
     * scaled by ground contact and their sound band.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlaySound(PlaySoundEvent event) {
        SoundInstance sound = event.getSound();
        if (sound == null) return; // already cancelled by another handler
        if (!active()) return;

        SoundSource source = sound.m_8070_();
        if (source == SoundSource.MASTER || source == SoundSource.MUSIC) return;
        if (sound.m_7796_()) return;

        // The volatile is read once so every decision below uses the same snapshot.
        float contactLevel = contact;

        // Looping and tickable sounds can't be replayed as rescaled one-shots, so they are cancelled.
        if (sound.m_7775_() || sound instanceof TickableSoundInstance) {
            event.setSound(null);
            return;
        }

        // One-shots: read the clip's volume, then replay it non-attenuated at the conducted gain.
        if (sound.m_5891_() == null) sound.m_6775_(Minecraft.m_91087_().m_91106_());
        float rawVolume;
        try {
            rawVolume = sound.m_7769_();
        } catch (Exception e) {
            // If the volume can't be read, full volume is assumed so the sound still counts and
            // plays.
            rawVolume = 1.0f;
        }
        {
            LocalPlayer self = Minecraft.m_91087_().f_91074_;
            // The meter counts the sound at its raw volume, before gain. Sounds dropped below the
            // floor still swell the ringing.
            if (self != null) noteWorldSound(self, sound, rawVolume);
        }
        SoundBand band = SoundBand.of(sound.m_7904_().m_135815_());
        float gain = contactLevel * band.gain();

        // Too faint to carry: drop it.
        if (gain < AUDIBLE_FLOOR) {
            event.setSound(null);
            return;
        }
        // Replayed relative at the origin with no attenuation, so it sounds at the listener.
        // Volume is raw × contact × band gain. The replay never loops.
        event.setSound(new SimpleSoundInstance(sound.m_7904_(), source, rawVolume * gain, band.pitch(),
                RandomSource.m_216327_(), false, sound.m_7766_(),
                SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }
}
