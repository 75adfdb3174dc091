/*
 * Both events gate on the darkness flag that DarknessEffectHandler's one-second poll sets, so
 * neither can fire until that poll has seen the player at light level 0. When fired, they reuse
 * the handler's stored state and do nothing if it has none.
 */
package net.drarerix.sensoryabyss.horror.presence;

import net.drarerix.sensoryabyss.horror.pacing.HorrorEvent;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventCategory;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventRegistry;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;

/**
 * Registers ambient darkness sounds with the Director as two independently
 * weighted events: a whisper and a movement sound, both only while the
 * player is in darkness.
 */
public final class DarknessEvents {

    private DarknessEvents() {}

    public static void register() {
        // The whisper is limited to Dread and Surge, and its cooldown is twice that of the
        // movement sound.
        HorrorEventRegistry.register(HorrorEvent.builder("darkness.whisper")
                .phases(ThreatPhase.DREAD, ThreatPhase.SURGE)
                .category(HorrorEventCategory.SOUND)
                .weight(14).cooldownTicks(400).floorHoldTicks(40)
                .canFire(DarknessEffectHandler::isInDarkness)
                .onFire(p -> DarknessEffectHandler.playWhisper(p.m_284548_(), p))
                .build());

        // The movement sound is also eligible in Unease and carries the higher weight. It plays at
        // the handler's movementSoundDistance, which shrinks toward 3 blocks while darkness lasts.
        HorrorEventRegistry.register(HorrorEvent.builder("darkness.movement")
                .phases(ThreatPhase.UNEASE, ThreatPhase.DREAD, ThreatPhase.SURGE)
                .category(HorrorEventCategory.SOUND)
                .weight(18).cooldownTicks(200).floorHoldTicks(30)
                .canFire(DarknessEffectHandler::isInDarkness)
                .onFire(p -> DarknessEffectHandler.playMovementSound(p.m_284548_(), p))
                .build());
    }
}
