/*
 * Offers one rare event in Dread and Surge. When it fires, the player's sanity is passed on the
 * 0–100 scale to FakePlayerSoundHandler.playFakeSound, and that call's boolean result goes back to
 * the registry.
 */
package net.drarerix.sensoryabyss.horror.presence;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEvent;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventCategory;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventRegistry;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers the fake-player sound event with the Director.
 */
public final class FakePlayerSoundEvents {

    private FakePlayerSoundEvents() {}

    public static void register() {
        // The cooldown of 36000 ticks is thirty minutes at 20 ticks per second.
        HorrorEventRegistry.register(HorrorEvent.builder("fake_player.action")
                .phases(ThreatPhase.DREAD, ThreatPhase.SURGE)
                .category(HorrorEventCategory.SOUND)
                .weight(8).cooldownTicks(36000).floorHoldTicks(40)
                .canFire(FakePlayerSoundEvents::passesGates)
                .onTryFire(p -> FakePlayerSoundHandler.playFakeSound(p.m_284548_(), p, sanityPercent(p)))
                .build());
    }

    /** Two gates: deafened affliction holders never get this event, and
     *  sanity must be below 60%. */
    private static boolean passesGates(ServerPlayer player) {
        // A player without class data counts as not deafened and falls through to the sanity
        // check.
        IPlayerClassData classData = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (classData != null && ForsakenHelper.hasDeafened(classData.getAfflictionClass())) {
            return false;
        }
        // getSanityPercent is scaled by 100 here, so a fraction of 0.55 becomes 55 and passes. A
        // player with no sanity capability reads as 100 and never passes.
        return sanityPercent(player) < 60.0f;
    }

    /**
     * The gate and the handler read this same value, so both work on the 0–100 scale.
     */
    private static float sanityPercent(ServerPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .map(cap -> cap.getSanityPercent() * 100.0f).orElse(100.0f);
    }
}
