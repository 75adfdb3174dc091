/*
 * Puts the three paranoia sound events into the shared horror event registry, so the pacing
 * system, not this class, decides when each is tried. All three allow the same five threat phases,
 * hold the floor for 40 ticks and take their cooldown from the tier's minimum in
 * ParanoiaAudioConstants. They differ only in tier and weight. Firing plays the sound through
 * ParanoiaAudioHandler. Because currentTier yields a single value, at most one of the three passes
 * canFire for a given player at any moment.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.horror.pacing.HorrorEvent;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventCategory;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventRegistry;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers the three paranoia-audio tiers ({@code paranoia.mild},
 * {@code paranoia.moderate}, {@code paranoia.severe}) in the shared
 * {@link HorrorEventRegistry}. Each tier's {@code canFire} gates on
 * {@link ParanoiaAudioHandler#currentTier} matching its tier, so these events only become
 * eligible while a player is in that sanity/corruption band.
 */
public final class ParanoiaAudioEvents {

    private ParanoiaAudioEvents() {}

    /**
     * The weights rise with tier (5, 7, 10). Since only one paranoia tier is eligible at a time,
     * each weight competes only against other events in the same phases, never against the other
     * paranoia tiers.
     */
    public static void register() {
        HorrorEventRegistry.register(HorrorEvent.builder("paranoia.mild")
                .phases(ThreatPhase.REPRIEVE, ThreatPhase.UNEASE, ThreatPhase.DREAD,
                        ThreatPhase.SURGE, ThreatPhase.AFTERMATH)
                .category(HorrorEventCategory.SOUND)
                .weight(5)
                .cooldownTicks(ParanoiaAudioConstants.MILD_COOLDOWN_MIN)
                .floorHoldTicks(40)
                .canFire(p -> tierGate(p, ParanoiaAudioHandler.Tier.MILD))
                .onTryFire(p -> ParanoiaAudioHandler.playParanoiaSound(p.m_284548_(), p, ParanoiaAudioHandler.Tier.MILD))
                .build());
        HorrorEventRegistry.register(HorrorEvent.builder("paranoia.moderate")
                .phases(ThreatPhase.REPRIEVE, ThreatPhase.UNEASE, ThreatPhase.DREAD,
                        ThreatPhase.SURGE, ThreatPhase.AFTERMATH)
                .category(HorrorEventCategory.SOUND)
                .weight(7)
                .cooldownTicks(ParanoiaAudioConstants.MODERATE_COOLDOWN_MIN)
                .floorHoldTicks(40)
                .canFire(p -> tierGate(p, ParanoiaAudioHandler.Tier.MODERATE))
                .onTryFire(p -> ParanoiaAudioHandler.playParanoiaSound(p.m_284548_(), p, ParanoiaAudioHandler.Tier.MODERATE))
                .build());
        HorrorEventRegistry.register(HorrorEvent.builder("paranoia.severe")
                .phases(ThreatPhase.REPRIEVE, ThreatPhase.UNEASE, ThreatPhase.DREAD,
                        ThreatPhase.SURGE, ThreatPhase.AFTERMATH)
                .category(HorrorEventCategory.SOUND)
                .weight(10)
                .cooldownTicks(ParanoiaAudioConstants.SEVERE_COOLDOWN_MIN)
                .floorHoldTicks(40)
                .canFire(p -> tierGate(p, ParanoiaAudioHandler.Tier.SEVERE))
                .onTryFire(p -> ParanoiaAudioHandler.playParanoiaSound(p.m_284548_(), p, ParanoiaAudioHandler.Tier.SEVERE))
                .build());
    }

    /**
     * Immunity is checked first, so deafened and shattered players never qualify. Otherwise the
     * event fires only when the computed tier equals this event's tier, and a NONE tier matches
     * none of the three.
     */
    private static boolean tierGate(ServerPlayer player, ParanoiaAudioHandler.Tier required) {
        if (ParanoiaAudioHandler.isImmune(player)) return false;
        return ParanoiaAudioHandler.currentTier(player) == required;
    }
}
