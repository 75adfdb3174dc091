/*
 * Each server tick rolls the level's random source twice, independently: a one-in-40 private
 * whisper on the hostile channel, and a one-in-600 possession storm. Both go only to the bound
 * player through HorrorPrivateAudio. No state is kept between ticks.
 */
package net.drarerix.sensoryabyss.entity.horror.stage;

import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Stage 5 — Fracture: whispers turn hostile and frequent, and possession storms (rare heartbeat-and-whisper bursts) start.
 */
public final class Stage5Fracture implements ShadowchildStage {

    /**
     * One shared instance serves every player, since the stage holds no per-player fields.
     */
    public static final Stage5Fracture INSTANCE = new Stage5Fracture();

    private Stage5Fracture() {
    }

    @Override
    public int index() {
        return 5;
    }

    @Override
    public String label() {
        return "Fracture";
    }

    @Override
    public void tick(ServerPlayer player) {
        RandomSource rng = player.m_9236_().f_46441_;

        // Whisper interval ~2s.
        if (rng.m_188503_(40) == 0) {
            // Pitch is 0.4 plus half a random fraction, so a roll of 0.6 gives 0.7.
            HorrorPrivateAudio.playFor(player, ModSoundEvents.HORROR_WHISPER.get(), SoundSource.HOSTILE, 0.5f, 0.4f + rng.m_188501_() * 0.5f);
        }

        // Possession storms. ~30s interval. Heartbeat + whisper fired together.
        if (rng.m_188503_(600) == 0) {
            // The two rolls are separate, so a storm can land on the same tick as a regular
            // whisper.
            firePossessionStorm(player);
        }
    }

    private static void firePossessionStorm(ServerPlayer player) {
        HorrorPrivateAudio.playFor(player, ModSoundEvents.ATMOSPHERIC_HEARTBEAT.get(), SoundSource.HOSTILE, 0.8f, 0.5f);
        HorrorPrivateAudio.playFor(player, ModSoundEvents.HORROR_WHISPER.get(), SoundSource.HOSTILE, 0.9f, 0.4f);
    }
}
