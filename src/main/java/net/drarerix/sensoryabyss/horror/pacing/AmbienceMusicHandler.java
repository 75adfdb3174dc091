/*
 * Registers one sound-category horror event that, when fired in the REPRIEVE, UNEASE, DREAD or
 * AFTERMATH phase, picks an ambience track from the player's height, sky view and time of day and
 * plays it to that player alone. register wires playAmbience as the fire callback, and
 * playAmbience delegates the track choice to pickForContext.
 */
package net.drarerix.sensoryabyss.horror.pacing;

import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.RegistryObject;

/**
 * Unified ambient music handler.
 * <p>
 * A single event that picks the best music for the player's current
 * context (surface vs cave, day vs night) and plays it privately to the player.
 */
public final class AmbienceMusicHandler {

    private static final float VOLUME = 0.18f;
    /**
     * Ticks between firings; at 20 ticks per second this is ten minutes.
     */
    private static final int COOLDOWN_TICKS = 12000;

    private AmbienceMusicHandler() {}

    public static void register() {
        HorrorEventRegistry.register(HorrorEvent.builder("ambience.music")
                .phases(ThreatPhase.REPRIEVE, ThreatPhase.UNEASE, ThreatPhase.DREAD, ThreatPhase.AFTERMATH)
                .category(HorrorEventCategory.SOUND)
                .weight(20)
                .cooldownTicks(COOLDOWN_TICKS)
                .floorHoldTicks(200)
                .onFire(AmbienceMusicHandler::playAmbience)
                .build());
    }

    private static void playAmbience(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos pos = player.m_20183_();

        // Draws on the level's shared random source for the one-in-three daytime roll.
        RegistryObject<SoundEvent> pick = pickForContext(level, pos, level.f_46441_);

        // The packet goes only to this player, placed at their own coordinates, with fixed volume
        // and normal pitch.
        ModNetworking.sendToPlayer(new PrivateSoundPacket(
                pick.get(), SoundSource.AMBIENT,
                VOLUME, 1.0f,
                player.m_20185_(), player.m_20186_(), player.m_20189_()), player);
    }

    private static RegistryObject<SoundEvent> pickForContext(
            ServerLevel level, BlockPos pos, RandomSource rand) {

        boolean canSeeSky = level.m_45527_(pos);
        // Both conditions are needed: Y 40 under open sky goes on to the surface check, and Y 60
        // under a roof falls through to abyss.
        if (pos.m_123342_() < 50 && !canSeeSky) {
            return ModSoundEvents.AMBIENCE_CAVE;
        }

        if (canSeeSky && level.m_46461_()) {
            // Surface day → ambience_bright one time in three
            return rand.m_188503_(3) == 0
                    ? ModSoundEvents.AMBIENCE_BRIGHT
                    : ModSoundEvents.AMBIENCE_ABYSS;
        }

        // Otherwise → ambience_abyss
        return ModSoundEvents.AMBIENCE_ABYSS;
    }
}
