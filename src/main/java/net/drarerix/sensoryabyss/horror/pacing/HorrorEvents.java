package net.drarerix.sensoryabyss.horror.pacing;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.event.ParanoiaAudioEvents;
import net.drarerix.sensoryabyss.horror.Phase6HorrorEvents;
import net.drarerix.sensoryabyss.horror.discovery.DiscoveryEvents;
import net.drarerix.sensoryabyss.horror.presence.DarknessEvents;
import net.drarerix.sensoryabyss.horror.presence.FakePlayerSoundEvents;
import net.drarerix.sensoryabyss.horror.presence.PhantomTrailEvents;
import net.drarerix.sensoryabyss.horror.presence.PresenceEvents;
import net.drarerix.sensoryabyss.horror.presence.SilenceEvents;

/**
 * Declarative wiring point for every {@link HorrorEvent} the mod produces.
 *
 * <p>Each concrete scary scene is modelled as a {@link HorrorEvent} descriptor
 * registered in {@link HorrorEventRegistry}, so the {@link HorrorEventDispatcher}
 * can pick the event that fires. Each group is gated by its config toggle.
 *
 * @see HorrorEvent
 * @see HorrorEventRegistry
 * @see HorrorEventDispatcher
 */
public final class HorrorEvents {

    private HorrorEvents() {}

    /**
     * Register all known horror events.
     *
     * @see DirectorSoundEvents#register()
     */
    public static void registerAll() {
        // With the master toggle off, nothing registers, including the Phase6 group below.
        if (!Config.COMMON.enableHorrorSystem.get()) {
            SensoryAbyss.LOGGER.info("Horror system disabled — skipping horror event registration.");
            return;
        }

        // Each toggle is read once at registration, so changing it later does not add or remove
        // events.
        if (Config.COMMON.enableHorrorDirector.get()) {
            DirectorSoundEvents.register();
        }
        if (Config.COMMON.enableHorrorAmbience.get()) {
            AmbienceMusicHandler.register();
        }
        if (Config.COMMON.enablePresenceEvents.get()) {
            // Both presence groups share the one toggle.
            PresenceEvents.register();
            PhantomTrailEvents.register();
        }
        if (Config.COMMON.enableDarknessEffect.get()) {
            DarknessEvents.register();
        }
        if (Config.COMMON.enableSilenceZones.get()) {
            SilenceEvents.register();
        }
        if (Config.COMMON.enableFakePlayerSounds.get()) {
            FakePlayerSoundEvents.register();
        }
        if (Config.COMMON.enableDiscoveryEvents.get()) {
            DiscoveryEvents.register();
        }
        if (Config.COMMON.enableParanoiaAudio.get()) {
            ParanoiaAudioEvents.register();
        }
        if (Config.COMMON.enableSanityHorrorEvents.get()) {
            SanityEvents.register();
        }
        // Registered regardless of the toggles above
        Phase6HorrorEvents.registerAll();
    }
}
