package net.drarerix.sensoryabyss.client.sound;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Deafened audio kill, silence zones and silence muffle.
 *
 * <p>While the client-cached deafened flag is set, every muted category is forced to zero
 * and restored once the flag clears.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class DistortedSoundHandler {

    /** True while the deafened mute is actively forced. */
    public static volatile boolean deafenedSoundKillActive = false;

    /**
     * Config-toggle for the deafened mute. When the config isn't loaded yet
     * (early startup) we default to ON.
     */
    public static boolean deafenedMuteEnabled() {
        // Short-circuits on an unloaded spec, so the config value is only read once the spec
        // reports loaded.
        return !Config.COMMON_SPEC.isLoaded() || Config.COMMON.enableDeafenedAudio.get();
    }

    /** True while the deafened mute is forcing the muted categories to zero. */
    private static boolean currentlyMuted = false;
    /** Whether {@link #savedVolumes} holds the snapshot taken on entry to muted state. */
    private static boolean volumesSaved = false;

    /** True while a silence zone is forcing all audio to zero. */
    private static boolean silenceMuted = false;
    /**
     * Saved volumes for silence restoration — separate from {@link #savedVolumes} so the
     * two systems never overwrite each other's snapshot.
     */
    private static boolean silenceVolumesSaved = false;
    private static final float[] silenceSavedVolumes = new float[SoundSource.values().length];

    /** True while a muffle is scaling the muted categories' volumes down. */
    private static boolean muffleActive = false;
    private static boolean muffleVolumesSaved = false;
    /**
     * Indexed by ordinal and sized for every SoundSource, but only the MUTED_CATEGORIES slots are
     * ever written or read.
     */
    private static final float[] muffleSavedVolumes = new float[SoundSource.values().length];

    /** Pre-mute volumes per SoundSource, for restoring cleanly. */
    private static final float[] savedVolumes = new float[SoundSource.values().length];

    /**
     * MASTER and MUSIC are absent, so the deafened mute and the muffle leave them alone; the
     * silence zone walks every SoundSource instead.
     */
    private static final SoundSource[] MUTED_CATEGORIES = {
            SoundSource.HOSTILE,
            SoundSource.NEUTRAL,
            SoundSource.PLAYERS,
            SoundSource.BLOCKS,
            SoundSource.WEATHER,
            SoundSource.RECORDS,
            SoundSource.AMBIENT,
            SoundSource.VOICE
    };

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // ── Deafened kill (config-gated) ────────────────────────────────────
        boolean shouldMute = ClientCache.isDeafened() && deafenedMuteEnabled();
        if (shouldMute) {
            // The snapshot is taken only on the first muted tick, because later ticks would read
            // back the forced zeros.
            if (!volumesSaved) {
                for (SoundSource cat : MUTED_CATEGORIES) {
                    savedVolumes[cat.ordinal()] = mc.f_91066_.m_92147_(cat);
                }
                volumesSaved = true;
                mc.m_91106_().m_120405_();
            }
            for (SoundSource cat : MUTED_CATEGORIES) {
                // Writes only when above 0.001, so a steady mute doesn't rewrite the option every
                // tick, while any volume raised during deafness is zeroed again on the next tick.
                if (mc.f_91066_.m_92147_(cat) > 0.001) {
                    mc.f_91066_.m_246669_(cat).m_231514_(0.0);
                }
            }
            currentlyMuted = true;
            deafenedSoundKillActive = true;
        } else if (currentlyMuted) {
            for (SoundSource cat : MUTED_CATEGORIES) {
                float vol = savedVolumes[cat.ordinal()];
                // A saved volume at or below 0.001 comes back as 1.0, so a category that was
                // silent before the mute returns at full volume.
                mc.f_91066_.m_246669_(cat).m_231514_(vol > 0.001f ? (double) vol : 1.0d);
            }
            currentlyMuted = false;
            deafenedSoundKillActive = false;
            volumesSaved = false;
        }

        // Silence zones only apply when no deafened mute is active.
        if (currentlyMuted) return;

        // ── Silence zone ────────────────────────────────────────────────────
        boolean inSilence = ClientCache.inSilenceZone;
        if (inSilence) {
            // Save volumes once when entering the zone.
            if (!silenceVolumesSaved) {
                // This snapshot runs after the deafened branch has restored its volumes, so it
                // never captures deafened zeros.
                for (SoundSource cat : SoundSource.values()) {
                    silenceSavedVolumes[cat.ordinal()] = mc.f_91066_.m_92147_(cat);
                }
                silenceVolumesSaved = true;
            }
            // Force every category to zero every tick.
            for (SoundSource cat : SoundSource.values()) {
                if (mc.f_91066_.m_92147_(cat) > 0.001) {
                    mc.f_91066_.m_246669_(cat).m_231514_(0.0);
                }
            }
            silenceMuted = true;
        } else if (silenceMuted) {
            // Exit silence zone — restore the saved volumes.
            for (SoundSource cat : SoundSource.values()) {
                float vol = silenceSavedVolumes[cat.ordinal()];
                // Restores exactly what was saved, including zero, unlike the deafened and muffle
                // restores.
                mc.f_91066_.m_246669_(cat).m_231514_((double) vol);
            }
            silenceMuted = false;
            silenceVolumesSaved = false;
        }

        // The muffle is skipped while in a zone, and its snapshot is taken only after the silence
        // restore has run.
        if (inSilence) return;

        // ── Silence muffle ──────────────────────────────────────────────────
        // Scale the muted categories down from their saved volumes by the muffle intensity.
        float intensity = Math.max(0f, Math.min(1f, ClientCache.silenceMuffleIntensity));
        if (intensity > 0.001f) {
            if (!muffleVolumesSaved) {
                for (SoundSource cat : MUTED_CATEGORIES) {
                    muffleSavedVolumes[cat.ordinal()] = mc.f_91066_.m_92147_(cat);
                }
                muffleVolumesSaved = true;
            }
            float target = 1.0f - intensity;
            for (SoundSource cat : MUTED_CATEGORIES) {
                // Scaled from the snapshot rather than the current volume, so repeated ticks don't
                // compound: saved 0.8 at intensity 0.25 gives 0.6 on every tick.
                float desired = muffleSavedVolumes[cat.ordinal()] * target;
                float current = mc.f_91066_.m_92147_(cat);
                // The 0.01 tolerance avoids rewriting the option over float rounding.
                if (Math.abs(current - desired) > 0.01f) {
                    mc.f_91066_.m_246669_(cat).m_231514_((double) desired);
                }
            }
            muffleActive = true;
        } else if (muffleActive) {
            for (SoundSource cat : MUTED_CATEGORIES) {
                float vol = muffleSavedVolumes[cat.ordinal()];
                mc.f_91066_.m_246669_(cat).m_231514_(vol > 0.001f ? (double) vol : 1.0d);
            }
            muffleActive = false;
            muffleVolumesSaved = false;
        }
    }
}
