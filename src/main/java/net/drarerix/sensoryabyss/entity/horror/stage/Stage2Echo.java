package net.drarerix.sensoryabyss.entity.horror.stage;

import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Stage 2 — Echo. Private whispers grow more frequent and the player's movement is occasionally followed by an echoing step sound.
 */
public final class Stage2Echo implements ShadowchildStage {

    public static final Stage2Echo INSTANCE = new Stage2Echo();

    private Stage2Echo() {
    }

    @Override
    public int index() {
        return 2;
    }

    @Override
    public String label() {
        return "Echo";
    }

    @Override
    public void tick(ServerPlayer player) {
        RandomSource rng = player.m_9236_().f_46441_;

        // Whisper interval ~6s. Slightly more frequent than stage 1.
        if (rng.m_188503_(120) == 0) {
            // Unlike stage 1, the volume is fixed at 0.3 and only the pitch varies.
            HorrorPrivateAudio.playFor(player, ModSoundEvents.HORROR_WHISPER.get(), SoundSource.AMBIENT, 0.3f, 0.6f + rng.m_188501_() * 0.4f);
        }

        // Footstep echo while moving - gated on squared speed exceeding a small floor so standing-still players don't trigger it.
        if (player.m_20184_().m_82556_() > 0.005) {
            // This roll runs only on moving ticks, so steady movement averages one echo per ~30
            // ticks (1.5 s at 20 TPS). A still player gets none.
            if (rng.m_188503_(30) == 0) {
                HorrorPrivateAudio.playFor(player, SoundEvents.f_12450_, SoundSource.AMBIENT, 0.4f, 0.8f);
            }
        }
    }
}
