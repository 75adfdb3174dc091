package net.drarerix.sensoryabyss.horror.presence;

import net.drarerix.sensoryabyss.horror.pacing.HorrorEvent;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventCategory;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventRegistry;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers the Silence Breaker HorrorEvent to the HorrorEventRegistry.
 *
 * <p>Fires when {@link SilenceZoneHandler} has queued a pending breaker, consuming it
 * and playing the silence breaker for the player.
 */
public final class SilenceEvents {

    private SilenceEvents() {}

    public static void register() {
        // The cooldown of 0 leaves gating to the pending-breaker check. The weight of 40 makes
        // this event dominate the selection whenever a breaker is queued.
        HorrorEventRegistry.register(HorrorEvent.builder("silence.breaker")
                .phases(ThreatPhase.UNEASE, ThreatPhase.DREAD, ThreatPhase.SURGE)
                .category(HorrorEventCategory.SOUND)
                .weight(40)
                .cooldownTicks(0)
                .floorHoldTicks(60)
                .canFire(SilenceZoneHandler::hasPendingBreaker)
                .onTryFire(p -> {
                    // The pending breaker is checked again at fire time. If it is gone, the event
                    // fails without consuming or playing anything.
                    if (!SilenceZoneHandler.hasPendingBreaker(p)) return false;
                    // The breaker is consumed before playback, so one queued breaker plays at most
                    // once.
                    SilenceZoneHandler.consumePendingBreaker(p);
                    SilenceZoneHandler.playSilenceBreaker(p.m_284548_(), p);
                    return true;
                })
                .build());
    }
}
